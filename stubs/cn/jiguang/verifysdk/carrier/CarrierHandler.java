/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * base of its per-carrier components. There is no carrier here, so none of them is ever
 * handed out (their getInstance answers null) and nothing is done.
 */
package cn.jiguang.verifysdk.carrier;

public abstract class CarrierHandler {

    public void setAppId(String appId) {
    }

    public void release() {
    }
}
