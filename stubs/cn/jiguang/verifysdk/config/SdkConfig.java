/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves.
 */
package cn.jiguang.verifysdk.config;

import cn.jiguang.verifysdk.util.SdkVersion;

public class SdkConfig {
    /** The version of the active implementation; SdkHelper replaces it once a plugin loads. */
    public static String sdkVersion = SdkVersion.version;
}
