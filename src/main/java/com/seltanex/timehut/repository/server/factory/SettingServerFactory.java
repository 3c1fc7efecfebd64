/*
 * Reads and changes the user's notification switches through the setting service. Each public put
 * method only names its switch key and hands it to putSetting, which sends that key alone with
 * "true" or "false". All calls are asynchronous, and results come back through the given callback.
 */
package com.seltanex.timehut.repository.server.factory;

import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.server.model.NotificationSettingModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The notification switches. Each put changes one switch; the reply is the whole model.
 */
public class SettingServerFactory {

    public static void getSettings(THDataCallback<NotificationSettingModel> callback) {
        ServerServiceFactory.getSettingService().getSettings().enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void putSetting4MailUpload(boolean on, THDataCallback<NotificationSettingModel> callback) {
        putSetting("mail_upload", on, callback);
    }

    public static void putSetting4PushUpload(boolean on, THDataCallback<NotificationSettingModel> callback) {
        putSetting("push_upload", on, callback);
    }

    public static void putSetting4PushNewCaption(boolean on, THDataCallback<NotificationSettingModel> callback) {
        putSetting("push_new_caption", on, callback);
    }

    public static void putSetting4PushCommentLike(boolean on, THDataCallback<NotificationSettingModel> callback) {
        putSetting("push_comment_like", on, callback);
    }

    public static void putSetting4PushBuddyRequest(boolean on, THDataCallback<NotificationSettingModel> callback) {
        putSetting("push_buddy_request", on, callback);
    }

    public static void putSetting4PushBuddyUpdate(boolean on, THDataCallback<NotificationSettingModel> callback) {
        putSetting("push_buddy_update", on, callback);
    }

    public static void putSetting4PushYesteryearMoment(boolean on, THDataCallback<NotificationSettingModel> callback) {
        putSetting("push_yesteryear_moment", on, callback);
    }

    private static void putSetting(String key, boolean on, THDataCallback<NotificationSettingModel> callback) {
        // A new map per call, so each request carries exactly one switch.
        Map<String, String> fields = new HashMap<>();
        // Example: putSetting4PushUpload(false) sends the field setting[push_upload] with the
        // value "false".
        fields.put("setting[" + key + "]", String.valueOf(on));
        ServerServiceFactory.getSettingService().updateSettings(fields).enqueue(new THRetrofitCallback<>(callback));
    }
}
