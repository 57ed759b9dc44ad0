/*
 * Stand-in for the China Telecom auth SDK, which no registry serves: the
 * failure report for getting an access code.
 */
package com.ct.auth.communication.request;

public class GetAccessCodeDailyRequest {
    private String androidId;
    private String imei;
    private String message;
    private String url;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
