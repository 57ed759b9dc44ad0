/*
 * Stand-in for the China Telecom auth SDK, which no registry serves: the
 * request key and the decryption of the carrier's answer. The carrier's cipher belongs to its
 * sign-in service, which is not rebuilt, so decrypt answers "", which the caller treats as a
 * failed parse.
 */
package com.ct.auth.login;

import java.security.SecureRandom;

public class CryptoUtils {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom random = new SecureRandom();

    /** A random key of the given length made of letters and digits. */
    public static String randomKey(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String decrypt(String data, String key) {
        return "";
    }
}
