package com.timehut.thcommon.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Two nulls are equal; null never equals a string.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True when the text holds something besides whitespace.
     */
    public static boolean hasValidWord(String s) {
        return s != null && s.trim().length() > 0;
    }
}
