package com.renlalio.exam.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renlalio.exam.JuziApp;

/**
 * Shows short toasts with the application context, from any thread.
 */
public class CustomToastUtil {
    /**
     * Created lazily by getInstance(); there is one instance for the whole process.
     */
    private static CustomToastUtil sInstance;

    /**
     * Bound to the main looper, so posted toasts always run on the UI thread, whichever thread
     * calls.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so threads racing on the first call still get one instance.
     */
    public static synchronized CustomToastUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CustomToastUtil();
        }
        return sInstance;
    }

    private CustomToastUtil() {}

    /**
     * Shown at once on the main thread; from other threads it is posted to the main thread.
     */
    public void showToast(final String text) {
        // A Toast must be created on a thread with a Looper, so calls from other threads are
        // posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(JuziApp.getAppContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JuziApp.getAppContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
