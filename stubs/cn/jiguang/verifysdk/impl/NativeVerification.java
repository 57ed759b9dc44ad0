/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * implementation backed by its native plugin. The plugin's work is not rebuilt, so the
 * settings it is handed are dropped.
 */
package cn.jiguang.verifysdk.impl;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

import cn.jiguang.verifysdk.api.JVerificationInf;
import cn.jiguang.verifysdk.util.SdkVersion;

public class NativeVerification implements JVerificationInf {

    @Override
    public String getSdkVersion() {
        return SdkVersion.version;
    }

    @Override
    public void setDebugMode(boolean enable) {
    }

    @Override
    public void setHosts(String hosts) {
    }

    @Override
    public void setTest(Bundle bundle) {
    }

    @Override
    public void setTestObject(Map<String, Object> testObject) {
    }

    @Override
    public void setCMDebug(boolean enable) {
    }

    @Override
    public void setControlWifiSwitch(boolean enable) {
    }

    @Override
    public void setSmsIntervalTime(long intervalTime) {
    }

    @Override
    public void setSDKLoaclChannel(Set<String> channels) {
    }
}
