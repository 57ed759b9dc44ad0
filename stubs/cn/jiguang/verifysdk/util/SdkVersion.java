/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: its
 * version. The version is the one the project's token payload names ("sdk_ver").
 */
package cn.jiguang.verifysdk.util;

public class SdkVersion {
    public static final String version = "2.7.1";
    public static final String buildIdPrefix = "standin";
    public static final String buildIdSuffix = "";
}
