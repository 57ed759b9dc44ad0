/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves.
 */
package cn.jiguang.verifysdk.callback;

/**
 * Receives the outcome of one verify call.
 */
public interface VerifyListener {

    void onVerifyResult(int code, String msg, String token);
}
