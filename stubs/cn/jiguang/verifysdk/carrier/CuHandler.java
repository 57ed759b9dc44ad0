/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * China Unicom component. No carrier is present, so getInstance answers null.
 */
package cn.jiguang.verifysdk.carrier;

import android.content.Context;

import cn.jiguang.verifysdk.data.VerifyCall;

public class CuHandler extends CarrierHandler {

    public interface Listener {
    }

    private static Listener listener;

    private CuHandler() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static CuHandler getInstance(Context context) {
        return null;
    }

    public void setDataEnabled(boolean enable) {
    }

    public void loginAuth(VerifyCall verifyCall) {
    }

    public void preLogin(Object extra, VerifyCall verifyCall, Object listener) {
    }
}
