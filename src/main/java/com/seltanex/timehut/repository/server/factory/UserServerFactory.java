package com.seltanex.timehut.repository.server.factory;

import android.text.TextUtils;

import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.server.helper.ServerHelper;
import com.seltanex.timehut.repository.server.model.AuthSNSPlatformModel;
import com.seltanex.timehut.repository.server.model.AuthUserModel;
import com.seltanex.timehut.repository.server.model.EmailCheckModel;
import com.seltanex.timehut.repository.server.model.FeedbackItemList;
import com.seltanex.timehut.repository.server.model.MapBindTipBean;
import com.seltanex.timehut.repository.server.model.MomentsShareServerBean;
import com.seltanex.timehut.repository.server.model.ShareIconListModel;
import com.seltanex.timehut.repository.server.model.TimelineMemberSortBean;
import com.seltanex.timehut.views.im.expression.bean.ExpressionBean;
import com.seltanex.timehut.views.im.views.map.skin.model.MapSkinsServerModel;
import com.seltanex.timehut.views.pig2019.beans.TimeLineUpdateMsg;
import com.seltanex.timehut.views.pig2019.chat.share.bean.ShareInfoBean;

import java.util.HashMap;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Static entry points for the account and the user's own data. Callback methods queue the
 * request; a successful AuthUserModel is applied to the app (token, user, babies...) by its
 * init() before the callback runs.
 */
public class UserServerFactory {
    /**
     * Where the account was signed up from.
     */
    private static final String SIGN_UP_FROM = "android";

    public static void loginWithSNSAccountAuth(String accessToken, String provider, long expiresAt, String deviceToken,
                                               String signUpRef, THDataCallback<AuthUserModel> callback) {
        ServerServiceFactory.getUserService().loginWithSNSAccountAuth(provider, String.valueOf(expiresAt), deviceToken,
                accessToken, signUpRef, SIGN_UP_FROM, null).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Ends the session of authToken on the server; the token is refused from then on.
     */
    public static void signOut(String authToken) {
        ServerServiceFactory.getUserService().deleteSubscribe(authToken, "delete").enqueue(new THRetrofitCallback<>(false, null));
    }

    /**
     * Blocking: renews the session and applies the reply. null when the request fails.
     */
    public static AuthUserModel auth(String deviceToken) {
        try {
            AuthUserModel model = (TextUtils.isEmpty(deviceToken)
                    ? ServerServiceFactory.getUserService().authWithoutToken("")
                    : ServerServiceFactory.getUserService().auth(deviceToken)).execute().body();
            if (model != null)
                model.init();
            return model;
        } catch (Exception e) {
            LogHelper.e("auth", e.getMessage());
            return null;
        }
    }

    /**
     * The reply is stamped with the time it was fetched, which canUpdate() reads.
     */
    public static Observable<ShareIconListModel> getShareIconConfig() {
        return ServerServiceFactory.getUserService().getShareIconConfig().map(model -> {
            if (model != null)
                model.lastUpdateTime = System.currentTimeMillis();
            return model;
        });
    }

    public static void registerWithEmail(String email, String password, String signUpRef, String deviceToken,
                                         THDataCallback<AuthUserModel> callback) {
        ServerServiceFactory.getUserService().register(email, password, null, null, signUpRef, SIGN_UP_FROM,
                deviceToken, null, null, null, null).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void login(String phone, String phoneCode, String password, String signUpRef, String verifyCode,
                             String deviceToken, THDataCallback<AuthUserModel> callback) {
        login(phone, phoneCode, password, signUpRef, verifyCode, deviceToken, null, callback);
    }

    /**
     * Signs in with a password or, when password is empty, with the SMS code.
     */
    public static void login(String phone, String phoneCode, String password, String signUpRef, String verifyCode,
                             String deviceToken, String authRegistrationToken, THDataCallback<AuthUserModel> callback) {
        ServerServiceFactory.getUserService().signIn(phone, phoneCode, TextUtils.isEmpty(password) ? null : password,
                signUpRef, verifyCode, deviceToken, authRegistrationToken).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * from carries the claim action ("adopted": a new account although a relative made one for
     * this phone); connect_id the invite code found on the clipboard.
     */
    public static void registerWithPhone(String phone, String phoneCode, String password, String signUpRef, String deviceToken,
                                         String verifyCode, String from, String authRegistrationToken,
                                         THDataCallback<AuthUserModel> callback) {
        ServerServiceFactory.getUserService().register(null, TextUtils.isEmpty(password) ? null : password, phone, phoneCode,
                signUpRef, SIGN_UP_FROM, deviceToken, verifyCode, from, authRegistrationToken,
                GlobalData.gConnectId).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * reset true asks for a code to reset the password rather than to sign in.
     */
    public static void sendVerifyCode(String phone, String phoneCode, boolean reset, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getUserService().sendVerifyCodes(String.valueOf(reset), phone, phoneCode)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void resetPassword(String phone, String phoneCode, String password, String verifyCode,
                                     THDataCallback<AuthUserModel> callback) {
        ServerServiceFactory.getUserService().resetPassword(phone, phoneCode, password, verifyCode, "true")
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void checkLogin(String login, String phoneCode, THDataCallback<EmailCheckModel> callback) {
        ServerServiceFactory.getUserService().checkLogin(login, phoneCode).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * avatarPath is a local image file, or null to keep the avatar.
     */
    public static void updateUserInfo(String name, String nickname, String birthday, String gender, String location,
                                      String avatarPath, THDataCallback<User> callback) {
        ServerServiceFactory.getUserService().updateUserInfo(name, nickname, birthday, gender, location,
                ServerHelper.getPartFromPath(avatarPath, "user[profile_picture]")).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateAvatar(String avatarPath, THDataCallback<User> callback) {
        ServerServiceFactory.getUserService().updateAvatar(ServerHelper.getPartFromPath(avatarPath, "user[profile_picture]"))
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Whether the user rated the app (true) or skipped. Nothing is reported back.
     */
    public static void setMarkedState(boolean rated) {
        ServerServiceFactory.getUserService().setMarkedState(String.valueOf(rated)).enqueue(new THRetrofitCallback<>(false, null));
    }

    /**
     * type is "moments" for pictures or "event" for albums; ids are theirs.
     */
    public static void share2Family(List<Long> toUserIds, String message, String type, List<String> ids,
                                    THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getUserService().share2Family(toUserIds.toArray(new Long[0]), message, type,
                ids.toArray(new String[0])).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Shares the moments of a map area, named locationName around lat/lng.
     */
    public static void shareAlbumMap2Family(List<Long> toUserIds, String message, String locationName, double lat, double lng,
                                            String coordinateType, List<String> ids, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getUserService().shareAlbumMap2Family(toUserIds.toArray(new Long[0]), message, locationName,
                lat, lng, coordinateType, "moments", ids.toArray(new String[0])).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Makes a share link for the moments of a map area (no recipients), to send to other apps.
     */
    public static void getShareAlbumMapInfoBean(List<String> ids, String locationName, double lat, double lng,
                                                String coordinateType, THDataCallback<ShareInfoBean> callback) {
        ServerServiceFactory.getUserService().getShareAlbumMapInfoBean("moments", ids.toArray(new String[0]), locationName,
                lat, lng, coordinateType).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getMomentsShares(String shareId, THDataCallback<MomentsShareServerBean> callback) {
        ServerServiceFactory.getUserService().getMomentsShares(shareId).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Tells the server the new user finished signing up. Nothing is reported back.
     */
    public static void notifyServerRegisterDone() {
        ServerServiceFactory.getUserService().notifyServerRegisterDone().enqueue(new THRetrofitCallback<>(false, null));
    }

    /**
     * The chat's sticker groups; version is the one the app holds (null: none). Errors are not
     * shown.
     */
    public static void getExpressionBean(String version, THDataCallback<ExpressionBean> callback) {
        ServerServiceFactory.getUserService().getExpressionBean(version).enqueue(new THRetrofitCallback<>(false, callback));
    }

    /**
     * The looks the photo map can take.
     */
    public static void getMapSkins(THDataCallback<MapSkinsServerModel> callback) {
        ServerServiceFactory.getUserService().getMapSkins().enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getHomeMapTipShowViewModel(THDataCallback<MapBindTipBean> callback) {
        ServerServiceFactory.getUserService().getHomeMapTipShowViewModel().enqueue(new THRetrofitCallback<>(false, callback));
    }

    /**
     * Blocking: what each member's family uploaded lately, by member id. null when the request
     * fails.
     */
    public static HashMap<String, TimeLineUpdateMsg> getMemberUploadActions() {
        try {
            return ServerServiceFactory.getUserService().getMemberUploadActions().execute().body();
        } catch (Exception e) {
            LogHelper.e("upload_actions", e.getMessage());
            return null;
        }
    }

    /**
     * Sends a feedback; nothing is requested until the Observable is subscribed.
     */
    public static Observable<ResponseBody> feedback(String content, String category) {
        return ServerServiceFactory.getUserService().feedback(DeviceUtils.getDeviceName(), content, null, category, null);
    }

    public static void getFeedback(int page, THDataCallback<FeedbackItemList> callback) {
        ServerServiceFactory.getUserService().getFeedback(page).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Binds a phone (with the code sent to it) or an email (with a password) to the account.
     */
    public static void bindLogin(String phone, String phoneCode, String email, String password, String verifyCode,
                                 THDataCallback<User> callback) {
        ServerServiceFactory.getUserService().bindLogin(phone, phoneCode, email, password, verifyCode)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Links an outside account (provider "facebook") that handed out accessToken to the user.
     */
    public static void connectSNSAccountAuth(String provider, String accessToken, long expiresAt,
                                             THDataCallback<AuthSNSPlatformModel> callback) {
        ServerServiceFactory.getUserService().connectSNSAccountAuth(provider, String.valueOf(expiresAt), accessToken)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Saves the order of the timeline's members (member ids). */
    public static void updateTimelineMemberSort(List<String> memberIds, THDataCallback<User> callback) {
        ServerServiceFactory.getUserService().updateTimelineMemberSort(new TimelineMemberSortBean(memberIds))
                .enqueue(new THRetrofitCallback<>(callback));
    }
}
