/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves.
 */
package cn.jiguang.verifysdk.api;

/**
 * Receives the code and result of a request.
 */
public interface RequestCallback<T> {

    void onResult(int code, T result);
}
