package com.renlalio.exam.download_refactor.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * The handler is bound to the main looper, so it works whichever thread first loads the class.
     */
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    /** Queues the task on the main thread, even when called from it. */
    public static void postOnUiThread(Runnable task) {
        sUiHandler.post(task);
    }

    /** Runs the task at once when called on the main thread, otherwise queues it there. */
    public static void runOnUiThread(Runnable task) {
        // Only the main thread runs the main looper, so comparing loopers finds it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sUiHandler.post(task);
        }
    }
}
