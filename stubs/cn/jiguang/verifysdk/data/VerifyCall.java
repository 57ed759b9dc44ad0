/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: one
 * login or pre-login call. Codes are sent to the call's handler as messages whose what is the
 * code and whose obj is the call; the result goes to the call's listener at most once.
 */
package cn.jiguang.verifysdk.data;

import android.content.Context;
import android.os.Handler;

import java.util.UUID;

import cn.jiguang.verifysdk.callback.VerifyListener;

public class VerifyCall {

    public enum Type {
        PreLogin, LoginAuth
    }

    public final Context context;
    public final Type callType;
    public final long startTime;
    public final String sessionId;
    public final int timeoutMs;
    public VerifyConfig config;
    public VerifyEvent event;
    public String message;
    public String tpInfo;
    public String appId;
    public String gwAuth;
    public boolean finishActivity;
    public volatile boolean done;

    private final Handler handler;
    private VerifyListener callback;
    private int code;

    public VerifyCall(Context context, Handler handler, Type callType, long startTime, int timeoutMs) {
        this.context = context;
        this.handler = handler;
        this.callType = callType;
        this.startTime = startTime;
        this.timeoutMs = timeoutMs;
        this.sessionId = UUID.randomUUID().toString();
        this.config = ConfigManager.getInstance().getConfig();
    }

    public void setCallback(VerifyListener callback) {
        this.callback = callback;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** Sends the code to the handler now. */
    public void sendCode(int code) {
        handler.sendMessage(handler.obtainMessage(code, this));
    }

    /** Sends the code to the handler after delayMs unless the handler removes it first. */
    public void scheduleTimeout(int code, int delayMs) {
        handler.sendMessageDelayed(handler.obtainMessage(code, this), delayMs);
    }

    /** Marks the call done so later codes for it are dropped. */
    public void complete() {
        done = true;
    }

    public void notifyResult() {
        deliver();
    }

    public void notifyLoginResult() {
        deliver();
    }

    public void notifyPreLoginResult() {
        deliver();
    }

    private synchronized void deliver() {
        if (callback != null) {
            VerifyListener listener = callback;
            callback = null;
            listener.onVerifyResult(code, message, event != null ? event.carrier : null);
        }
    }
}
