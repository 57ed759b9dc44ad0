/*
 * Base64 decoding, plus a reversible character shift applied to device ids before they are
 * reported.
 */
package com.ct.auth.login;

import android.util.Base64;

public class StringCodec {

    /**
     * base64解码
     */
    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * 字符加密
     */
    public static String shiftChars(String text) {
        // Blank input, including "null", gives "".
        if (StringUtils.isBlank(text)) {
            return "";
        }
        char[] chars = text.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            // Adds 2 to each char code, so "a1" becomes "c3". Codes near 0xFFFF wrap round through
            // the char cast.
            builder.append((char) (chars[i] + 2));
        }
        return builder.toString();
    }
}
