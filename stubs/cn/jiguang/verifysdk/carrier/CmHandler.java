/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * China Mobile component. No carrier is present, so getInstance answers null.
 */
package cn.jiguang.verifysdk.carrier;

import android.content.Context;

import cn.jiguang.verifysdk.data.VerifyCall;

public class CmHandler extends CarrierHandler {

    public interface Listener {
    }

    private static Listener listener;

    private CmHandler() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static CmHandler getInstance(Context context) {
        return null;
    }

    public void setDataEnabled(boolean enable) {
    }

    public void loginAuth(String appId, String appKey, VerifyCall verifyCall) {
    }

    public void preLogin(boolean isPreLogin, String appId, String appKey, VerifyCall verifyCall, Object listener) {
    }
}
