package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.CountModel;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.NMomentCreateBean;
import com.seltanex.timehut.models.NewYearThemeBean;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.MapMomentsServerModel;
import com.seltanex.timehut.repository.server.model.MomentsFinishData;
import com.seltanex.timehut.repository.server.model.NEventsShareUrl;
import com.seltanex.timehut.repository.server.model.NMomentMistakes;
import com.seltanex.timehut.repository.server.model.NMomentMistakesCount;
import com.seltanex.timehut.repository.server.model.NMomentNextpage;
import com.seltanex.timehut.repository.server.model.RecyledBin;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.HashMap;
import java.util.List;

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

import rx.Observable;

/**
 * Moments: create, read, edit, delete, like and comment, the recycle bin, share links and the
 * map.
 */
public interface NMomentService {
    @POST("moments")
    Call<NMoment> create(@Body NMomentCreateBean moment);

    /**
     * One block of a diary (e.g. an uploaded image) stored as its own moment; the server answers
     * with the block as saved.
     */
    @POST("moments/rich_blocks")
    Call<RichMetaDataModel> createRichBlock(@Body RichMetaDataModel block);

    @GET("moments/{id}")
    Call<NMoment> get(@Path("id") String id);

    /**
     * The verb travels in _method, as in the other POST deletes.
     */
    @FormUrlEncoded
    @POST("moments/{id}")
    Call<ResponseBody> delete(@Path("id") String id, @Field("_method") String method);

    /**
     * visible_for_ids is a comma list of member ids, used with the "custom" privacy.
     */
    @FormUrlEncoded
    @PUT("moments/{id}")
    Call<NMoment> updatePrivacy(@Path("id") String id, @Field("moment[privacy]") String privacy,
                                @Field("moment[visible_for_ids]") String visibleForIds);

    @FormUrlEncoded
    @PUT("moments/{id}")
    Call<NMoment> updateStar(@Path("id") String id, @Field("moment[star]") Boolean star);

    /**
     * taken_at_gmt is in seconds. Any null field is left out.
     */
    @FormUrlEncoded
    @PUT("moments/{id}")
    Call<NMoment> update(@Path("id") String id, @Field("moment[content]") String content,
                         @Field("moment[privacy]") String privacy, @Field("moment[taken_at_gmt]") Long takenAtGmt,
                         @Field("moment[visible_for_ids]") String visibleForIds);

    /**
     * fields is the diary's content as JSON (NMoment.fields_str); taken_at_gmt is in seconds.
     */
    @FormUrlEncoded
    @PUT("moments/{id}")
    Call<NMoment> updateRichText(@Path("id") String id, @Field("moment[fields]") String fields,
                                 @Field("moment[privacy]") String privacy, @Field("moment[taken_at_gmt]") Long takenAtGmt,
                                 @Field("moment[visible_for_ids]") String visibleForIds);

    @FormUrlEncoded
    @PUT("moments/{id}")
    Call<NMoment> updatePosition(@Path("id") String id, @Field("moment[lnglat][lng]") double lng,
                                 @Field("moment[lnglat][lat]") double lat);

    /**
     * Sets the location of the moment taken at taken_at_gmt (milliseconds) by the current user.
     */
    @FormUrlEncoded
    @PUT("moments/position")
    Call<NMoment> updatePositionByGMT(@Field("taken_at_gmt") long takenAtGmt, @Field("lnglat[lng]") double lng,
                                      @Field("lnglat[lat]") double lat);

    /**
     * Turns the picture by a quarter; the current width and height are sent along.
     */
    @FormUrlEncoded
    @PUT("moments/{id}/rotate")
    Call<NMoment> rotate(@Path("id") String id, @Field("width") String width, @Field("height") String height);

    /**
     * Tells the server an upload batch has ended (which babies, which moment range).
     */
    @POST("moments/finish")
    Call<ResponseBody> finishUpload(@Body MomentsFinishData data);

    /**
     * type tells what is liked: 10 for a moment.
     */
    @FormUrlEncoded
    @POST("moments/{id}/likes")
    Call<LikesModel> like(@Path("id") String id, @Field("like[type]") int type);

    @FormUrlEncoded
    @POST("moments/{id}/likes")
    Call<LikesModel> unlike(@Path("id") String id, @Field("like[type]") int type, @Field("_method") String method);

    /**
     * reply_to_id is the member answered to, 0 for none.
     */
    @FormUrlEncoded
    @POST("moments/{id}/comments")
    Call<CommentModel> comment(@Path("id") String id, @Field("comment[content]") String content,
                               @Field("comment[reply_to_id]") long replyToId);

    @GET("moments/deleted")
    Call<RecyledBin> listDeleted(@Query("baby_id") long babyId, @Query("page") int page);

    /**
     * ids is a comma list.
     */
    @FormUrlEncoded
    @POST("moments/recover")
    Call<ResponseBody> recover(@Field("baby_id") long babyId, @Field("ids") String ids);

    @GET("moments/{id}/share_url")
    Call<NEventsShareUrl> getShareUrl(@Path("id") String id, @Query("privacy_open") boolean privacyOpen,
                                      @Query("is_collage") boolean isCollage, @Query("platform") String platform,
                                      @Query("utm_medium") String utmMedium);

    @GET("moments/new_year_theme")
    Observable<NewYearThemeBean> getNewYearTheme();

    @GET("moments/mistakes/count")
    Call<List<NMomentMistakesCount>> mistakeCount(@Query("baby_id") String babyId);

    @GET("moments/mistakes")
    Observable<NMomentMistakes> mistakes(@Query("baby_id") long babyId, @Query("page") int page);

    /**
     * Moments hidden because the baby's free space is full.
     */
    @GET("moments/discards")
    Observable<NMomentNextpage> discards(@Query("baby_id") long babyId, @Query("page") int page);

    /**
     * A null follow is left out.
     */
    @GET("moments/newest")
    Call<NMomentNextpage> getNewest(@Query("baby_id") long babyId, @Query("follow") Boolean follow);

    /**
     * since is taken_at_gmt (seconds) to continue after; a null since or privacy is left out.
     */
    @GET("moments/map")
    Call<MapMomentsServerModel> getMapMoments(@Query("baby_id") long babyId, @Query("since") String since,
                                              @Query("privacy") String privacy);

    /**
     * Moments whose location looks wrong.
     */
    @GET("moments/map/errors")
    Call<MapMomentsServerModel> getMapErrorMoments(@Query("baby_id") long babyId, @Query("since") String since);

    @GET("moments/map/count")
    Call<CountModel> getMapMomentsCount();

    /**
     * Storage service name to the host that serves its photos faster.
     */
    @GET("moments/accelerate_domains")
    Call<HashMap<String, String>> getPhotoAccelerateDomain();
}
