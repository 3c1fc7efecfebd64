/*
 * Process-wide state shared between screens as public static fields, plus helpers for a diary
 * draft and an in-memory comment cache. The diary draft lives in HOME_DIARY_CACHE_TEXT. It is
 * loaded lazily from the user preferences key "HOME_DIARY_DRAFT" and written back there, and
 * clearing it resets both the field and the key. The comment cache is a map created on first use
 * that is never persisted. deleteDataAboutUserId wipes the per-user local stores, while
 * resetAllGlobaoData only resets the refresh counter and updating flag.
 */
package com.seltanex.timehut.app;

import android.text.TextUtils;
import android.util.Pair;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.db.dba.CalendarDBA;
import com.seltanex.timehut.repository.db.dba.EventUUIDMappingDBA;
import com.seltanex.timehut.repository.db.dba.MapMomentOfflineDBA;
import com.seltanex.timehut.repository.db.dba.NotificationHintDBA;
import com.seltanex.timehut.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.timehut.repository.db.dba.WhisperDBA;
import com.seltanex.timehut.repository.server.model.THSystemDialogBean;
import com.seltanex.timehut.views.babybook.home.models.TimelineItemWithEventBase;
import com.seltanex.timehut.views.home.MainHome.ad.db.ADDBA;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.notification.NotificationManager;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import velvenor.freedom.os.io.IOHelper;

public class GlobalData {

    public static HashSet<String> feedIdCache;
    public static List<NMoment> selectedMoments;
    private static HashMap<String, String> babybookCmtCache;
    public static List<NMoment> allMoments;
    public static boolean gInviteType2;

    public static HashSet<String> forceRepeatMomentClientIds = new HashSet<>();


    public static Pair<String, String> updateEventsCaptionCache = null;
    public static boolean isUpdateingData = false;
    public static int onPullDownRefreshCount = 0;

    public static IMember gRegisterLastCreateMember = null;
    public static Integer gRegisterLastCreateMemberAge = null;
    public static String gConnectId;

    public static String gChangeEventsCoverId;
    public static String gEventsDeleteId;
    public static TagDetailEntity gWeightTag;
    public static TagDetailEntity gHeightTag;

    public static Boolean hasNewWeightTag;
    public static Boolean hasNewHeightTag;
    public static boolean hasNewFamilyTag;


    /**
     * Read once at class initialization and defaults to true when "RESUMEABLE_UPLOAD" is absent; a
     * later preference change is not seen unless this field is reassigned.
     */
    public static boolean gBigFileResumeableUpload = SharedPreferenceProvider.getInstance().getAppSP()
            .getBoolean("RESUMEABLE_UPLOAD", true);
    public static boolean isFromMyselfTimeAIGuide = false;
    /**
     * Built once at class initialization from the cache folder, giving a path such as "<cache
     * folder>/THAvatar.jpg".
     */
    public static String gTHAvatarLocalPath = IOHelper.getCacheFolder() + "/THAvatar.jpg";


    public static Integer gNeedUploadAccTimes;

    public static TimelineItemWithEventBase updateEventInAlbumSocial;
    public static Boolean gServerSupportUploadAcc;
    public static HashMap<String, String> gViewAccMap;

    public static String gDefaultToUploaderMemberId;
    public static String gFeedAvatarUrl;

    public static Boolean gIsMyTimelineHasnotData;

    public static String auth_registration_token;

    public static Boolean isGoogleMapFirstLoad;

    public static HashMap<String, Long> gChatUploadStateCache;

    public static THSystemDialogBean gTHSystemDialogBean;
    public static String gIgnorePermissionDataId;

    public static boolean isMainActivityLaunched = false;
    public static boolean postStatisticsDataToOurServer = true;

    public static String HOME_DIARY_PRIVACY;
    public static String HOME_DIARY_CACHE_TEXT;
    public static Boolean STATISTICS_4_AI_UPLOAD;

    public static Boolean DIARY_FAST_PUBLISHING;

    public static Boolean reoprtOnce;

    /**
     * Null means the draft has not been read yet, so only the first call loads it from preferences
     * ("" if missing). Later calls return the in-memory value, including text assigned directly
     * but never saved.
     */
    public static String getDiaryDraft () {
        if(HOME_DIARY_CACHE_TEXT == null)
            HOME_DIARY_CACHE_TEXT = SharedPreferenceProvider.getInstance().getUserSPString("HOME_DIARY_DRAFT", "");
        return HOME_DIARY_CACHE_TEXT;
    }

    /**
     * Blank or null text removes the stored key through clearDiaryDraft instead of persisting an
     * empty string.
     */
    public static void saveDiaryDraft() {
        if (TextUtils.isEmpty(HOME_DIARY_CACHE_TEXT))
            clearDiaryDraft();
        else
            SharedPreferenceProvider.getInstance().putUserSPString("HOME_DIARY_DRAFT", HOME_DIARY_CACHE_TEXT);
    }

    /**
     * Returns null both when the map was never created and when the key is absent.
     */
    public static String getEventCmtCache(String key) {
        if (babybookCmtCache != null)
            return babybookCmtCache.get(key);
        return null;
    }

    /**
     * An empty key is ignored and an empty value acts as a delete, so the map only holds non-empty
     * values; it is created with capacity 2 on the first non-empty put.
     */
    public static void putEventCmtCache(String key, String value) {
        if (TextUtils.isEmpty(key))
            return;
        if (TextUtils.isEmpty(value)) {
            if (babybookCmtCache != null)
                babybookCmtCache.remove(key);
        } else {
            if (babybookCmtCache == null)
                babybookCmtCache = new HashMap<>(2);
            babybookCmtCache.put(key, value);
        }
    }

    public static void clearDiaryDraft() {
        // Set to "" rather than null so the next getDiaryDraft does not reload the removed
        // preference.
        HOME_DIARY_CACHE_TEXT = "";
        SharedPreferenceProvider.getInstance().removeUserSP("HOME_DIARY_DRAFT");
    }

    public static void resetAllGlobaoData() {
        onPullDownRefreshCount = 0;
        GlobalData.isUpdateingData = false;
    }

    /**
     * Clears each per-user local store, then the baby count and notification data, and forgets the
     * feed avatar URL; other fields such as selectedMoments or the diary draft keep their values.
     */
    public static void deleteDataAboutUserId() {
        NEventsFactory.getInstance().deleteAllData();
        NMomentFactory.getInstance().deleteAllData();
        TimeCapsuleDBA.getInstance().deleteAllData();
        WhisperDBA.getInstance().deleteAllData();
        CalendarDBA.getInstance().deleteAllData();
        EventUUIDMappingDBA.getInstance().deleteAllData();
        NotificationHintDBA.getInstance().deleteAllData();
        // Unlike the singleton stores above, ADDBA is created fresh and given the table name to
        // clear.
        new ADDBA().deleteAllData("ad_cache");
        MapMomentOfflineDBA.getInstance().deleteAllData();

        Global.clearCurrentUserBabyCount();
        NotificationManager.getInstance().clearAllData();

        gFeedAvatarUrl = null;
    }

}
