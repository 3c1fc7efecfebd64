/*
 * Declares, as a Retrofit interface, the HTTP endpoints the client uses for sign-up and sign-in,
 * third-party account links, profile and location updates, sharing, feedback, and several map and
 * timeline reads. Retrofit builds the implementation at runtime from the annotations, so the
 * interface holds no state and no method has to be called before another. Relative paths resolve
 * against the Retrofit instance's base URL, but the three paths that begin with a slash resolve
 * from the host root. Most methods return a Call that does nothing until it is executed or
 * enqueued, and two return RxJava 1 Observables that send the request on subscription.
 */
package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.models.User;
import com.seltanex.timehut.repository.server.model.AuthSNSPlatformModel;
import com.seltanex.timehut.repository.server.model.AuthTokenModel;
import com.seltanex.timehut.repository.server.model.AuthUserModel;
import com.seltanex.timehut.repository.server.model.ChatMemberSortBean;
import com.seltanex.timehut.repository.server.model.EmailCheckModel;
import com.seltanex.timehut.repository.server.model.EmailVerifyResult;
import com.seltanex.timehut.repository.server.model.FeedbackCategories;
import com.seltanex.timehut.repository.server.model.FeedbackItemList;
import com.seltanex.timehut.repository.server.model.MapBindTipBean;
import com.seltanex.timehut.repository.server.model.MomentsShareServerBean;
import com.seltanex.timehut.repository.server.model.PasswordVerifyResult;
import com.seltanex.timehut.repository.server.model.SearchUserResult;
import com.seltanex.timehut.repository.server.model.ServerUrls;
import com.seltanex.timehut.repository.server.model.ShareGiftListModel;
import com.seltanex.timehut.repository.server.model.ShareIconListModel;
import com.seltanex.timehut.repository.server.model.TimelineMemberSortBean;
import com.seltanex.timehut.repository.server.model.UserBabysModel;
import com.seltanex.timehut.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.timehut.views.im.expression.bean.ExpressionBean;
import com.seltanex.timehut.views.im.market.bean.StrangerInfoBean;
import com.seltanex.timehut.views.im.views.map.skin.model.MapSkinsServerModel;
import com.seltanex.timehut.views.pig2019.beans.Pig2019ServerTimeline;
import com.seltanex.timehut.views.pig2019.beans.TimeLineUpdateMsg;
import com.seltanex.timehut.views.pig2019.beans.UserToolboxServerBean;
import com.seltanex.timehut.views.pig2019.chat.share.bean.ShareInfoBean;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {
    @GET("hello")
    Call<ServerUrls> hello();

    /**
     * Under form encoding, Retrofit leaves out a field whose value is null, so a null deviceToken
     * sends the PUT with an empty form body.
     */
    @FormUrlEncoded
    @PUT("session")
    Call<ResponseBody> putPushToken(@Field("device_token") String deviceToken);

    @GET("user/timeline?toolbox=true")
    Call<Pig2019ServerTimeline> getPig2019Timeline();

    @PUT("user/location_auth")
    Call<ResponseBody> notifyServerToPushLocationAuth();

    @GET("user/toolbox")
    Call<UserToolboxServerBean> getUserToolbox();

    /**
     * The id is URL-encoded before it replaces {id}, so a slash in it becomes %2F and does not
     * start a new path segment.
     */
    @GET("shares/{id}")
    Call<MomentsShareServerBean> getMomentsShares(@Path("id") String id);

    /**
     * count is a primitive int, so it is always sent as decimal text (3 becomes count=3), while a
     * null type or from_user_id is dropped.
     */
    @PUT("user/new_moments")
    @FormUrlEncoded
    Call<ResponseBody> notifyServerHasNewPhotos(@Field("type") String momentType, @Field("from_user_id") String from_user_id, @Field("count") int count);

    @GET("emojis")
    Call<ExpressionBean> getExpressionBean(@Query("version") String version);

    /**
     * This posts to the same users endpoint as accountClaimRegisterWithOneKey, and the two differ
     * only in the fields they carry. Null arguments are omitted, so an email sign-up that passes
     * null for phone and phone_code sends neither key.
     */
    @FormUrlEncoded
    @POST("users")
    Call<AuthUserModel> register(
            @Field("user[email]") String email,
            @Field("user[password]") String password,
            @Field("user[phone]") String phone,
            @Field("user[phone_code]") String phone_code,
            @Field("user[sign_up_ref]") String sign_up_ref,
            @Field("user[sign_up_from]") String sign_up_from,
            @Field("device_token") String device_token,
            @Field("verify_code") String verify_code,
            @Field("from") String from,
            @Field("auth_registration_token") String auth_registration_token,
            @Field("connect_id") String connect_id);

    /**
     * Any argument passed as null, such as verify_code on a password login, is left out of the
     * form, so one signature covers requests with different field sets.
     */
    @FormUrlEncoded
    @POST("users/sign_in")
    Call<AuthUserModel> signIn(
            @Field("user[login]") String login,
            @Field("user[phone_code]") String phone_code,
            @Field("user[password]") String password,
            @Field("user[sign_up_ref]") String sign_up_ref,
            @Field("verify_code") String verify_code,
            @Field("device_token") String deviceToken,
            @Field("auth_registration_token") String auth_registration_token);

    @FormUrlEncoded
    @POST("users/one_step_sign_in")
    Call<AuthUserModel> signInWithOneKeyLogin(@Field("one_step") String oneStep,
                                              @Field("device_token") String deviceToken,
                                              @Field("user[sign_up_from]") String sign_up_from,
                                              @Field("auth_registration_token") String authRegistrationToken);

    @FormUrlEncoded
    @POST("users")
    Call<AuthUserModel> accountClaimRegisterWithOneKey(
            @Field("user[phone]") String phone,
            @Field("user[phone_code]") String phone_code,
            @Field("user[sign_up_from]") String sign_up_from,
            @Field("one_step_token") String oneStep,
            @Field("device_token") String deviceToken,
            @Field("from") String from);

    /**
     * Sends the device token as a form field named device_token, unlike authWithoutToken below,
     * which hits the same endpoint.
     */
    @FormUrlEncoded
    @PUT("user/auth")
    Call<AuthUserModel> auth(@Field("device_token") String device_token);

    /**
     * No form encoding is used here: the string becomes the whole request body through whatever
     * converter the Retrofit instance has, with no field name around it.
     */
    @PUT("user/auth")
    Call<AuthUserModel> authWithoutToken(@Body String device_token);

    /**
     * Both values go into the query string URL-encoded, and a null phone_code drops that
     * parameter.
     */
    @GET("users/login_available")
    Call<EmailCheckModel> checkLogin(@Query("login") String login, @Query("phone_code") String phone_code);

    @FormUrlEncoded
    @POST("verify_codes")
    Call<ResponseBody> sendVerifyCodes(@Field("reset") String reset, @Field("phone") String phone, @Field("phone_code") String phone_code);

    @FormUrlEncoded
    @POST("verify_codes/verify")
    Call<ResponseBody> verifySMSCode(@Field("phone") String phone, @Field("phone_code") String phone_code, @Field("verify_code") String verify_code);

    /**
     * This is multipart rather than form-encoded: each non-null String becomes its own part, named
     * by its annotation, and a null argument adds no part.
     */
    @Multipart
    @PUT("users/password")
    Call<AuthUserModel> resetPassword(@Part("user[phone]") String phone,
                                      @Part("user[phone_code]") String phone_code,
                                      @Part("user[password]") String password,
                                      @Part("verify_code") String verify_code,
                                      @Part("with_phone") String with_phone);

    /**
     * Several methods here PATCH the same user resource, and each sends only its own subset of
     * parts. Null arguments produce no part, so a call that binds only a phone can pass null for
     * email.
     */
    @Multipart
    @PATCH("user")
    Call<User> bindLogin(@Part("user[phone]") String phone,
                         @Part("user[phone_code]") String phone_code,
                         @Part("user[email]") String email,
                         @Part("user[password]") String password,
                         @Part("verify_code") String verify_code);

    /**
     * skip_register is a boxed Boolean, so null leaves the field out, while true or false is sent
     * as text. The provider string picks the platform, and code replaces the access token used by
     * loginWithSNSAccountAuth.
     */
    @FormUrlEncoded
    @POST("authentications/sign_in")
    Call<AuthUserModel> loginWithWechatAccountAuth(@Field("provider") String provider,
                                                   @Field("device_token") String device_token,
                                                   @Field("code") String code,
                                                   @Field("sign_up_from") String sign_up_from,
                                                   @Field("skip_register") Boolean skip_register);

    /**
     * This posts to the same authentications/sign_in path as the WeChat variant but sends
     * expires_at and access_token in place of code. Null values, including skip_register, are
     * omitted.
     */
    @FormUrlEncoded
    @POST("authentications/sign_in")
    Call<AuthUserModel> loginWithSNSAccountAuth(@Field("provider") String provider,
                                                @Field("expires_at") String expires_at,
                                                @Field("device_token") String device_token,
                                                @Field("access_token") String access_token,
                                                @Field("sign_up_ref") String sign_up_ref,
                                                @Field("sign_up_from") String sign_up_from,
                                                @Field("skip_register") Boolean skip_register);

    /**
     * This links a platform to the signed-in account through authentications/connect and returns
     * AuthSNSPlatformModel instead of an AuthUserModel.
     */
    @FormUrlEncoded
    @POST("authentications/connect")
    Call<AuthSNSPlatformModel> connectWechatAccountAuth(@Field("provider") String provider,
                                                        @Field("code") String code);

    @FormUrlEncoded
    @POST("authentications/connect")
    Call<AuthSNSPlatformModel> connectSNSAccountAuth(@Field("provider") String provider,
                                                     @Field("expires_at") String expires_at,
                                                     @Field("access_token") String access_token);

    /**
     * The request goes out as a POST; the verb the server should apply is whatever string the
     * caller puts in the _method field, and provider fills the {id} segment.
     */
    @FormUrlEncoded
    @POST("authentications/{id}")
    Call<ResponseBody> removeSNSAccountAuth(@Path("id") String provider, @Field("_method") String method);

    @FormUrlEncoded
    @PUT("user/unbind")
    Call<ResponseBody> unbindPhone(@Field("provider") String provider);

    /**
     * Only the three parts named here are sent to PATCH user; picUrl travels as a text part, not
     * as uploaded image bytes.
     */
    @Multipart
    @PATCH("user")
    Call<User> updateUserInfoFromWechat(@Part("user[profile_picture]") String picUrl,
                                        @Part("user[gender]") String gender,
                                        @Part("user[name]") String name);

    /**
     * The file argument is a prebuilt MultipartBody.Part that carries its own name and content
     * type, which is why its annotation has no name. A null file adds no file part, and the text
     * fields are still sent.
     */
    @Multipart
    @PATCH("user")
    Call<User> updateUserInfo(@Part("user[name]") String name,
                              @Part("user[nickname]") String nickname,
                              @Part("user[birthday]") String birthday,
                              @Part("user[gender]") String gender,
                              @Part("user[location]") String location,
                              @Part MultipartBody.Part file);
    /**
     * Sends only the prebuilt file part, so no text parts go to PATCH user on this call.
     */
    @Multipart
    @PATCH("user")
    Call<User> updateAvatar(@Part MultipartBody.Part file);

    /**
     * The coordinates are Strings nested under user[lnglat[...]] part names, and no number
     * formatting happens here, so the caller's string sets the precision sent.
     */
    @Multipart
    @PATCH("user")
    Call<User> updateUserLocationInfo(@Part("user[lnglat[lng]]") String lng,
                                      @Part("user[lnglat[lat]]") String lat,
                                      @Part("user[region]") String region,
                                      @Part("user[city]") String city,
                                      @Part("user[district]") String district,
                                      @Part("user[address]") String address);

    @FormUrlEncoded
    @POST("users/password")
    Call<ResponseBody> findPassword(@Field("email") String email);

    /**
     * The email and password are both sent as plain form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("verify_email")
    Call<ResponseBody> sendEmail(@Field("email") String email, @Field("password") String pwd);

    @GET("verify_email/status")
    Call<EmailVerifyResult> getEmailActiveStatus();

    @FormUrlEncoded
    @POST("verify_email/password")
    Call<PasswordVerifyResult> verifyPassword(@Field("current_password") String currentPassword);

    /**
     * Unlike most account calls, this PUT returns an AuthTokenModel, which the caller gets from
     * the converted response body.
     */
    @FormUrlEncoded
    @PUT("users")
    Call<AuthTokenModel> changePassword(@Field("current_password") String current_password, @Field("password") String password);

    /**
     * The boolean is primitive, so it is always sent, as the text true or false.
     */
    @FormUrlEncoded
    @PUT("user")
    Call<ResponseBody> setEvaluatedDialogRead(@Field("evaluated_dialog") boolean evaluated_dialog);

    /**
     * Like removeSNSAccountAuth, this goes out as a POST, with the caller's verb in _method next
     * to the auth_token field.
     */
    @FormUrlEncoded
    @POST("users/sign_out")
    Call<ResponseBody> deleteSubscribe(@Field("auth_token") String auth_token, @Field("_method") String method);

    /**
     * Overloaded with the next getUserInfo: this one takes no id and reads user, while the other
     * reads users/{userId}.
     */
    @GET("user")
    Call<com.seltanex.timehut.models.User> getUserInfo();

    /**
     * The result travels as a query parameter on a POST that has no body.
     */
    @POST("user/marked")
    Call<ResponseBody> setMarkedState(@Query("result") String result);

    @GET("users/{userId}")
    Call<com.seltanex.timehut.models.User> getUserInfo(@Path("userId") String userId);

    @POST("users/{userId}/report")
    Call<ResponseBody> reportUserById(@Path("userId") String userId, @Field("reason") Integer reason, @Body String description);

    @GET("user/im_account")
    Call<com.seltanex.timehut.models.User> getIMAccount();

    /**
     * The bean becomes the whole PUT body through the converter, so the field names sent come from
     * ChatMemberSortBean and not from annotations here.
     */
    @PUT("user")
    Call<User> updateChatMemberSort(@Body ChatMemberSortBean param);

    /**
     * This works the same way as updateChatMemberSort on the same user path, but it serializes a
     * TimelineMemberSortBean.
     */
    @PUT("user")
    Call<User> updateTimelineMemberSort(@Body TimelineMemberSortBean param);

    @FormUrlEncoded
    @PUT("user/im_location")
    Call<ResponseBody> updateLocationForIM(@Field("im_location") String imLocation);

    /**
     * Returning an Observable needs an RxJava 1 call adapter on the Retrofit instance, and the
     * upload starts on subscription. Each element of images becomes its own part, so an empty
     * array sends text parts only.
     */
    @Multipart
    @POST("feedbacks")
    Observable<ResponseBody> feedback(@Part("feedback[device_id]") String deviceToken,
                                  @Part("feedback[content]") String content,
                                  @Part("feedback[reply_to]") String reply_to,
                                  @Part("feedback[category]") String category,
                                  @Part MultipartBody.Part[] images);

    @GET("feedbacks/categories")
    Call<FeedbackCategories> getFeedbackCategories();

    /**
     * page is a primitive int, so the query always carries it, for example page=1.
     */
    @GET("feedbacks")
    Call<FeedbackItemList> getFeedback(@Query("page") int page);

    /**
     * direction is a primitive int and is always sent, while a null event is omitted from the
     * form.
     */
    @POST("geofences/{id}/alert")
    @FormUrlEncoded
    Call<ResponseBody> alertGeoFence(@Path("id") String id,
                                     @Field("event") String event,
                                     @Field("direction") int direction);

    @DELETE("geofences/{id}")
    Call<ResponseBody> deleteGeoFence(@Path("id") String id);

    /**
     * The top-level JSON object is converted to a map keyed by its property names, each value
     * becoming a TimeLineUpdateMsg.
     */
    @GET("user/upload_actions")
    Call<HashMap<String, TimeLineUpdateMsg>> getMemberUploadActions();

    @GET("maps/themes")
    Call<MapSkinsServerModel> getMapSkins();

    /**
     * The response body is a top-level array, converted into a list of the nested FamilyFeedsBaby
     * type.
     */
    @GET("user/unlinked_users")
    Call<List<FamilyFeedsServerBean.FamilyFeedsBaby>> getUpgradeToFamilyMemberUsers();

    @GET("user_devices/map_tips")
    Call<MapBindTipBean> getHomeMapTipShowViewModel();

    @POST("users/{id}/require_location")
    Call<ResponseBody> requestLocationPermission(@Path("id") String userId);

    /**
     * A null q drops the search term from the query string, but page is always sent.
     */
    @GET("users/search")
    Call<SearchUserResult> searchUsers(@Query("q") String q, @Query("page") int page);

    @PUT("user/start_upgrade")
    Call<ResponseBody> startToUpgradeToFamilyTreeVersion();

    /**
     * Changes only user[family_version] on the user resource and returns the updated User.
     */
    @FormUrlEncoded
    @PUT("user")
    Call<User> upgradeToFamilyTreeVersion(@Field("user[family_version]") String version);

    /**
     * The primitive boolean is always appended, as baby_friend=true or baby_friend=false.
     */
    @GET("users/{userId}/babies")
    Call<List<UserBabysModel>> getUserBabys(@Path("userId") String userId, @Query("baby_friend") boolean baby_member);

    @PUT("user/register_done")
    Call<ResponseBody> notifyServerRegisterDone();

    /**
     * Each array element is sent as its own repeated field: to_user_ids {3, 7} becomes
     * share[to_user_ids][]=3&share[to_user_ids][]=7, and ids expand the same way.
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ResponseBody> share2Family(@Field("share[to_user_ids][]") Long[] to_user_ids,
                                    @Field("share[message]") String message,
                                    @Field("share[sharable_type]") String type,
                                    @Field("share[sharable_ids][]") String[] ids);

    /**
     * lat and lng are boxed Doubles, so null drops them; otherwise each is sent as its Double text
     * form, such as 31.2.
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ResponseBody> shareAlbumMap2Family(@Field("share[to_user_ids][]") Long[] to_user_ids,
                                    @Field("share[message]") String message,
                                    @Field("share[location][name]") String locationName,
                                    @Field("share[location][lat]") Double lat,
                                    @Field("share[location][lng]") Double lng,
                                    @Field("share[location][coordinate_type]") String coordinateType,
                                    @Field("share[sharable_type]") String type,
                                    @Field("share[sharable_ids][]") String[] ids);

    /**
     * This posts to shares with no recipient field and reads the response as a ShareInfoBean
     * instead of a raw body.
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ShareInfoBean> getShareAlbumMapInfoBean(@Field("share[sharable_type]") String type,
                                                 @Field("share[sharable_ids][]") String[] ids,
                                                 @Field("share[location][name]") String locationName,
                                                 @Field("share[location][lat]") Double lat,
                                                 @Field("share[location][lng]") Double lng,
                                                 @Field("share[location][coordinate_type]") String coordinateType);

    /**
     * This is the same as getShareAlbumMapInfoBean but without any location fields, so only the
     * type and the repeated ids are posted.
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ShareInfoBean> getShareInfoBean(@Field("share[sharable_type]") String type,
                                         @Field("share[sharable_ids][]") String[] ids);

    @PUT("notifications/{id}")
    Call<ResponseBody> statistics(@Path("id") String id);

    /**
     * The leading slash makes this path resolve from the host root and drop any path segment in
     * the base URL.
     */
    @FormUrlEncoded
    @POST("/maps/ask_location")
    Call<ResponseBody> askLocation(@Field("user_id") String userId);

    /**
     * This path also starts at the host root; asker fills {id}, and handleStr is sent as the op
     * field.
     */
    @FormUrlEncoded
    @PUT("/users/{id}/location_pms")
    Call<ResponseBody> handleRequest(@Path("id") String asker, @Field("op") String handleStr);

    /**
     * This is a root-relative path like the two above. The coordinates are Strings under the
     * lnglat[lat] and lnglat[lng] field names, and null values are omitted.
     */
    @FormUrlEncoded
    @POST("/maps/share_location")
    Call<ResponseBody> shareLocation(
            @Field("user_id") String userId,
            @Field("map") String map,
            @Field("re_geocode") String re_geocode,
            @Field("activity_status") String activity_status,
            @Field("lnglat[lat]") String lat,
            @Field("lnglat[lng]") String lng
    );

    @GET("users/strangerInfo")
    Call<List<StrangerInfoBean>> getStrangerInfoList(@Query("strangerImAccount") String strangerImAccount);

    /**
     * Unlike shareLocation, this path has no leading slash, so it resolves under the base URL's
     * path.
     */
    @FormUrlEncoded
    @POST("users/set_location")
    Call<ResponseBody> setUserLocation(
            @Field("id") String userId,
            @Field("location") String location,
            @Field("lnglat[lng]") String lng,
            @Field("lnglat[lat]") String lat
    );

    @GET("shares/gifts")
    Call<ShareGiftListModel> getShareGiftConfig();

    /**
     * This is written as rx.Observable, the same type imported above, so it also needs the RxJava
     * 1 adapter and sends the request on subscription.
     */
    @GET("shares/icon")
    rx.Observable<ShareIconListModel> getShareIconConfig();
}
