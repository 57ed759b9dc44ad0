/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves:
 * the parameters of one login call.
 */
package cn.jiguang.verifysdk.callback;

public class AuthParams {
    private int timeout;
    private boolean finishActivity;
    private AuthPageEventListener listener;

    public int getTimeout() {
        return timeout;
    }

    public boolean isFinishActivity() {
        return finishActivity;
    }

    public AuthPageEventListener getListener() {
        return listener;
    }
}
