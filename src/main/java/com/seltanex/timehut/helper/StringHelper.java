package com.seltanex.timehut.helper;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Patterns;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.models.TimeCapsule;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String checks and formatting: ids, urls, phone numbers, relation names, numbers.
 */
public class StringHelper {

    public static final List<String> RELATION_MOM = Arrays.asList("mom", "mother");
    public static final List<String> RELATION_DAD = Arrays.asList("dad", "father");

    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    /**
     * Local records carry a client-made UUID until the server gives them their own id.
     */
    public static boolean isUUID(String id) {
        return id != null && UUID_PATTERN.matcher(id).matches();
    }

    /**
     * Joins two url parts with exactly one "/" between them.
     */
    public static String joinUrl(String base, String path) {
        if (TextUtils.isEmpty(base))
            return path;
        if (TextUtils.isEmpty(path))
            return base;
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash)
            return base + path.substring(1);
        if (baseSlash || pathSlash)
            return base + path;
        return base + "/" + path;
    }

    public static boolean isStartsWithHttp(String url) {
        return url != null && url.startsWith("http");
    }

    public static String getString4Res(int resId) {
        return TimeHutApplication.getInstance().getString(resId);
    }

    public static boolean equal(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isAllNumber(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isChinaPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * Any plausible phone number: 5 to 15 digits once spaces and dashes are removed.
     */
    public static boolean isRightPhoneNum(String phone) {
        String p = getOriginalPhone(phone);
        return p != null && p.matches("^\\d{5,15}$");
    }

    /**
     * The number as typed without the spaces and dashes that formatting put in.
     */
    public static String getOriginalPhone(String phone) {
        if (phone == null)
            return null;
        return phone.replaceAll("[\\s-]", "");
    }

    /**
     * Groups the digits for reading: 3, then blocks of 4 ("138 1234 5678").
     */
    public static String getFormatPhoneNum(String phone) {
        if (phone == null)
            return null;
        String p = getOriginalPhone(phone);
        if (p.length() <= 3)
            return p;
        StringBuilder sb = new StringBuilder(p.substring(0, 3));
        for (int i = 3; i < p.length(); i += 4) {
            sb.append(' ').append(p, i, Math.min(i + 4, p.length()));
        }
        return sb.toString();
    }

    /**
     * 0 when the text is not a number.
     */
    public static float valueToFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static double valueToDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * A fraction as a percentage: 0.356 gives "36%".
     */
    public static String toPercent(float fraction) {
        return NumberFormat.getPercentInstance().format(fraction);
    }

    public static String formatCurrency(String currencyCode, float price) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        try {
            format.setCurrency(Currency.getInstance(currencyCode));
        } catch (Exception e) {
            // an unknown or missing code keeps the locale's currency
        }
        return format.format(price);
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024)
            return size + "B";
        if (size < 1024 * 1024)
            return df.format(size / 1024d) + "KB";
        if (size < 1024 * 1024 * 1024)
            return df.format(size / (1024d * 1024)) + "MB";
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    public static float getTextWidth(Paint paint, String text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    /**
     * The display name of a relation code ("mom" gives "Mom"). An unknown code is returned as is,
     * null gives "".
     */
    public static String getRelationVisibleByKey(String relation) {
        if (relation == null)
            return "";
        String name = findRelationName(relation);
        return name != null ? name : relation;
    }

    /**
     * The display name of a relation, or null for an unknown code.
     */
    public static String getMemberInternationalizingRelation(String memID, Integer age, String relation) {
        if (relation == null)
            return null;
        return findRelationName(relation);
    }

    private static String findRelationName(String relation) {
        String[] keys = ResourceUtils.getResource().getStringArray(R.array.helper_relation_keys);
        String[] names = ResourceUtils.getResource().getStringArray(R.array.helper_relation_names);
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(relation))
                return names[i];
        }
        return null;
    }

    /**
     * A letter's title line: with withReceiver it is addressed to the letter's child ("To Amy:
     * ..."), otherwise the text alone.
     */
    public static String getTimeCapsuleDetail(TimeCapsule tc, String text, boolean withReceiver) {
        if (withReceiver && tc.getBaby() != null && !TextUtils.isEmpty(text))
            return TimeHutApplication.getInstance().getString(R.string.timecap_title, tc.getBaby().getDisplayName(), text);
        return text;
    }

    /**
     * The title a letter draft shows: its occasion, addressed to its child when shown to the user.
     */
    public static String getTimeCapsuleDetail(TimeCapsule tc, boolean forDisplay) {
        if (TextUtils.isEmpty(tc.reveal_case))
            return forDisplay ? getString4Res(R.string.set_receiver) : null;
        return getTimeCapsuleDetail(tc, tc.reveal_case, forDisplay);
    }
}
