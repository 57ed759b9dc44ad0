/*
 * Stand-in for the China Telecom auth SDK, which no registry serves: the
 * request for the authorization URL.
 */
package com.ct.auth.communication.request;

public class AuthLoginUrlRequest {
    private String requestId;
    private String appKey;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
