/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: holds
 * a caller's listener of one kind. Dispatching to the SDK's listener kinds is not rebuilt, so
 * callback() delivers nothing.
 */
package cn.jiguang.verifysdk.listener;

public class CallbackWrapper<T> {

    public enum ListenerType {
        AUTHPAGEEVENTLISTENER
    }

    private final T listener;

    public CallbackWrapper(T listener, ListenerType type) {
        this.listener = listener;
    }

    public T getListener() {
        return listener;
    }

    /**
     * @param extras the token and, for pre-login, the network info
     */
    public void callback(int code, String msg, String... extras) {
    }
}
