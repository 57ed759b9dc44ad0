/*
 * Downloads an app update package through the system DownloadManager and launches the package
 * installer once the download finishes and its MD5 digest matches the expected one. onHandleIntent
 * reads an UpdateInfo extra, derives the file name from the URL and enqueues the download, keeping
 * the returned id, file name and expected digest in fields. A CompleteReceiver, registered on the
 * application context when the service is constructed, listens for download-complete broadcasts.
 * It checks that the id and status match, rebuilds the file path from the same name, verifies the
 * digest and hands the path to the static install method.
 */
package com.renlalio.exam.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.utils.SecurityUtil;
import com.renlalio.exam.utils.SimpleLog;

import java.io.File;

public class UpdateService extends IntentService {

    /**
     * Public Downloads directory name, used both as the enqueue destination and when rebuilding
     * the finished file's path, so the two must stay in step.
     */
    public final static String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;
    private DownloadManagerPro downloadManagerPro;
    private DownloadManager mDownloadManager;
    /**
     * Id returned by enqueue; the receiver ignores completion broadcasts carrying any other id.
     */
    private long downloadId;
    private CompleteReceiver completeReceiver;
    /**
     * Set for each handled intent and read later by the receiver, so a second request before
     * completion replaces the first download's name and digest.
     */
    private String mFileName, mMd5;

    public UpdateService() {
        this("UpdateService");
    }

    public UpdateService(String name) {
        super(name);
        // Runs in the constructor, so the receiver is registered on the application context as
        // soon as the service object exists, before any intent arrives.
        init();
    }

    private void init() {
        mDownloadManager = (DownloadManager) JuziApp.getInstance()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(mDownloadManager);
        completeReceiver = new CompleteReceiver();
        JuziApp.getInstance().registerReceiver(completeReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns quietly when the intent or its UpdateInfo extra is absent.
        if (intent == null || intent.getSerializableExtra("UpdateInfo") == null) return;
        try {
            UpdateInfo info = (UpdateInfo) intent.getSerializableExtra("UpdateInfo");
            mMd5 = info.md5;
            String url = info.url;
            // Takes everything after the last slash, e.g. a URL ending in /app/v2.apk gives
            // v2.apk; a URL with no slash yields the whole string.
            mFileName = url.substring(url.lastIndexOf("/") + 1);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir(DOWNLOAD_DIR, mFileName);
            request.setTitle(mFileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            downloadId = mDownloadManager.enqueue(request);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a null url field, is only logged and no
            // download is enqueued.
            SimpleLog.e(e);
        }
    }

    public static boolean install(Context context, String filePath) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File apkFile = new File(filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(
                        context,
                        "com.renlalio.exam.fileProvider",
                        apkFile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            // Any failure, including getUriForFile rejecting a path outside the provider's
            // configured paths or no activity handling the intent, yields false.
            return false;
        }
    }

    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the broadcast carries no id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == downloadId) {
                int status = downloadManagerPro.getStatusById(downloadId);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Mirrors setDestinationInExternalPublicDir: external storage root, then the
                    // Downloads directory, then the file name.
                    String filePath = new StringBuilder(
                            Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append(DOWNLOAD_DIR)
                            .append(File.separator).append(mFileName).toString();
                    String md5 = SecurityUtil.getFileMD5(filePath);
                    if (TextUtils.equals(md5, mMd5)) {
                        install(context, filePath);
                        // Unregisters only after a matching digest; a failed status or a mismatch
                        // leaves the receiver registered.
                        JuziApp.getInstance().unregisterReceiver(this);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
