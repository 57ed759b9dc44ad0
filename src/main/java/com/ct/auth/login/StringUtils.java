/*
 * Null-tolerant helpers for reading JSON fields, turning stack traces into text and checking for
 * blank strings.
 */
package com.ct.auth.login;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.json.JSONObject;

public class StringUtils {

    /**
     * 堆信息转字符串
     */
    public static String stackTraceToString(Throwable throwable) {
        // A null throwable gives "".
        if (throwable == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    /**
     * 获取JSONObject中String属性
     */
    public static String optString(JSONObject jsonObject, String property) {
        String result = "";
        try {
            // An absent key gives "". On any exception the result stays empty and only the stack
            // trace is printed.
            if (jsonObject.has(property)) {
                result = jsonObject.getString(property);
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断字符串是否空白
     */
    public static boolean isBlank(String text) {
        // True for null, empty or whitespace, or when the trimmed lowercase text is "null"; for
        // example " NULL " gives true. Locale.US keeps the lowercasing independent of the device
        // locale.
        return TextUtils.isEmpty(text) || text.trim().isEmpty() ? true : text.trim().toLowerCase(Locale.US).equals("null");
    }
}
