/*
 * Reads two device identifiers used in failure reports, giving an empty string instead of null.
 */
package com.ct.auth.login;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    /**
     * 获取androidId
     */
    public static String getAndroidId(Context context) {
        // Reads the ANDROID_ID key through Settings.System. A blank or "null" result becomes "".
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isBlank(androidId)) {
            return "";
        } else {
            return androidId;
        }
    }

    /**
     * 获取IMEI
     */
    public static String getImei(Context context) {
        // getDeviceId can throw SecurityException without phone-state permission. The empty catch
        // then leaves "" as the result.
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (imei == null) {
                imei = "";
            }
        } catch (Exception e) {
        }
        return imei;
    }
}
