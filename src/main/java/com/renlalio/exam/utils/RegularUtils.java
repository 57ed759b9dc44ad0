package com.renlalio.exam.utils;

import java.util.regex.Pattern;

/**
 * Regular-expression tests on strings, used by {@link StrUtils}.
 */
public class RegularUtils {
    private static final Pattern LETTERS_AND_NUM = Pattern.compile("[a-zA-Z0-9]+");
    private static final Pattern CHINESE = Pattern.compile("[\u4E00-\u9FA5]+");
    /**
     * DOTALL lets .* cross line breaks. Without it, a string with a newline after the first
     * character would not match.
     */
    private static final Pattern START_WITH_LETTER_OR_NUM = Pattern.compile("^[a-zA-Z0-9].*", Pattern.DOTALL);
    /**
     * Inside the class, [ ], \ and - are escaped so they are literal members, not class ends or
     * ranges.
     */
    private static final Pattern START_WITH_SPEC_CHAR = Pattern.compile(
            "^[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"_\\-！￥…（）—【】‘；：”“’。，、？《》].*", Pattern.DOTALL);

    /** True when str is not empty and holds only a-z, A-Z and 0-9. */
    public static boolean isAllLettersAndNum(String str) {
        // matches() tests the whole string, so "" is false. A null str throws.
        return LETTERS_AND_NUM.matcher(str).matches();
    }

    public static String getUpperLetter(String str) {
        return str.toUpperCase();
    }

    /** True when str is not empty and holds only common Chinese characters (U+4E00 to U+9FA5). */
    public static boolean isCheneseChar(String str) {
        return CHINESE.matcher(str).matches();
    }

    /** True when str starts with a-z, A-Z or 0-9. */
    public static boolean isStartWithLetter(String str) {
        return START_WITH_LETTER_OR_NUM.matcher(str).matches();
    }

    /** True when str starts with a common ASCII or full-width punctuation mark. */
    public static boolean isStartWithSpecChar(String str) {
        return START_WITH_SPEC_CHAR.matcher(str).matches();
    }
}
