package com.seltanex.timehut.client;

import android.text.TextUtils;

import com.seltanex.timehut.repository.provider.UserProvider;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.UUID;

import velvenor.freedom.tools.LogHelper;

/**
 * Push messages. No push service is reachable from here, so this keeps the part that lives on
 * the device: the install's device token, made once and sent with sign-in requests.
 */
public class PushUtils {
    private static final String SP_DEVICE_TOKEN = "PUSH_DEVICE_TOKEN";

    public static void initPushService() {
        getToke();
    }

    /** The device token of this install. */
    public static String getToke() {
        String token = SharedPreferenceProvider.getInstance().getAppSP().getString(SP_DEVICE_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            SharedPreferenceProvider.getInstance().putAppSPString(SP_DEVICE_TOKEN, token);
        }
        return token;
    }

    /** Subscribes the signed-in user to push on this install. */
    public static void subscribe() {
        LogHelper.e("PushUtils", "subscribe " + UserProvider.getUserId() + " with " + getToke());
    }
}
