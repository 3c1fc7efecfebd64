package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.repository.server.model.BabyVideoQuotaModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A baby (a child's album) as the server sends it. Times named *_before and vip_expiration are
 * in seconds; relation is how the signed-in user is related to the baby.
 */
public class Baby {
    public long id;
    public long user_id;
    public String name;
    public String nickname;
    public String first_name;
    public String last_name;
    public String gender;
    /** yyyy-MM-dd */
    public String birthday;
    public String profile_picture;
    public String address;
    public String identifier;
    public String relation;
    public String relation_type;
    public String permission;

    public long vip_expiration;
    public Date vip_start_at;
    public Date vip_end_at;
    public BabyVIPOverflowBean vip;
    public boolean can_bind;
    public boolean space_overflow;
    public long space_used;
    public long total_space;
    public long deleted_before;
    public long hidden_before;
    public int timeline_visibility;
    public int friend_visibility;

    /** Avatar picked on this device before the baby is sent to the server. */
    public transient String localAvatar;
    private transient Date birthdayDate;

    /**
     * Prepares a baby read from the server: parses the birthday once.
     */
    public void init() {
        birthdayDate = parseDay(birthday);
    }

    /** Takes the VIP term and storage use just read from the server. */
    public void setVideoQuotaTime(BabyVideoQuotaModel quota) {
        if (quota == null)
            return;
        vip_expiration = quota.vip_expiration;
        vip_start_at = quota.vip_start_at;
        vip_end_at = quota.vip_end_at;
        space_used = quota.space_used;
        total_space = quota.total_space;
        space_overflow = quota.space_overflow;
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        if (!TextUtils.isEmpty(nickname))
            return nickname;
        if (!TextUtils.isEmpty(name))
            return name;
        return (first_name != null ? first_name : "") + (last_name != null ? last_name : "");
    }

    public String getNickname() {
        return nickname;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getRelation() {
        return relation;
    }

    public String getLocalAvatar() {
        return localAvatar;
    }

    public boolean isBoy() {
        return "male".equals(gender) || "boy".equals(gender);
    }

    public Date getBirthday() {
        if (birthdayDate == null)
            birthdayDate = parseDay(birthday);
        return birthdayDate;
    }

    public String getBirthdayString() {
        return birthday;
    }

    /**
     * Full years of age, or null without a birthday.
     */
    public Integer getAge() {
        Date date = getBirthday();
        return date != null ? DateHelper.getYears(new Date(), date) : null;
    }

    /** A followed friend's baby rather than one of the user's own. */
    public boolean isBuddy() {
        return "buddy".equals(relation_type);
    }

    public boolean isBaby() {
        return !isBuddy();
    }

    public boolean isDadOrMom() {
        return "dad".equals(relation) || "mom".equals(relation);
    }

    /** The user is a parent or grandparent of the baby. */
    public boolean isFamily() {
        if (isDadOrMom())
            return true;
        return "grandpa".equals(relation) || "grandma".equals(relation)
                || "grandpa_law".equals(relation) || "grandma_law".equals(relation);
    }

    public boolean isManager() {
        return "can_manage".equals(permission);
    }

    public boolean isVipAccount() {
        return vip_expiration > System.currentTimeMillis() / 1000;
    }

    /** Uploading needs VIP: the free space is used up. */
    public boolean isNeedMoney() {
        return space_overflow && !isVipAccount();
    }

    /** The VIP expiration day, yyyy-MM-dd. */
    public String getVipTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(vip_expiration * 1000));
    }

    public String getVIPStateDesc() {
        if (isVipAccount())
            return Global.getString(R.string.baby_vip_state_vip, getVipTime());
        if (vip_expiration > 0)
            return Global.getString(R.string.baby_vip_state_expired, getVipTime());
        return Global.getString(R.string.baby_vip_state_space, formatSize(space_used), formatSize(total_space));
    }

    private static String formatSize(long bytes) {
        if (bytes >= 1024L * 1024 * 1024)
            return String.format(Locale.US, "%.1fGB", bytes / (1024f * 1024 * 1024));
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024));
    }

    private static Date parseDay(String day) {
        if (TextUtils.isEmpty(day))
            return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }
}
