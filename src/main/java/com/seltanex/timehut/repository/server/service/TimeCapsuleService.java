package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.models.TimeCapsuleCreateBean;
import com.seltanex.timehut.repository.server.model.TimecapsulesContainer;
import com.seltanex.timehut.views.letter.mailbox.model.LettersForServer;
import com.seltanex.timehut.views.timecaps.bean.TimecapTypeForServer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Time capsules (letters to the future). A null argument leaves its parameter out.
 */
public interface TimeCapsuleService {
    @POST("babies/{baby_id}/time_capsules")
    Call<TimeCapsule> create(@Path("baby_id") long babyId, @Body TimeCapsuleCreateBean bean);

    /**
     * The server answers 204 with no body.
     */
    @PUT("time_capsules/{id}")
    Call<Void> update(@Path("id") String id, @Body TimeCapsuleCreateBean bean);

    /**
     * Changes when and how the capsule opens, and its text, place and tags.
     */
    @FormUrlEncoded
    @PUT("time_capsules/{id}")
    Call<TimeCapsule> update(@Path("id") String id, @Field("time_capsule[reveal_case]") String revealCase,
                             @Field("time_capsule[reveal_age]") String revealAge,
                             @Field("time_capsule[reveal_offline_days]") Integer revealOfflineDays,
                             @Field("time_capsule[reveal_on]") String revealOn, @Field("time_capsule[time_zone]") String timeZone,
                             @Field("time_capsule[content]") String content, @Field("time_capsule[location]") String location,
                             @Field("time_capsule[tags]") String tags);

    @FormUrlEncoded
    @POST("time_capsules/{id}")
    Call<ResponseBody> deleteTimecapsuleById(@Path("id") String id, @Field("_method") String method);

    /**
     * Deletes a capsule the app can no longer open. A capsule that was never sealed is refused
     * with code 1024.
     */
    @FormUrlEncoded
    @POST("time_capsules/{id}/direct")
    Call<ResponseBody> directDeleteTimecapsuleById(@Path("id") String id, @Field("_method") String method);

    /**
     * on_date is in seconds; load_type says which side of it to read ("before" or "after").
     */
    @GET("babies/{baby_id}/time_capsules")
    Call<TimecapsulesContainer> getTimecapsuleList(@Path("baby_id") long babyId, @Query("on_date") long onDate,
                                                   @Query("load_type") String loadType);

    @GET("babies/{baby_id}/time_capsules/types")
    Call<TimecapTypeForServer> getTypeList(@Path("baby_id") long babyId);

    /**
     * ids is a comma list of capsule ids; tag_id the baby (member) they move to.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/time_capsules/transfer")
    Call<ResponseBody> batchTransfer(@Path("baby_id") long babyId, @Field("ids") String ids, @Field("tag_id") String tagId);

    @FormUrlEncoded
    @POST("babies/{baby_id}/time_capsules/batch")
    Call<ResponseBody> batchDelete(@Path("baby_id") long babyId, @Field("_method") String method, @Field("ids") String ids);

    /**
     * The letters of the baby's mailbox; version is the one held, so only changes come back.
     */
    @GET("babies/{baby_id}/letters")
    Call<LettersForServer> getLetters(@Path("baby_id") long babyId, @Query("version") String version);

    /**
     * Records that an insurance letter was shared; channel may be empty.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/time_capsules/{id}/insurance_shared")
    Call<ResponseBody> tcInsuranceShared(@Path("baby_id") long babyId, @Path("id") String id, @Field("channel") String channel);
}
