package com.seltanex.timehut.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.belvitro.THAI;
import com.google.gson.Gson;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.BabyBuddyOrder;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.ShareIconListModel;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.views.auth.loading.LoadingActivity;
import com.seltanex.timehut.views.auth.loading.helper.LoginLogicHelper;
import com.seltanex.timehut.views.im.chat.THIMClient;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

/**
 * App-wide entry points: resources without a context, the signed-in session (log out, log in
 * again, go home), the account's region and edition, and the small preferences the screens
 * share.
 */
public class Global {

    public static boolean initedContext = false;
    private static Context sContext;

    public static final AppStoreHolder APP_STORE_HOLDER = new AppStoreHolder();

    /** Request code of the camera started by startTakePhotoActivity. */
    public static final int REQUEST_TAKE_PHOTO = 8008;

    private static final String LAST_UPLOAD_TIME = "LAST_UPLOAD_TIME";
    private static final String LAST_UPLOAD_TIME_ALERT_DAY = "LAST_UPLOAD_TIME_ALERT_DAY";
    private static final String ALBUM_FOLDER_PATH = "album_folder_path";
    private static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
    private static final String DATA_SAFE = "DATA_SAFE";
    private static final String UPLOAD_WIFI = "UPLOAD_WIFI";
    private static final String AUTO_PLAY_VIDEO = "AUTO_PLAY_VIDEO";
    private static final String BLACK_LIST_USER = "BLACK_LIST_USER";
    private static final String NOT_COMPRESS_USER = "NOT_COMPRESS_USER";

    // ---- context and resources ----

    /**
     * Keeps the context the static helpers read resources from. loadUser also restores the
     * signed-in user saved by the last run.
     */
    public static void initializeContext(Context context, boolean loadUser) {
        sContext = context.getApplicationContext();
        initedContext = true;
        if (loadUser)
            UserProvider.initUser();
    }

    private static Context getContext() {
        return sContext != null ? sContext : TimeHutApplication.getInstance();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return getContext().getResources().getQuantityString(resId, quantity, formatArgs);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static boolean isEnglish() {
        return "en".equals(getContext().getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isChinese() {
        return "zh".equals(getContext().getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The Gson the app stores its models with; same date format as the server's answers.
     */
    public static Gson getGson() {
        return THNetworkHelper.gson;
    }

    /**
     * A resource url of ours as the app loads it: through the acceleration host when one is set.
     */
    public static String getTHResourceUrl(String url) {
        return ImageLoaderHelper.getAccUrl(url);
    }

    // ---- account ----

    /**
     * This build is the family-tree edition (the pig2019 home with its member timelines), which
     * every account uses.
     */
    public static boolean isFamilyTree() {
        return true;
    }

    /**
     * The server area the app talks to is the mainland one.
     */
    public static boolean isMainlandServer() {
        return "cn".equalsIgnoreCase(THNetworkHelper.getArea());
    }

    /**
     * Every account except one registered in mainland China, including no account yet.
     */
    public static boolean isOverseaAccount() {
        return !UserProvider.isRegisteredFromMainlandUser();
    }

    public static boolean isInBlackListUser() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean(BLACK_LIST_USER, false);
    }

    public static boolean isNotCompressUser() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean(NOT_COMPRESS_USER, false);
    }

    public static boolean canUseArcsoftAI() {
        return THAI.Companion.canUseArcsoft();
    }

    // ---- session ----

    public static void logout(Context context) {
        logout(context, true);
    }

    /**
     * Ends the session on the server and in the chat client: token, user, member and baby caches
     * and the user's preferences go, as do the app's notifications. cleanLocalData also empties the
     * local database of the user's moments. Nothing is opened; reLogin shows the sign-in screen.
     */
    public static void logout(Context context, boolean cleanLocalData) {
        if (THNetworkHelper.isLogin())
            UserServerFactory.signOut(THNetworkHelper.getAuthToken());
        THIMClient.logout();
        THNetworkHelper.setAuthToken(null);
        UserProvider.setUser(null);
        BabyProvider.getInstance().clear();
        MemberProvider memberProvider = MemberProvider.getInstance();
        memberProvider.setMyDirectLineMemberCache(null);
        memberProvider.setLatestCurrentMemberId(null);
        memberProvider.setAssistant(null);
        memberProvider.saveServerChatSort(null);
        memberProvider.saveServerTimelineSort(null);
        if (cleanLocalData)
            GlobalData.deleteDataAboutUserId();
        SharedPreferenceProvider.getInstance().getUserSPEditor().clear().commit();
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * Opens the sign-in screen as the only screen of the app.
     */
    public static void reLogin(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * After the signed-in user is stored (password set or reset): on to the screen the login
     * rules pick, closing this one.
     */
    public static void setUserAndRedirect(BaseActivityV2 activity) {
        activity.hideProgressDialog();
        LoginLogicHelper.locationPermissionGuideFinishLogic(activity, false);
        activity.finish();
    }

    /**
     * The home screen as a fresh task.
     */
    public static void fastLaunchPigMainActivity(Context context) {
        Pig2019MainActivity.launchActivity(context, true);
    }

    /**
     * Back to the home screen, closing the screens above it.
     */
    public static void startHome(Context context) {
        Intent intent = new Intent(context, Pig2019MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setLastLoginTime(long time) {
        SharedPreferenceProvider.getInstance().putAppSPLong(LAST_LOGIN_TIME, time);
    }

    // ---- actions ----

    /**
     * The camera writes the photo to a new temp file; the result comes back with
     * REQUEST_TAKE_PHOTO and GetContentHelper.getLastTempPic() names the file.
     */
    public static void startTakePhotoActivity(Activity activity) {
        String path = GetContentHelper.newTempPicPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(path));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callAPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Likes an album (or takes the like back): the icon changes at once, with a short bounce when
     * withAnim, and the server's answer goes to the callback.
     */
    public static void postEventLike(final ImageView likeView, int normalRes, int likedRes, String eventId, boolean like,
                                     boolean withAnim, THDataCallback<LikesModel> callback) {
        likeView.setImageResource(like ? likedRes : normalRes);
        if (withAnim) {
            likeView.animate().cancel();
            likeView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200)
                    .withEndAction(() -> likeView.animate().scaleX(1f).scaleY(1f).setDuration(200).start())
                    .start();
        }
        // 2: the like is for an album
        NEventsFactory.getInstance().postEventLikeOrDislike(eventId, like, 2, callback);
    }

    // ---- statistics and logs ----

    /**
     * Sends the statistics still waiting, through the current statistics servers.
     */
    public static void syncStatistics() {
        THNetworkHelper.initStatisticsService();
    }

    public static void toMonitorPlayException(String tag) {
        THStatisticsUtils.recordEventOnlyToOurServer("A_PLAY_MONITOR", tag);
    }

    /**
     * Marks a step of a slow path in the log, with the time it was reached.
     */
    public static void log4Timeout(String tag) {
        LogHelper.e("TI4OUT", tag + System.currentTimeMillis());
    }

    // ---- user preferences ----

    /**
     * The user just uploaded: the "long time no upload" reminders start over.
     */
    public static void saveLastUploadPhotoTime(long babyId) {
        SharedPreferenceProvider.getInstance().putUserSPLong(LAST_UPLOAD_TIME, System.currentTimeMillis());
        SharedPreferenceProvider.getInstance().putUserSPInt(LAST_UPLOAD_TIME_ALERT_DAY, 0);
    }

    public static int getCurrentUserBabyCount() {
        return SharedPreferenceProvider.getInstance().getUserSPInt(Constants.Pref.USER_BABY_COUNT, 0);
    }

    public static void setCurrentUserBabyCount(int count) {
        SharedPreferenceProvider.getInstance().putUserSPInt(Constants.Pref.USER_BABY_COUNT, count);
    }

    public static void clearCurrentUserBabyCount() {
        SharedPreferenceProvider.getInstance().removeUserSP(Constants.Pref.USER_BABY_COUNT);
    }

    /**
     * The user's saved order of babies and buddies, or null when none was saved.
     */
    public static BabyBuddyOrder getBabyAndBuddyOrder() {
        String json = SharedPreferenceProvider.getInstance().getUserSPString(Constants.Pref.BABY_BUDDY_ORDER + UserProvider.getUserId(), null);
        if (TextUtils.isEmpty(json))
            return null;
        return getGson().fromJson(json, BabyBuddyOrder.class);
    }

    /**
     * Sorts the list in place by the saved order; ids the order does not name go last, in the
     * order they had.
     */
    public static void setBabyAndBuddyOrder(List<Baby> list, final List<Long> order) {
        if (order == null)
            return;
        List<Baby> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> Integer.compare(rank(order, a), rank(order, b)));
        list.clear();
        list.addAll(sorted);
    }

    private static int rank(List<Long> order, Baby baby) {
        int i = order.indexOf(baby.getId());
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    public static boolean isNoView(long babyId) {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean(Constants.Pref.NO_VIEW + babyId, false);
    }

    /**
     * The cover the baby's home shows: the skin cover (true) or the baby's own (false).
     */
    public static void setShowSkinCover(long babyId, boolean showSkin) {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(Constants.Pref.COVER_SELECTION + babyId, showSkin);
    }

    public static void setVipStartTime(Date date) {
        SharedPreferenceProvider.getInstance().putAppSPLong(Constants.Pref.VIP_START_TIME, date.getTime());
    }

    public static void setRubbishBinTips() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(Constants.Pref.RUBBISH_BIN_TIP, true);
    }

    /**
     * Whether the user has opened the account security page.
     */
    public static boolean getDataSafe() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean(DATA_SAFE, false);
    }

    public static void setDataSafe() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(DATA_SAFE, true);
    }

    /**
     * Upload only over Wi-Fi.
     */
    public static boolean getUploadWifi() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean(UPLOAD_WIFI, false);
    }

    public static boolean autoPlayVideo() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean(AUTO_PLAY_VIDEO, true);
    }

    // ---- app preferences ----

    public static ShareIconListModel getShareIconConfig() {
        String json = SharedPreferenceProvider.getInstance().getAppSPString(Constants.Pref.SHARE_ICON_CONFIG, null);
        if (TextUtils.isEmpty(json))
            return null;
        return getGson().fromJson(json, ShareIconListModel.class);
    }

    /**
     * Stored with the time of saving, which decides when the config may be fetched again.
     */
    public static void saveShareIconConfig(ShareIconListModel config) {
        config.lastUpdateTime = System.currentTimeMillis();
        SharedPreferenceProvider.getInstance().putAppSPString(Constants.Pref.SHARE_ICON_CONFIG, getGson().toJson(config));
    }

    /**
     * The gallery folder the photo picker showed last (name and bucket id).
     */
    public static String getAlbumFolderPath() {
        return SharedPreferenceProvider.getInstance().getAppSPString(ALBUM_FOLDER_PATH, null);
    }

    public static void setAlbumFolderPath(String path) {
        SharedPreferenceProvider.getInstance().putAppSPString(ALBUM_FOLDER_PATH, path);
    }

    public static String getAlbumFolderBucketId() {
        return SharedPreferenceProvider.getInstance().getAppSPString(Constants.Pref.ALBUM_FOLDER_BUCKET_ID, null);
    }

    public static void setAlbumFolderBucketId(String bucketId) {
        SharedPreferenceProvider.getInstance().putAppSPString(Constants.Pref.ALBUM_FOLDER_BUCKET_ID, bucketId);
    }

    /**
     * How many photos and videos the gallery held when last counted.
     */
    public static int getAlbumSumCount() {
        return SharedPreferenceProvider.getInstance().getAppSPInt(Constants.Pref.ALBUM_SUM_COUNT, 0);
    }

    public static void setAlbumSumCount(int count) {
        SharedPreferenceProvider.getInstance().putAppSPInt(Constants.Pref.ALBUM_SUM_COUNT, count);
    }

    /**
     * The app's page in the store, in the store app or else in the browser.
     */
    public static class AppStoreHolder {
        public Intent getAppStoreIntent() {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        public Intent getAppStoreBrowserIntent() {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        public boolean haveIntent(Context context, Intent intent) {
            return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        }
    }
}
