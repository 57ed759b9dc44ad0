/*
 * Stand-in for the China Telecom auth SDK, which no registry serves: sends
 * requests to the carrier's auth servers. That service is not rebuilt, so every request fails
 * at once.
 */
package com.ct.auth.network;

public class RequestSender {

    /** Answers callback.onFailure on the calling thread; nothing is sent. */
    public static void send(String url, Object request, RequestCallback2 callback) {
        callback.onFailure("auth service not available");
    }
}
