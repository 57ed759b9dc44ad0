/*
 * Unpacks a zip archive into a folder by streaming each file entry through an 8 KB buffer into a
 * new file. It keeps no state between calls.
 */
package com.renlalio.exam.download_refactor.util;

import com.renlalio.exam.utils.SimpleLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class KFile {

    /**
     * Extracts every entry of the zip file into destDir, creating folders as needed and
     * replacing existing files. Entry names are used as given. Returns false when the archive
     * cannot be read or a file cannot be written; entries extracted before that stay.
     */
    public static boolean unZipFile(String zipPath, String destDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Needed because a file entry can come before its folder's entry, or have none;
                // without the folder, FileOutputStream fails and the whole call returns false.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = zip.getInputStream(entry);
                    out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int count;
                    // read gives -1 at the end, and only count bytes are written because the last
                    // chunk is usually short: a 10000-byte entry is copied as 8192 and then 1808
                    // bytes.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            }
            return true;
        } catch (IOException e) {
            SimpleLog.e(e);
            return false;
        } finally {
            // A failure to close the archive is only logged and does not change the returned
            // result.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    SimpleLog.e(e);
                }
            }
        }
    }
}
