/*
 * Decides whether traffic can go over mobile data by checking airplane mode, SIM state and the
 * data switch. canUseMobileData needs all three to pass. getNetworkState turns the same checks, in
 * the order airplane mode, SIM, data switch, into the message string used in failure reports.
 */
package com.ct.auth.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class NetworkUtils {

    /**
     * 获取网络状态
     */
    public static String getNetworkState(Context context) {
        String result;
        if (isAirplaneModeOn(context)) {
            result = "开启飞行模式";
        } else {
            if (hasSimCard(context)) {
                if (isMobileDataEnabled(context)) {
                    result = "插卡且开启数据开关";
                } else {
                    result = "插卡没开启数据开关";
                }
            } else {
                result = "没插卡";
            }
        }
        return result;
    }

    /**
     * 判断是否插卡
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        boolean result = true;
        // Only ABSENT and UNKNOWN count as no SIM. Any other state, such as PIN required or ready,
        // counts as inserted.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                // 无卡
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 判断是否是飞行模式
     */
    public static boolean isAirplaneModeOn(Context context) {
        // Settings.Global exists from API 17, so on older versions this always returns false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                && Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * 判断是否能使用数据流量
     */
    public static boolean canUseMobileData(Context context) {
        return !isAirplaneModeOn(context) && hasSimCard(context) && isMobileDataEnabled(context);
    }

    /**
     * 获取是否开启流量
     */
    public static boolean isMobileDataEnabled(Context context) {
        boolean result;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getMobileDataEnabled is not public API, so it is reached by reflection. Any
            // reflection failure or thrown exception yields false, and data is then treated as
            // off.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            result = (Boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
