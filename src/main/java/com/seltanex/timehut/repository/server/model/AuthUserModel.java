/*
 * Holds the server's authentication response and applies it to the app session in init. init sets
 * the auth token, server URL config, linked accounts, babies, current user, member and statistics
 * flags, notification settings, CDN override, push subscription, preference values, per-baby event
 * markers, a sticky binding prompt, blocked-content info and IM login. When registration info is
 * present, init returns at once, so a response that still needs registration changes none of this
 * state. The order of steps matters: the user is set before the member lookup that reads its id,
 * and each baby is initialised before the provider is reset with the list.
 */
package com.seltanex.timehut.repository.server.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.client.PushUtils;
import com.seltanex.timehut.models.AuthenticationsModel;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.models.event.NeedBindWechatEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.views.im.chat.THIMClient;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.List;

import velvenor.freedom.os.executor.BackTaskEngine;

import org.greenrobot.eventbus.EventBus;

public class AuthUserModel extends BasicModel {
    public AuthRegisterInfo auth_registration_info;
    public List<AuthSNSPlatformModel> authentications;
    public String auth_token;
    public long[] since_zero_bids;//这些Event请求补全
    public CDNCover service_move;
    public ServerUrls config;
    public NotificationSettingModel setting;
    public List<Baby> babies;
    public List<Baby> followed_babies;
    public User user;
    public User assistant;
    public boolean replenish;
    public boolean replenish_new;
    public String moment_map;
    public boolean can_skip;
    public boolean evaluated_dialog;
    public int invite_count;
    public boolean need_bind_wechat;
    public boolean need_bind_facebook;
    public String one_step_token;
    //内容屏蔽信息
    public UserBlockedInfo report_info;
    public boolean finvitation_with_relation;
    public boolean support_accelerate;

    public AuthUserModel(){
    }

    @Override
    public void init() {
        // Registration info marks an account that is not yet complete, so the token, user,
        // providers and preferences stay untouched.
        if (auth_registration_info != null)
            return;

        if (!TextUtils.isEmpty(auth_token))
            THNetworkHelper.setAuthToken(auth_token);

        // config.init installs the URLs and globals before the tag flags are saved. The same
        // config later supplies bind_phone_dialog_notify_days, and 0 is stored when config is
        // null.
        if(config != null) {
            config.init();
            config.saveTagConfig();
        }

        if(authentications != null) {
            new AuthenticationsModel(authentications).saveAuthenticationsModel();
        }
        // The response has no baby list, but the app still counts babies for the current user. The
        // list is logged and refilled from BabyServerFactory, so the provider is not reset with
        // nothing.
        if(babies == null && Global.getCurrentUserBabyCount() > 0) {
            LogForServer.e("AUTH真的没有Baby", "babies:" + babies);
            babies = BabyServerFactory.getBabies();
        }
        if(babies != null) {
            // Every baby is initialised before the whole list is handed to the provider.
            for (int i = 0; i < babies.size(); i++) {
                babies.get(i).init();
            }
            BabyProvider.getInstance().resetBabiesAndBuddiesFromServer(babies, 3);
        }

        // The user must be set first, because the member lookup below builds its id from
        // UserProvider.getUserId() turned into a String.
        UserProvider.setUser(user);
        if (Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
            if (member != null) {
                StatisticsProcesser.getInstance().setIsVIPAccount(member.isMVIP());
            }
            StatisticsProcesser.getInstance().setIsFamilyVersion(true);
            // moment_map is stored only when non-empty, so an empty value keeps the map type saved
            // earlier.
            if (!TextUtils.isEmpty(moment_map))
                SharedPreferenceProvider.getInstance().putUserSPString("USER_MAP_TYPE", moment_map);
        } else {
            StatisticsProcesser.getInstance().setIsFamilyVersion(false);
        }

        MemberProvider.getInstance().setAssistant(assistant);
        MemberProvider.getInstance().forceSetCurrentMemberIdToMyself();
        if (setting != null)
            setting.saveNotificationSettingModel();
        MemberProvider.getInstance().refreshFromServerImmediately(getClass().getSimpleName());

        THNetworkHelper.coverCDN(service_move);

        PushUtils.subscribe();

        SharedPreferenceProvider.getInstance().putAppSPInt("bind_phone_dialog_notify_days", config != null ? config.bind_phone_dialog_notify_days : 0);
        if (evaluated_dialog)
            SharedPreferenceProvider.getInstance().putAppSPBoolean("APP_RATE_FLOAG" + user.id, true);

        // For each listed baby id, the stored last-update-since value for that baby's events is
        // removed.
        if (since_zero_bids != null)
            for (long id : since_zero_bids) {
                NEventsFactory.getInstance().removeEventsLastUpdateSinceByBabyId(id);
            }

        // Either flag posts a single sticky event. EventBus keeps it, so subscribers that register
        // later still receive it.
        if (need_bind_wechat || need_bind_facebook) {
            EventBus.getDefault().postSticky(new NeedBindWechatEvent());
        }

        // Preference writes for blocked content run on a background task. Without report_info only
        // the stored reason is removed, and the saved contact phone is left as it is. Otherwise
        // both values go through one editor and a single apply.
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (report_info == null) {
                    SharedPreferenceProvider.getInstance().removeUserSP("blockedReason");
                    return;
                }

                SharedPreferences.Editor editor = SharedPreferenceProvider.getInstance().getUserSPEditor();

                editor.putString("blockedReason", report_info.reason);
                editor.putString("contactPhone", report_info.telephone);
                editor.apply();
            }
        });

        THIMClient.login();

        GlobalData.gInviteType2 = finvitation_with_relation;
        GlobalData.gServerSupportUploadAcc = support_accelerate;
    }

    public static class AuthRegisterInfo {
        public String name;
        public String provider;
        public String profile_picture;
        public String auth_registration_token;
    }

    public static class CDNCover {
        public String qiniu;
        public String s3;
        public String aliyun_cn;
        public String aliyun_hk;
        public String aliyun_sg;
        public String aliyun_au;
        public String aliyun_jp;
        public String aliyun_sv;
        public String upyun;
    }
}
