package com.renlalio.exam.update;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Reads the state of downloads from a {@link DownloadManager}.
 */
public class DownloadManagerPro {
    private final DownloadManager mDownloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    /**
     * One of the DownloadManager.STATUS_* values, or -1 when the download is not known.
     */
    public int getStatusById(long downloadId) {
        // Filtering by id gives at most one row.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                // A missing status column throws IllegalArgumentException, and the cursor is still
                // closed.
                return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached when no row matched or the query gave no cursor.
        return -1;
    }
}
