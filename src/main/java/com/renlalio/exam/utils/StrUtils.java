/*
 * Static string helpers that classify a string by its first character, test for or strip certain
 * characters, and add or remove a leading zero. Character tests delegate to RegularUtils. Methods
 * that take the first character with substring(0, 1) throw on an empty string.
 */
package com.renlalio.exam.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 判断字符串开头的不同种类字符的工具类
 */
public class StrUtils {

    /**
     * 获取汉字的首字母
     */
    public static String getFirstChineseChar(String name) {
        String mChar = "";
        // Names of only letters and digits yield their first character passed through
        // RegularUtils.getUpperLetter.
        if (RegularUtils.isAllLettersAndNum(name)) {// 是英文字符
            mChar = name.substring(0, 1);
            return RegularUtils.getUpperLetter(mChar);
        } else {
            // Otherwise the result is the first Chinese character itself, not a letter. It skips
            // 小, 大, 电 and 新, and skips 手 and 机 when the name starts with 手机. For "手机大师", with each
            // character accepted by RegularUtils.isCheneseChar, 手, 机 and 大 are skipped and "师" is
            // returned. If nothing qualifies, mChar keeps the last character examined.
            for (int i = 0; i < name.length(); i++) {
                mChar = name.substring(i, i + 1);
                if (RegularUtils.isCheneseChar(mChar)
                        && ((!TextUtils.equals(mChar, "手") && !TextUtils.equals(mChar, "机")) || !name.startsWith("手机"))
                        && !TextUtils.equals(mChar, "小") && !TextUtils.equals(mChar, "大")
                        && !TextUtils.equals(mChar, "电") && !TextUtils.equals(mChar, "新")) {
                    break;
                }
            }
        }
        return mChar;
    }

    /**
     * 判断开头是否为汉字
     */
    public static boolean isStartWithChinese(String str) {
        String firstChar = str.substring(0, 1);
        return RegularUtils.isCheneseChar(firstChar);
    }

    /**
     * 判断开头是否为【a~z或A~Z或0~9】
     */
    public static boolean isStartWithLetterOrNum(String str) {
        String firstChar = str.substring(0, 1);
        return RegularUtils.isStartWithLetter(firstChar);
    }

    /**
     * 判断开头是否为【常见的特殊字符】
     */
    public static boolean isStartWithSpecChar(String str) {
        String firstChar = str.substring(0, 1);
        return RegularUtils.isStartWithSpecChar(firstChar);
    }

    /**
     * 开头包含.
     */
    public static boolean isStartWithDot(String str){
        return str.startsWith(".");
    }

    /**
     * 包含.
     */
    public static boolean isContainsDot(String str){
        return str.contains(".");
    }

    /**
     * 字符串中是否包含指特定字符
     */
    public static boolean isContainsStr(String str,String specChar){
        return str.contains(specChar);
    }

    /**
     * 判断是否包含 数字/字母
     */
    public static boolean isContainNumOrLetters(String str){
        // find() succeeds on any one ASCII letter or digit anywhere, so "中文a" gives true and "中文"
        // gives false.
        String reg = "[a-zA-Z0-9]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 删除字符串里面的特殊字符
     */
    public static String removeSpecChar(String str){
        // Deletes every listed ASCII or full-width punctuation character, then trims outer
        // whitespace. For example " a(b)c！" becomes "abc".
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@@#￥%……&*（）_——+|{}【】‘；：\"”“’。》《，、？]";

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        str = m.replaceAll("").trim();
        return str;
    }

    /**
     * 判断文字里面是否包含汉字
     */
    public static boolean isContainChinese(String str){
        // Tests each character alone against U+4E00 to U+9FA5 and returns on the first hit; an
        // empty string gives false.
        for (int i = 0; i < str.length(); i++) {
            String name = str.substring(i, i + 1);
            String reg = "[\u4E00-\u9FA5]";
            Pattern p = Pattern.compile(reg);
            Matcher m = p.matcher(name);
            if (m.matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 个位数前拼接"0"
     */
    public static String addZero(String num){
        StringBuffer sb=new StringBuffer();
        // Only strings shorter than two characters get the prefix, so "5" becomes "05" and ""
        // becomes "0". null and longer strings come back unchanged.
        if(num!=null&&num.length()<2){
            return sb.append("0").append(num).toString();
        }

        return num;
    }

    /**
     * 移除"0"
     */
    public static String deleteZero(String num){
        // Removes at most one zero, so "005" gives "05"; null throws NullPointerException.
        if(num.startsWith("0")){
            return num.substring(1);
        }
        return num;
    }

    /**
     * 转换成大写字母
     */
    public static String toUpperCase(String str) {
        return str.toUpperCase();
    }
}
