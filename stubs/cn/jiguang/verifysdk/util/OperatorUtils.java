/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: finds
 * the mobile operator ("CM", "CU" or "CT"). No carrier is present here, so it answers null.
 */
package cn.jiguang.verifysdk.util;

import android.content.Context;

public class OperatorUtils {

    public static String getOperator(Context context) {
        return null;
    }
}
