package com.seltanex.timehut.helper;

import android.text.TextUtils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date arithmetic (ages, gaps between days) and the date texts the screens show.
 */
public class DateHelper {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    // ---- formatting ----

    public static String prettifyDate(Date date) {
        return prettifyDate(date, true, true);
    }

    /**
     * The date in the user's locale. relativeDay names today and yesterday; omitThisYear leaves
     * the year out for dates of the current year.
     */
    public static String prettifyDate(Date date, boolean relativeDay, boolean omitThisYear) {
        if (date == null)
            return "";
        if (relativeDay) {
            if (isToday(date.getTime()))
                return Global.getString(R.string.helper_today);
            if (isToday(date.getTime() + DAY_MILLIS))
                return Global.getString(R.string.yesterday);
        }
        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        c.setTime(date);
        if (omitThisYear && c.get(Calendar.YEAR) == thisYear) {
            String pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd");
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd", the form the server takes dates in.
     */
    public static String simpleFormat(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    public static String formatYMDDate(Date date) {
        if (date == null)
            return "";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String formatYMDHMSDate(Date date) {
        if (date == null)
            return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String getYYYYMMDDFormat(long millis) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date(millis));
    }

    /**
     * A duration as a clock: "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String getDurationFromMill(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0)
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * How long ago a moment was: "just now", minutes, hours, days, months, then years.
     */
    public static String getDistanceNowTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        long minutes = diff / (60 * 1000);
        if (minutes < 1)
            return Global.getString(R.string.helper_just_now);
        if (minutes < 60)
            return Global.getQuantityString(R.plurals.helper_minutes_ago, (int) minutes, (int) minutes);
        long hours = minutes / 60;
        if (hours < 24)
            return Global.getQuantityString(R.plurals.helper_hours_ago, (int) hours, (int) hours);
        int days = getGapCount(new Date(millis), new Date());
        if (days < 31)
            return Global.getQuantityString(R.plurals.day_ago_time, days, days);
        if (days < 365) {
            int months = Math.max(1, getMonths(new Date(millis), new Date()));
            return Global.getQuantityString(R.plurals.month_ago_time, months, months);
        }
        int years = Math.max(1, getYears(new Date(), new Date(millis)));
        return Global.getQuantityString(R.plurals.years_ago_time, years, years);
    }

    // ---- ages ----

    /**
     * Age on the given date for the given birthday, such as "1 year 2 months 3 days"; "" for a
     * date before the birthday.
     */
    public static String ymddayFromBirthday(Date birthday, Date date) {
        if (birthday == null || date == null)
            return "";
        int[] ymd = getYMD(birthday, date);
        if (ymd[0] < 0 || ymd[1] < 0 || ymd[2] < 0)
            return "";
        return ymddayFromYMD(ymd[0], ymd[1], ymd[2]);
    }

    /**
     * Age on the given date of the family member whose baby id is given; "" when the member or
     * the birthday is unknown.
     */
    public static String ymddayFromBirthday(long babyId, Date date) {
        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        if (member == null || member.getMBirthday() == null)
            return "";
        return ymddayFromBirthday(new Date(member.getMBirthday()), date);
    }

    public static String ymddayFromMD(int months, int days) {
        return ymddayFromYMD(months / 12, months % 12, days);
    }

    /**
     * Non-zero parts joined by spaces; the day of birth itself reads as "Birth".
     */
    public static String ymddayFromYMD(int years, int months, int days) {
        if (years == 0 && months == 0 && days == 0)
            return Global.getString(R.string.born);
        List<String> parts = new ArrayList<>();
        if (years != 0)
            parts.add(Global.getQuantityString(R.plurals.helper_age_years, years, years));
        if (months != 0)
            parts.add(Global.getQuantityString(R.plurals.helper_age_months, months, months));
        if (days != 0)
            parts.add(Global.getQuantityString(R.plurals.days, days, days));
        return TextUtils.join(" ", parts);
    }

    /**
     * Whole years, months and days from start to end (negative when end is earlier).
     */
    public static int[] getYMD(Date start, Date end) {
        int[] md = getMD(start, end);
        return new int[]{md[0] / 12, md[0] % 12, md[1]};
    }

    /**
     * Whole months from start to end and the days left over; null when either date is unknown
     * (e.g. a member without a birthday).
     */
    public static int[] getMD(Date start, Date end) {
        if (start == null || end == null)
            return null;
        if (end.before(start)) {
            int[] md = getMD(end, start);
            return new int[]{-md[0], -md[1]};
        }
        Calendar s = dayOf(start.getTime());
        Calendar e = dayOf(end.getTime());
        int months = (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
        Calendar anchor = (Calendar) s.clone();
        anchor.add(Calendar.MONTH, months);
        if (anchor.after(e)) {
            months--;
            anchor = (Calendar) s.clone();
            anchor.add(Calendar.MONTH, months);
        }
        int days = daysBetween(anchor, e);
        return new int[]{months, days};
    }

    /**
     * Whole years from start to end, rounded down; getYears(now, birthday) is an age, and is
     * negative for a birthday still to come.
     */
    public static int getYears(Date end, Date start) {
        int[] md = getMD(start, end);
        int months = md[1] < 0 ? md[0] - 1 : md[0];
        return Math.floorDiv(months, 12);
    }

    public static int getMonths(Date start, Date end) {
        return getMD(start, end)[0];
    }

    /**
     * Calendar days from start to end.
     */
    public static int getGapCount(Date start, Date end) {
        return daysBetween(dayOf(start.getTime()), dayOf(end.getTime()));
    }

    public static int getDatesBetween(long start, long end) {
        return daysBetween(dayOf(start), dayOf(end));
    }

    /**
     * Calendar days from "from" to "to": positive while "to" lies ahead.
     */
    public static int getDaysInJava8(long to, long from) {
        return daysBetween(dayOf(from), dayOf(to));
    }

    /**
     * The time from start to end as {days, hours, minutes, seconds}.
     */
    public static int[] getDayHourMinSecond(Date start, Date end) {
        long seconds = (end.getTime() - start.getTime()) / 1000;
        return new int[]{(int) (seconds / 86400), (int) (seconds % 86400 / 3600),
                (int) (seconds % 3600 / 60), (int) (seconds % 60)};
    }

    /**
     * A span of months as years and months, joined by the separator ("1 year\n2 months").
     */
    public static String getYearMonthForDuration(int months, String separator) {
        List<String> parts = new ArrayList<>();
        if (months / 12 > 0)
            parts.add(Global.getQuantityString(R.plurals.helper_age_years, months / 12, months / 12));
        if (months % 12 > 0)
            parts.add(Global.getQuantityString(R.plurals.helper_age_months, months % 12, months % 12));
        return TextUtils.join(separator, parts);
    }

    public static Date addYears(Date date, int years) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.YEAR, years);
        return c.getTime();
    }

    // ---- days ----

    /**
     * {year, month (1-12), day, hour, minute, second}.
     */
    public static int[] getDateByYMDHMS(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    /**
     * One number per calendar day that grows with time: year * 1000 + day of year.
     */
    public static int getYearDayKey(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long millis) {
        return getYearDayKey(millis) == getYearDayKey(System.currentTimeMillis());
    }

    public static boolean isAfterToday(Date date) {
        return getYearDayKey(date.getTime()) > getYearDayKey(System.currentTimeMillis());
    }

    private static Calendar dayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static int daysBetween(Calendar start, Calendar end) {
        // Rounded, so a day with a daylight-saving shift still counts as one.
        return (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (double) DAY_MILLIS);
    }
}
