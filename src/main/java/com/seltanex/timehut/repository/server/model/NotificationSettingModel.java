package com.seltanex.timehut.repository.server.model;

import com.google.gson.Gson;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.List;

/**
 * The user's notification switches (setting), cached per user in preferences.
 */
public class NotificationSettingModel {
    private static final String NOTIFICATION_SETTING = "notification_setting";

    public boolean mail_upload;
    public boolean push_upload;
    public boolean push_new_caption;
    public boolean push_comment_like;
    public boolean push_buddy_request;
    public boolean push_buddy_update;
    public boolean push_yesteryear_moment;
    public List<AuthSNSPlatformModel> authentications;

    public void saveNotificationSettingModel() {
        SharedPreferenceProvider.getInstance().putUserSPString(NOTIFICATION_SETTING, new Gson().toJson(this));
    }

    /**
     * The cached model, or null when none was saved or it cannot be read.
     */
    public static NotificationSettingModel getNotificationSettingModel() {
        String str = SharedPreferenceProvider.getInstance().getUserSP().getString(NOTIFICATION_SETTING, null);
        try {
            return new Gson().fromJson(str, NotificationSettingModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
