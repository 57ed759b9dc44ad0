/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: loads
 * its native plugin. No native plugin exists here, so loading fails and SdkHelper uses the
 * fallback implementation.
 */
package cn.jiguang.verifysdk.util;

import android.content.Context;

public class PluginLoader {

    public static boolean load(Context context) {
        return false;
    }
}
