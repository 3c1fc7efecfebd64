package com.seltanex.timehut.views.babybook.beans;

import android.content.Context;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.seltanex.timehut.views.home.list.beans.eventbus.UploadBirthdayPhotosEvent;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * The tip at the head of a child's timeline: a birthday today, or an album of this day in an
 * earlier year. Once read (opened or closed) it is not shown again.
 */
public class BabyBookHomeTipsBean {
    public static final String TYPE_BIRTHDAY = "birthday";
    public static final String TYPE_YESTERYEAR = "yesteryear";

    public String type;
    public String message;
    public String picture_url;
    /** When the earlier album was taken, in seconds. */
    public long taken_at_gmt;
    public String event_id;
    public long babyId;

    public boolean isBirthday() {
        return TYPE_BIRTHDAY.equals(type);
    }

    public boolean isYesterYear() {
        return TYPE_YESTERYEAR.equals(type);
    }

    public boolean isReaded() {
        return readKey().equals(SharedPreferenceProvider.getInstance().getUserSP().getString(spKey(babyId), null));
    }

    public void setRead(long babyId) {
        SharedPreferenceProvider.getInstance().putUserSPString(spKey(babyId), readKey());
    }

    /** The child's birthday, or null when unknown. */
    public Date getBirthday() {
        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        return member != null && member.getMBirthday() != null ? new Date(member.getMBirthday()) : null;
    }

    public String getDisplayName() {
        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        return member != null ? member.getMDisplayName() : "";
    }

    /** A birthday asks for the day's photos; an earlier year's album opens it. */
    public void open(Context context) {
        setRead(babyId);
        if (isBirthday()) {
            EventBus.getDefault().post(new UploadBirthdayPhotosEvent());
        } else if (isYesterYear()) {
            AlbumSocialActivity.launchActivity(context, new AlbumSocialEnterBean(event_id).setFromWhere("on_this_day"));
        }
    }

    private static String spKey(long babyId) {
        return "HOME_TIPS_READ_" + babyId;
    }

    private String readKey() {
        return type + "_" + taken_at_gmt;
    }
}
