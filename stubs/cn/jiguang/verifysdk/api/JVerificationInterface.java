/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: its
 * facade. init goes through the project's SdkHelper; one-tap login itself needs a SIM card and
 * a carrier, which this stand-in never has, so it is reported as not available and callers
 * fall back to the web login.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;

import cn.jiguang.verifysdk.callback.CodeListener;
import cn.jiguang.verifysdk.callback.ResultDispatcher;
import cn.jiguang.verifysdk.helper.SdkHelper;

public class JVerificationInterface {

    /**
     * Initialises through SdkHelper; the callback gets 8000 once SdkHelper reports 1, else 8004.
     */
    public static void init(Context context, RequestCallback<String> callback) {
        final ResultDispatcher dispatcher = new ResultDispatcher(callback);
        SdkHelper.init(context, new CodeListener() {
            @Override
            public void onCode(int code) {
                if (1 == code) {
                    dispatcher.deliver(8000, "init success");
                } else {
                    dispatcher.deliver(8004, "init failed");
                }
            }
        });
    }

    /** No SIM card or carrier here, so one-tap login is never available. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /** Answers 7001 (pre-login failed) at once. */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(7001, "preLogin not available");
        }
    }

    /** Answers 6001 (fetch loginToken failed) at once; no authorization page is shown. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (listener != null) {
            listener.onResult(6001, "loginAuth not available", null);
        }
    }

    public static void dismissLoginAuthActivity() {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }
}
