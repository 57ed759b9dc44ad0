/*
 * Stand-in for the China Telecom auth SDK, which no registry serves: its
 * logger, writing to android.util.Log while debug is on.
 */
package com.ct.auth.login;

import android.util.Log;

public class AuthLogger {
    private static boolean debug;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
