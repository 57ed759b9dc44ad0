/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * SIM and device identifiers sent with a token. No SIM card is present here, so each answers
 * the given default.
 */
package cn.jiguang.verifysdk.util;

import android.content.Context;

public class DeviceIdentity {

    public static String getSiInfo(Context context, String defValue) {
        return defValue;
    }

    public static String getCiInfo(Context context, String defValue) {
        return defValue;
    }

    public static String getSdInfo(Context context, String defValue) {
        return defValue;
    }
}
