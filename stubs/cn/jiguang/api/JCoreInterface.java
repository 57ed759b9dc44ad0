/*
 * Stand-in for the JiGuang core (JCore) SDK, which no registry serves: the members the
 * verification code calls. There is no JiGuang service here, so init fails and no app key,
 * user id or device id exists.
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    public static void setDebugMode(boolean enable) {
    }

    /** Not available: the core service is not rebuilt. */
    public static boolean init(Context context, boolean checkPermission) {
        return false;
    }

    public static void register(Context context) {
    }

    public static String getAppKey() {
        return null;
    }

    public static long getUid() {
        return 0;
    }

    public static String getDeviceId(Context context) {
        return null;
    }
}
