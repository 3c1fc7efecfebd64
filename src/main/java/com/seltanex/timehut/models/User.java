/*
 * Holds an account as the server sends it, with helpers that derive facts from it. The birthday is
 * kept as a yyyy-MM-dd string and is parsed again on every read. Account age is measured from
 * created_at against the device clock, in whole days. The avatar falls back to a gender drawable
 * when no picture URL is set, and clone gives a shallow copy, so the id lists are shared with the
 * copy.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;
import android.widget.ImageView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.base.Lnglat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in user (or another account) as the server sends it. id -1 marks "no user".
 */
public class User implements Cloneable {
    /**
     * Milliseconds in 24 hours, used by both the one-day test and the day count.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public long id;
    public String display_name;
    public String gender;
    /** yyyy-MM-dd */
    public String birthday;
    public String profile_picture;
    public String phone;
    public String phone_code;
    public String email;
    public String country;
    public Date created_at;
    public boolean has_password;
    public String im_username;
    public Lnglat lnglat;
    public List<String> close_family_ids;
    public List<String> timeline_family_ids;

    public User() {
    }

    public User(long id) {
        this.id = id;
    }

    public String getName() {
        return display_name;
    }

    public String getAvatar() {
        return profile_picture;
    }

    /**
     * Without a URL, the female drawable is used only for gender "female"; male, unknown or null
     * get the male one. With a URL, the loader draws it as a circle and is also given the male
     * drawable.
     */
    public void showAvatar(ImageView imageView) {
        if (TextUtils.isEmpty(profile_picture)) {
            imageView.setImageResource(isFemale() ? R.drawable.avatar_female : R.drawable.avatar_male);
        } else {
            ImageLoaderHelper.getInstance().showCircle(profile_picture, imageView, R.drawable.avatar_male);
        }
    }

    public boolean isMale() {
        return "male".equals(gender);
    }

    public boolean isFemale() {
        return "female".equals(gender);
    }

    public Date getBirthday() {
        if (TextUtils.isEmpty(birthday))
            return null;
        // A new formatter on each call avoids sharing SimpleDateFormat state; a malformed string
        // gives null rather than an exception.
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setBirthday(Date date) {
        // null clears the field; using the same pattern as getBirthday lets a set-then-get keep
        // the day.
        birthday = date != null ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) : null;
    }

    /**
     * Full years of age, or null without a birthday.
     */
    public Integer getAge() {
        Date date = getBirthday();
        return date != null ? DateHelper.getYears(new Date(), date) : null;
    }

    public boolean havePassword() {
        return has_password;
    }

    /**
     * The profile still lacks a name.
     */
    public boolean needImproveUserInfo() {
        // Only a real account (id above 0, so not the -1 of "no user") whose name is null or empty
        // counts.
        return id > 0 && TextUtils.isEmpty(display_name);
    }

    /**
     * The account was created within the last day.
     */
    public boolean isRegisterNow() {
        return created_at != null && System.currentTimeMillis() - created_at.getTime() < DAY_MILLIS;
    }

    /**
     * Whole days since the account was created, or -1 when that is unknown.
     */
    public int getRegistrationDays() {
        if (created_at == null)
            return -1;
        // Integer division drops the remainder, so 47 hours gives 1 day; a created_at later than
        // the device clock gives 0 or a negative count.
        return (int) ((System.currentTimeMillis() - created_at.getTime()) / DAY_MILLIS);
    }

    @Override
    public User clone() throws CloneNotSupportedException {
        return (User) super.clone();
    }
}
