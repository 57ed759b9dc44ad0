/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * implementation interface that SdkHelper hands its queued settings to.
 */
package cn.jiguang.verifysdk.api;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public interface JVerificationInf {

    String getSdkVersion();

    void setDebugMode(boolean enable);

    void setHosts(String hosts);

    void setTest(Bundle bundle);

    void setTestObject(Map<String, Object> testObject);

    void setCMDebug(boolean enable);

    void setControlWifiSwitch(boolean enable);

    void setSmsIntervalTime(long intervalTime);

    void setSDKLoaclChannel(Set<String> channels);
}
