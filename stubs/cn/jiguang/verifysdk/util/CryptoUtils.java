/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * encryption of the login token for its servers. That sign-in protocol is not rebuilt, so
 * encrypt answers "", which the caller treats as an encryption failure.
 */
package cn.jiguang.verifysdk.util;

public class CryptoUtils {

    public static String encrypt(String text, String key) {
        return "";
    }
}
