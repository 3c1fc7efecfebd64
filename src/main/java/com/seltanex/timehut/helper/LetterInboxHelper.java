/*
 * Stores one Inbox for each member as Gson JSON under KEY plus the member id, through
 * getUserSPString and putUserSPString. Each put reads the saved inbox, or a blank one, sets a
 * single field and writes the whole object back, so the other fields are kept.
 */
package com.seltanex.timehut.helper;

import android.text.TextUtils;

import com.seltanex.timehut.app.Global;
import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * Where letters to a family member are also sent (mail, phone), kept per member in the user's
 * preferences.
 */
public class LetterInboxHelper {
    private static final String KEY = "LETTER_INBOX_";

    public static class Inbox {
        public String mail;
        public String phone;
        public String phoneCode;
    }

    /**
     * null when nothing was saved for the member.
     */
    public static Inbox getInbox(String memberId) {
        String json = SharedPreferenceProvider.getInstance().getUserSPString(KEY + memberId, null);
        // A missing key (default null) and an empty string both count as no inbox.
        if (TextUtils.isEmpty(json))
            return null;
        return Global.getGson().fromJson(json, Inbox.class);
    }

    public static void putMail(String memberId, String mail) {
        Inbox inbox = getOrNew(memberId);
        inbox.mail = mail;
        save(memberId, inbox);
    }

    public static void putPhone(String memberId, String phone) {
        Inbox inbox = getOrNew(memberId);
        inbox.phone = phone;
        save(memberId, inbox);
    }

    public static void putPhoneCode(String memberId, String phoneCode) {
        Inbox inbox = getOrNew(memberId);
        inbox.phoneCode = phoneCode;
        save(memberId, inbox);
    }

    /**
     * In a new Inbox every field stays null until a put sets it.
     */
    private static Inbox getOrNew(String memberId) {
        Inbox inbox = getInbox(memberId);
        return inbox != null ? inbox : new Inbox();
    }

    private static void save(String memberId, Inbox inbox) {
        SharedPreferenceProvider.getInstance().putUserSPString(KEY + memberId, Global.getGson().toJson(inbox));
    }
}
