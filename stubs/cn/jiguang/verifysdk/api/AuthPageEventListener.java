/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves.
 */
package cn.jiguang.verifysdk.api;

/**
 * Receives events of the authorization page.
 */
public interface AuthPageEventListener {

    void onEvent(int code, String message);
}
