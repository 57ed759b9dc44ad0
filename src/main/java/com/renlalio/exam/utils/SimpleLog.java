package com.renlalio.exam.utils;

import android.util.Log;

import com.renlalio.exam.env.AppEnv;

/**
 * Thin wrapper over {@link Log}. Nothing is written unless {@link AppEnv#DEBUG} is on.
 */
public class SimpleLog {
    private static final String TAG = "SimpleLog";

    public static void d(String tag, String msg) {
        if (AppEnv.DEBUG) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (AppEnv.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (AppEnv.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the throwable with its stack trace under a fixed tag.
     */
    public static void e(Throwable t) {
        if (AppEnv.DEBUG) {
            // Passing t as the third argument adds its stack trace. The message part is its class
            // name and message.
            Log.e(TAG, String.valueOf(t), t);
        }
    }
}
