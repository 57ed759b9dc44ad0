/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * statistics of one availability check. Reporting it is network work that is not rebuilt, so
 * nothing is kept.
 */
package cn.jiguang.verifysdk.stats;

import android.content.Context;

public class VerifyEnableEvent {

    public VerifyEnableEvent(long time) {
    }

    public void setMobileDataEnabled(boolean mobileDataEnabled) {
    }

    public void setWifiConnected(boolean wifiConnected) {
    }

    public void setNetworkType(int networkType) {
    }

    public void setResult(boolean result) {
    }

    public void report(Context context) {
    }
}
