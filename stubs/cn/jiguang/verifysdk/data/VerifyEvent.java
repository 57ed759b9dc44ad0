/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * statistics record of one call. Reporting it is network work that is not rebuilt.
 */
package cn.jiguang.verifysdk.data;

import android.content.Context;

public class VerifyEvent {
    public int code;
    public String message;
    public String carrier;

    public VerifyEvent(VerifyCall.Type type, long startTime, String sessionId, int timeoutMs) {
    }

    public void markPreLogin() {
    }

    public void finish() {
    }

    public void report(Context context) {
    }
}
