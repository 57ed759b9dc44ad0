/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * second detector of the mobile network type. No mobile network is present here, so it
 * answers 0.
 */
package cn.jiguang.verifysdk.util;

import android.content.Context;

public class NetworkTypeUtils {

    public static int getNetworkType(Context context) {
        return 0;
    }
}
