/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: its
 * logger, writing to android.util.Log; debug lines only while debugEnabled is set.
 */
package cn.jiguang.verifysdk.util;

import android.util.Log;

public class Logger {
    public static boolean debugEnabled = false;

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorTrace(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
