/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * server configuration. None is ever loaded here, so it enables no service.
 */
package cn.jiguang.verifysdk.data;

public class VerifyConfig {

    public static class CarrierConfig {
        public String appId;
        public String appKey;
    }

    /** 0 turns the Wi-Fi switch off. */
    public int wifiSwitchConfig;
    public CarrierConfig cmConfig = new CarrierConfig();

    public boolean supports(String type) {
        return false;
    }
}
