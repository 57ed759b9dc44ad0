package com.renlalio.exam.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs tasks on three queues: the UI handler on the main looper, and the IO and network
 * handlers, each on its own background thread. The background threads are started on first use
 * and again on the first use after {@link #destroy()}.
 */
public class ThreadManager {
    private static final String IO_THREAD_NAME = "ThreadManager-IO";
    private static final String NETWORK_THREAD_NAME = "ThreadManager-Network";

    /**
     * These fields are read and written only inside static synchronized methods, under the class
     * lock.
     */
    private static UIHandler sUIHandler;
    private static HandlerThread sIOThread;
    private static Handler sIOHandler;
    private static HandlerThread sNetworkThread;
    private static Handler sNetworkHandler;

    private static synchronized Handler getUIHandler() {
        // The UI handler is never cleared; destroy only empties its queue.
        if (sUIHandler == null) {
            sUIHandler = new UIHandler(Looper.getMainLooper());
        }
        return sUIHandler;
    }

    private static synchronized Handler getIOHandler() {
        if (sIOHandler == null) {
            sIOThread = new HandlerThread(IO_THREAD_NAME);
            // The thread is started before getLooper, which waits until the thread has a looper;
            // before start, getLooper returns null.
            sIOThread.start();
            sIOHandler = new Handler(sIOThread.getLooper());
        }
        return sIOHandler;
    }

    /**
     * The network handler; a new thread and handler are made if there is none, for example after
     * {@link #destroy()}.
     */
    public static synchronized Handler getNetworkHandler() {
        if (sNetworkHandler == null) {
            sNetworkThread = new HandlerThread(NETWORK_THREAD_NAME);
            sNetworkThread.start();
            sNetworkHandler = new Handler(sNetworkThread.getLooper());
        }
        return sNetworkHandler;
    }

    public static void postTaskToUIHandler(Runnable task) {
        getUIHandler().post(task);
    }

    public static void postDelayedTaskToUIHandler(Runnable task, long delayMillis) {
        // The delay counts on the uptime clock, so time the device spends in deep sleep does not
        // count.
        getUIHandler().postDelayed(task, delayMillis);
    }

    public static void postTaskToIOHandler(Runnable task) {
        getIOHandler().post(task);
    }

    public static void postDelayedTaskToIOHandler(Runnable task, long delayMillis) {
        getIOHandler().postDelayed(task, delayMillis);
    }

    public static void postTaskToNetworkHandler(Runnable task) {
        getNetworkHandler().post(task);
    }

    public static void postDelayedTaskToNetworkHandler(Runnable task, long delayMillis) {
        getNetworkHandler().postDelayed(task, delayMillis);
    }

    /**
     * Drops every task still waiting on the three handlers and stops the IO and network threads.
     * A task already running on a background thread is allowed to finish.
     */
    public static synchronized void destroy() {
        if (sUIHandler != null) {
            sUIHandler.removeCallbacksAndMessages(null);
        }
        if (sIOHandler != null) {
            sIOHandler.removeCallbacksAndMessages(null);
            // quit also drops pending messages, and posts to the old handler then return false.
            // The fields are cleared so the next post makes a fresh thread.
            sIOThread.quit();
            sIOHandler = null;
            sIOThread = null;
        }
        if (sNetworkHandler != null) {
            sNetworkHandler.removeCallbacksAndMessages(null);
            sNetworkThread.quit();
            sNetworkHandler = null;
            sNetworkThread = null;
        }
    }
}
