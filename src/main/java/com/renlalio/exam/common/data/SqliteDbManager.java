package com.renlalio.exam.common.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renlalio.exam.i.ISqliteDbCallback;
import com.renlalio.exam.service.AssertService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 题库数据库访问（AssertService.file_db）。
 * Asynchronous queries run one after another on a single worker thread and their results are
 * posted to the main looper, so callbacks arrive on the UI thread in the order they were asked.
 */
public class SqliteDbManager {
    private static final String TAG = "SqliteDbManager";

    private static SqliteDbManager sInstance;

    private SQLiteDatabase mExamDb;
    /**
     * One thread, so queued queries never run at the same time and finish in the order they were
     * queued.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private SqliteDbManager() {
    }

    /**
     * Synchronized, so threads that call this at the same time share one instance.
     */
    public static synchronized SqliteDbManager getInstance() {
        if (sInstance == null) {
            sInstance = new SqliteDbManager();
        }
        return sInstance;
    }

    /**
     * Opened on first use, read-write, from the file AssertService.reset unpacks.
     */
    public synchronized SQLiteDatabase getmExamDb() {
        // If openDatabase throws, mExamDb stays null and the next call tries again; query(sql)
        // catches that failure, but update and insertAndReturn do not.
        if (mExamDb == null) {
            mExamDb = SQLiteDatabase.openDatabase(AssertService.file_db, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return mExamDb;
    }

    /**
     * Runs sql on the worker thread and answers callback.notifyQueryResult(id, rows) on the UI
     * thread.
     */
    public void query(final ISqliteDbCallback.UDNID id, final String sql, final ISqliteDbCallback callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Errors have already become an empty or partial list here, so the callback is
                // always posted.
                final List<ContentValues> rows = query(sql);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback gets the same empty list for an error as for no rows, so it
                        // cannot tell the two apart.
                        callback.notifyQueryResult(id, rows);
                    }
                });
            }
        });
    }

    /**
     * Runs sql on the calling thread. Each row becomes a ContentValues keyed by column name:
     * INTEGER as Integer, REAL as Double, TEXT as String, BLOB as byte[], NULL as null. An error
     * is logged and the rows read so far (usually none) are returned.
     */
    public List<ContentValues> query(String sql) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        Cursor cursor = null;
        try {
            // sql runs as given, with no bound arguments, so the caller has to quote any values in
            // it.
            cursor = getmExamDb().rawQuery(sql, null);
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                for (int i = 0; i < names.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(names[i], cursor.getInt(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(names[i], cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.put(names[i], cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row.put(names[i], cursor.getBlob(i));
                            break;
                        default:
                            row.putNull(names[i]);
                            break;
                    }
                }
                rows.add(row);
            }
        } catch (Exception e) {
            Log.e(TAG, "query exception " + e + " sql=" + sql);
        } finally {
            // The cursor is closed on both paths, but the database stays open for later calls.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * @return the number of rows changed
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // This runs on the calling thread, not the worker, so it is not ordered with queries
        // queued by query(id, sql, callback).
        return getmExamDb().update(table, values, whereClause, whereArgs);
    }

    /**
     * @return the new row id, or -1 on error
     */
    public long insertAndReturn(String table, ContentValues values) {
        // With a null nullColumnHack, empty values insert nothing and give -1.
        return getmExamDb().insert(table, null, values);
    }
}
