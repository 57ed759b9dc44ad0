/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves.
 */
package cn.jiguang.verifysdk.api;

/**
 * Receives the login result: the code, the token (or a message) and the operator.
 */
public interface VerifyListener {

    void onResult(int code, String content, String operator);
}
