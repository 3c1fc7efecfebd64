/*
 * Declares Retrofit endpoints for baby profiles, VIP state and payment, discovery search,
 * snapshots and time capsules, with paths relative to the Retrofit base URL. Methods returning
 * Call give the caller a request to execute or enqueue. Methods returning rx.Observable issue the
 * request when subscribed, which needs an RxJava call adapter on the Retrofit instance. Several
 * PUT babies/{id} methods target one resource and differ only in which baby[...] fields they send,
 * so each changes just those attributes. FormUrlEncoded and Multipart decide how Field and Part
 * values are encoded.
 */
package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.BabyCount;
import com.seltanex.timehut.models.BuddySearch;
import com.seltanex.timehut.repository.server.model.BabyCanCreateModel;
import com.seltanex.timehut.repository.server.model.BabyQAModel;
import com.seltanex.timehut.repository.server.model.BabyRecommendModel;
import com.seltanex.timehut.repository.server.model.BabySpaceOverflowServerBean;
import com.seltanex.timehut.repository.server.model.BabyVideoQuotaModel;
import com.seltanex.timehut.repository.server.model.FriendRecommendServerBean;
import com.seltanex.timehut.repository.server.model.OverseaVipStateBean;
import com.seltanex.timehut.repository.server.model.PigVipStateBean;
import com.seltanex.timehut.repository.server.model.VIPDiscountServerBean;
import com.seltanex.timehut.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.timehut.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.timehut.views.VideoSpace.models.ConsumeToServerList;
import com.seltanex.timehut.views.VideoSpace.models.PayConfig;
import com.seltanex.timehut.views.VideoSpace.models.RedEnvelopeList;
import com.seltanex.timehut.views.VideoSpace.models.VIPSelectBabyServerBean;
import com.seltanex.timehut.views.baby.backup.model.Snapshot;
import com.seltanex.timehut.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface BabyService {

    /**
     * Runs only when the caller executes or enqueues the returned Call.
     */
    @GET("babies/{id}/stats")
    Call<BabyCount> getBabyCount(@Path("id")String id);

    @GET("babies")
    Call<List<Baby>> getBabies(@Query("baby_friend")boolean baby_friend);

    /**
     * Paged by the page query value; the baby-specific variant below takes the same paging.
     */
    @GET("baby_friends/interested")
    Observable<FriendRecommendServerBean> getFriendCircleRecommends(@Query("page")int page);

    @GET("babies/{id}/baby_friends/interested")
    Observable<FriendRecommendServerBean> getBabyFriendRecommends(@Path("id")long local_id, @Query("page")int page);

    @GET("snapshot")
    Call<Snapshot> getSnapshot(@Query("baby_id") String babyId);

    /**
     * baby_id travels as a query parameter; the POST has no body.
     */
    @POST("snapshot")
    Call<ResponseBody> postSnapshot(@Query("baby_id") String babyId);

    @GET("baby_credits")
    Call<RedEnvelopeList> getBabyCredits(@Query("baby_id")String baby_id, @Query("v")int v, @Query("page")int page);

    /**
     * Same endpoint as getOverseaVIPState; only the bean the response is parsed into differs.
     * Retrofit omits a null baby_id from the query.
     */
    @GET("vips/babies")
    Call<PigVipStateBean> getPigVIPState(@Query("baby_id")Long baby_id);

    @GET("vips/babies")
    Call<OverseaVipStateBean> getOverseaVIPState(@Query("baby_id")Long baby_id);

    @GET("vips/discount")
    Observable<VIPDiscountServerBean> getVipDiscount();

    /**
     * used_for is passed through unchanged as a query value.
     */
    @GET("vips/{baby_id}/info")
    Call<VipDetailStateBean> getVIPPromotion(@Path("baby_id")Long baby_id, @Query("used_for") String used_for);

    @GET("vips/manage")
    Observable<VIPSelectBabyServerBean> getVIPSelectBabyInfo();

    /**
     * All ids go in one form field, so the caller must join them into the format the server
     * expects.
     */
    @FormUrlEncoded
    @POST("vips/connect")
    Call<ResponseBody> setVIPSelectBaby(@Field("baby_ids") String ids);

    /**
     * Named parts carry the baby[...] attributes; avatar is an unnamed MultipartBody.Part that
     * supplies its own name and content, and Retrofit skips it when null.
     */
    @Multipart
    @POST("babies")
    Call<Baby> create(@Part("baby[utc_offset]") String utc_offset,@Part("baby[gender]") String gender,@Part("baby[name]") String name,@Part
            ("baby[last_name]") String last_name,@Part("baby[first_name]") String first_name,@Part("baby[address]") String address,
                      @Part("baby[relation]") String relation, @Part("baby[birthday]") String birthday, @Part MultipartBody.Part avatar );

    /**
     * Same multipart layout as create, with an extra background part; null parts are left out of
     * the request.
     */
    @Multipart
    @PUT("babies/{id}")
    Call<Baby> update(@Path("id") String id, @Part("baby[first_name]") String first_name, @Part("baby[last_name]") String last_name, @Part
            ("baby[name]") String name, @Part("baby[gender]") String gender, @Part("baby[birthday]") String birthday, @Part MultipartBody.Part avatar,@Part
            MultipartBody.Part background);

    //账号转移
    @FormUrlEncoded
    @PUT("babies/{id}/turn_over")
    Call<MemberInvitationBean> updateAccountTurnOver(@Path("id") String id, @Field("phone_code") String country_code,
                                                     @Field("phone") String phone, @Field("verify_code") String verify_code, @Field("adopted") boolean trans_photo_video);

    /**
     * Form fields use nested baby[...] keys; days is always sent because it is a primitive int.
     */
    @FormUrlEncoded
    @POST("babies/{id}/upload_hint")
    Observable<ResponseBody> upload_hint(@Path("id") long babyId, @Field("baby[relation]") String relation, @Field("baby[days]") int days);

    @GET("vips/overflow")
    Observable<BabySpaceOverflowServerBean> getBabySpaceOverFlow(@Query("baby_id")long baby_id);

    /**
     * Retrofit drops null Field values, so passing null for any argument leaves that attribute out
     * of the update.
     */
    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateAddressAndQuestion(@Path("id") String baby_id, @Field("baby[address]") String address,
                                        @Field("baby[allow_guest]") String baby_allow_guest,
                                        @Field("baby[access_question]") String baby_access_question,
                                        @Field("baby[question_answer]") String baby_question_answer);

    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateAddress(@Path("id") String baby_id, @Field("baby[address]") String address);

    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateBeRecommend(@Path("id") String baby_id, @Field("baby[be_recommend]") boolean be_recommend);

    /**
     * A multipart PUT carrying only the avatar part; updateBackground below does the same for the
     * background.
     */
    @Multipart
    @PUT("babies/{id}")
    Call<Baby> updateAvatar(@Path("id") String baby_id, @Part MultipartBody.Part avatar);

    @Multipart
    @PUT("babies/{id}")
    Call<Baby> updateBackground(@Path("id") String baby_id, @Part MultipartBody.Part background);

    /**
     * The lnglat[lng] and lnglat[lat] keys nest coordinates inside baby[...]; values are strings,
     * so formatting is up to the caller.
     */
    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateLocation(@Path("id") String baby_id, @Field("baby[lnglat[lng]]") String lng, @Field("baby[lnglat[lat]]") String lat, @Field("baby[location]") String location);

    /**
     * Boxed Integer lets a caller send null to change only one of the two visibilities.
     */
    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateTimelineVisibility(@Path("id") String baby_id, @Field("baby[timeline_visibility]") Integer timeline_visibility,
                                        @Field("baby[friend_visibility]") Integer friend_visibility);

    /**
     * Same endpoint as rxGetBabyVip, offered as a Call instead of an Observable.
     */
    @GET("babies/{id}/vip")
    Call<BabyVideoQuotaModel> getBabyVip(@Path("id") String baby_id);

    @GET("babies/{id}/vip")
    Observable<BabyVideoQuotaModel> rxGetBabyVip(@Path("id") String baby_id);

    /**
     * Returns the payment configuration for one variant; use_balance and quantity are always sent
     * because they are primitives.
     */
    @FormUrlEncoded
    @POST("vips/{baby_id}/pay")
    Observable<PayConfig> getVIPPayConfig(@Path("baby_id")long baby_id, @Field("pay_type")String pay,
                                          @Field("variant_id")String variant_id, @Field("use_balance")boolean use_balance,
                                          @Field("quantity") int quantity);

    /**
     * The reason is nested as payment[refund_reason] in the form body.
     */
    @FormUrlEncoded
    @POST("payments/{id}/refund")
    Call<ResponseBody> refundVIP(@Path("id") Long id, @Field("payment[refund_reason]") String refund_reason);

    @GET("discovery/family_search")
    Call<List<FindChildrenServerBean>> familySearch(@Query("id")String id);

    /**
     * Shares its path with listSearchByBabyIdentifier; one sends code and baby_id, the other
     * identifier.
     */
    @GET("discovery/search")
    Call<List<BuddySearch>> listSearch(@Query("code")String code, @Query("v")int v, @Query("baby_id")String baby_id);

    @GET("discovery/search")
    Call<List<BuddySearch>> listSearchByBabyIdentifier(@Query("identifier")String baby_identifier, @Query("v")int v);

    @GET("discovery")
    Call<List<BabyRecommendModel>> getDiscoveryList();

    /**
     * Sent as POST, with the intended verb passed by the caller in the _method form field.
     */
    @FormUrlEncoded
    @POST("babies/{id}/relationship")
    Call<ResponseBody> deleteBuddy(@Path("id")String id, @Field("_method")String method);

    /**
     * The list is serialized as the request body by the configured converter.
     */
    @POST("vips/google_pay/verify")
    Call<ResponseBody> googlePayVerify(@Body ConsumeToServerList list);

    @GET("babies/check")
    Observable<BabyCanCreateModel> queryBabyCanCreate();

    @GET("babies/{id}/question")
    Call<BabyQAModel> getAccessQuestionAndAnswer(@Path("id")String baby_id);

    /**
     * Same endpoint as rxGet, as a Call.
     */
    @GET("babies/{id}")
    Call<Baby> get(@Path("id")long id);

    @GET("babies/{id}")
    Observable<Baby> rxGet(@Path("id")long id);

    /**
     * Like deleteBuddy, the verb comes in _method, alongside a confirm value supplied by the
     * caller.
     */
    @FormUrlEncoded
    @POST("babies/{id}")
    Call<ResponseBody> delete(@Path("id")String id, @Field("confirm")String confirm, @Field("_method")String method);

    /**
     * Candidate addresses derived from the name parts and birthday come back as a string array.
     */
    @GET("babies/addresses")
    Call<String[]> availableAddresses(@Query("first_name")String first_name, @Query("last_name")String last_name,
                                      @Query("name")String name, @Query("birthday")String birthday);

    /**
     * Overloads the name with a different path; the map pairs each returned address key with a
     * boolean from the server.
     */
    @GET("babies/custom_addresses")
    Call<Map<String, Boolean>> availableAddresses(@Query("custom")String custom);

    /**
     * baby_id is a primitive long placed in the path.
     */
    @GET("babies/{id}/time_capsules/accidents")
    Observable<TimeCapsuleAccidents> getTimeCapsuleAccidents(@Path("id") long baby_id);
}
