/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * China Telecom component. No carrier is present, so getInstance answers null.
 */
package cn.jiguang.verifysdk.carrier;

import android.content.Context;

import cn.jiguang.verifysdk.data.VerifyCall;

public class CtHandler extends CarrierHandler {

    public interface Listener {
    }

    private static Listener listener;

    private CtHandler() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static CtHandler getInstance(Context context) {
        return null;
    }

    public void loginAuth(Context context, VerifyCall verifyCall) {
    }

    public void preLogin(Context context, Object extra, VerifyCall verifyCall, Object listener) {
    }
}
