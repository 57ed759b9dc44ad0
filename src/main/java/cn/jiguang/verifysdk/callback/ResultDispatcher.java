/*
 * Delivers one result to a RequestCallback at most once. Callers either pass the code and message
 * straight to deliver, or store them with setResult and then run this object as a Runnable.
 */
package cn.jiguang.verifysdk.callback;

import cn.jiguang.verifysdk.api.RequestCallback;

public class ResultDispatcher implements Runnable {
    private RequestCallback<String> callback;
    private int code;
    private String message;

    public ResultDispatcher(RequestCallback<String> callback) {
        this.callback = callback;
    }

    public void setResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
    /**
     * 该方法可能被其他线程执行
     */
    public synchronized void deliver(int code, String message) {
        if (null != callback) {
            callback.onResult(code, message);
            // Clearing the callback while holding the lock turns any later deliver or run into a
            // no-op, even when they come from another thread.
            callback = null;
        }
    }

    @Override
    public synchronized void run() {
        if (null != callback) {
            callback.onResult(code, message);
            callback = null;
        }
    }
}
