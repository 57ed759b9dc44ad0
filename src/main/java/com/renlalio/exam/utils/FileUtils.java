package com.renlalio.exam.utils;

import android.content.Context;

import com.renlalio.exam.upload.UploadHandler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /** The file chooser handler waiting for an activity result, if any. */
    private static UploadHandler sFileUploadHandler;

    /**
     * Copies an asset to dest, creating its parent folders and replacing an existing file.
     * Throws when the asset cannot be read or the file cannot be written.
     */
    public static void copyAssetsFile(Context context, String assetName, File dest) throws IOException {
        // getParentFile() is null for a bare name, and then no folder is created. If mkdirs fails,
        // FileOutputStream throws instead.
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            // Opening truncates an existing dest, so a failed copy leaves it partly written.
            out = new FileOutputStream(dest);
            copyStream(in, out);
            out.flush();
        } finally {
            // Both streams are closed even when opening the asset failed. Close errors are only
            // logged.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Returns the whole file decoded with charsetName, or "" when the file is missing or cannot
     * be read.
     */
    public static String readStringFromFile(String path, String charsetName) {
        File file = new File(path);
        // A directory also fails this test and returns "".
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            // An unknown charsetName throws UnsupportedEncodingException, which is an IOException,
            // so the method returns "".
            return out.toString(charsetName);
        } catch (IOException e) {
            SimpleLog.e(e);
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Replaces the file's content with content encoded with charsetName.
     */
    public static void writeStringToFile(String path, String content, String charsetName) throws IOException {
        OutputStream out = null;
        try {
            // The parent folder must exist. An existing file is truncated before the write.
            out = new FileOutputStream(path);
            // An unknown charsetName throws to the caller before any byte is written.
            out.write(content.getBytes(charsetName));
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Deletes a file, or a folder with everything inside it. Returns true when nothing is left.
     */
    public static boolean deleteFileOrDirectory(File file) {
        // A null or missing file counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles() is null when the folder cannot be listed. The delete below then fails
            // for a non-empty folder.
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored. A child that stays makes the folder's own delete
                    // return false.
                    deleteFileOrDirectory(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Downloads always go to the app's fixed update folder; the app offers no setting to change
     * it, so this is false.
     */
    public static boolean isCustomDownloadPath() {
        return false;
    }

    /**
     * The fixed download folder is in the app's internal storage, not on removable storage, so
     * this is false.
     */
    public static boolean isCurrentPathMobile() {
        return false;
    }

    public static UploadHandler getFileUploadHandler() {
        return sFileUploadHandler;
    }

    /** Forgets the waiting handler without closing it. */
    public static void resetFileUploadHandler() {
        sFileUploadHandler = null;
    }

    /** Closes the waiting handler's UI, if there is one. The handler is kept. */
    public static void dismissFileUploadHandler() {
        if (sFileUploadHandler != null) {
            sFileUploadHandler.dimiss();
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // 8 KB chunks keep memory flat for files of any size.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                SimpleLog.d(TAG, "close failed: " + e);
            }
        }
    }
}
