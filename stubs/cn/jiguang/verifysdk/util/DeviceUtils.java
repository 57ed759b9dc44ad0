/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: device
 * state. Connectivity, airplane mode and the process name are read from Android; there is no
 * SIM card or mobile network here, so the carrier-side answers are "none".
 */
package cn.jiguang.verifysdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

public class DeviceUtils {

    public static boolean hasSimCard(Context context) {
        return false;
    }

    public static boolean isMobileDataEnabled(Context context, boolean checkNetwork) {
        return false;
    }

    /** 0 means no mobile network. */
    public static int getNetworkType(Context context) {
        return 0;
    }

    public static String getSimInfo(Context context, String defValue) {
        return defValue;
    }

    public static boolean isAirplaneMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isNetworkReachable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The name of this process, or null when it is not found. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
