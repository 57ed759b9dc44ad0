/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves.
 */
package cn.jiguang.verifysdk.callback;

/**
 * Receives a result code and a value.
 */
public interface ResultCallback<T> {

    void onResult(int code, T value);
}
