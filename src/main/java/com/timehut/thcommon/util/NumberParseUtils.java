package com.timehut.thcommon.util;

public class NumberParseUtils {

    /**
     * The default when the text is null or no whole number.
     */
    public static long parseLong(String s, long defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
