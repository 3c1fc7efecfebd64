package com.seltanex.timehut.views.timecaps;

import android.text.TextUtils;

import com.seltanex.timehut.models.TimeCapsule;

import java.util.Date;

/**
 * Helpers for sent letters.
 */
public class TimeCapsuleUtils {

    /**
     * Whether the reveal case, reveal date, mail address or privacy of the letter differ from the
     * given earlier values.
     */
    public static boolean isPropertyModified(String orgRevealCase, Date orgRevealOn, String orgMailTo, String orgPrivacy, TimeCapsule tc) {
        if (!TextUtils.equals(orgRevealCase, tc.reveal_case))
            return true;
        long org = orgRevealOn == null ? -1 : orgRevealOn.getTime();
        long now = tc.reveal_on == null ? -1 : tc.reveal_on.getTime();
        if (org != now)
            return true;
        if (!TextUtils.equals(orgMailTo, tc.mail_to))
            return true;
        return !TextUtils.equals(orgPrivacy, tc.privacy);
    }
}
