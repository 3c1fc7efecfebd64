/*
 * Holds the signed-in user in a static field, persisted as Gson JSON under a single
 * user-preference key. initUser restores it on the prime thread only if no user is set; a missing,
 * empty or unparsable entry yields a placeholder User with id -1. setUser replaces the user. For a
 * non-null user it posts an update event, gives MemberProvider a "self" member and both sort
 * orders, and saves the JSON asynchronously. Readers treat id -1 as "no user".
 */
package com.seltanex.timehut.repository.provider;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.models.event.UpdateUserEvent;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

public class UserProvider {

    private static final String USER_SP = "USER_SP";
    /**
     * Volatile so that the unsynchronized getters see the latest assignment made under the class
     * lock.
     */
    private static volatile User gUser;

    public static void initUser() {
        ThreadHelper.runOnPrimeThread(() -> resetUser());
    }

    private static synchronized void resetUser() {
        // Returning here means a setUser that ran before this restore is not overwritten by stale
        // stored data.
        if (gUser != null) return;
        if (!SharedPreferenceProvider.getInstance().getUserSP().contains(USER_SP)) {
            gUser = new User(-1);
            return;
        }

        String userSP = SharedPreferenceProvider.getInstance().getUserSP().getString(USER_SP, "");
        if (TextUtils.isEmpty(userSP)){
            gUser = new User(-1);
            return;
        }

        Gson gson = new Gson();

        try {
            gUser = gson.fromJson(userSP, User.class);
            MemberProvider.getInstance().saveServerChatSort(gUser.close_family_ids);
        }catch (Exception e) {
            gUser = new User(-1);
        }
    }

    public static synchronized void setUser(User user) {
        gUser = user;

        // A null user becomes the placeholder with no event, and the persisted JSON is removed.
        if (gUser == null) {
            gUser = new User(-1);
            SharedPreferenceProvider.getInstance().removeUserSP(USER_SP);
        } else {
            EventBus.getDefault().post(new UpdateUserEvent(user));

            UserEntity me = new UserEntity(user);
            me.relation = "self";
            MemberProvider.getInstance().updateMemberCache(me);
            MemberProvider.getInstance().saveServerChatSort(user.close_family_ids);
            MemberProvider.getInstance().saveServerTimelineSort(user.timeline_family_ids);

            // The write reads gUser when it runs, so it persists whatever user is current at that
            // moment, not necessarily this one.
            ThreadHelper.runOnPrimeThread(() -> {
                if (gUser != null) {
                    SharedPreferenceProvider.getInstance().putUserSPString(USER_SP, new Gson().toJson(gUser));
                } else {
                    SharedPreferenceProvider.getInstance().removeUserSP(USER_SP);
                }
            });
        }

        // For a null argument this passes the placeholder's id, -1.
        StatisticsProcesser.getInstance().setUserId(gUser.id);
    }

    public static long getUserId() {
        return gUser != null ? gUser.id : -1;
    }

    public static boolean hasUser() {
        return gUser != null && gUser.id != -1;
    }

    public static User getUser() {
        return gUser;
    }

    public static boolean isRegisteredFromMainlandUser() {
        // Requires a real user whose country is "china" or "cn", compared case-insensitively.
        return gUser != null && gUser.id != -1 && ("china".equalsIgnoreCase(gUser.country) || "cn".equalsIgnoreCase(gUser.country));
    }

}
