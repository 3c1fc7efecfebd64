package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.NEventsShareUrl;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Albums (events) of a timeline, their likes, comments and share links, and batch edits of their
 * moments. A null argument leaves its parameter out.
 */
public interface NEventsService {
    /**
     * since is the updated_at (seconds) of the newest event already held; the reply lists the
     * events changed after it, oldest first, one page at a time.
     */
    @GET("events")
    Call<List<NEvents>> list(@Query("baby_id") long babyId, @Query("since") String since, @Query("page") Integer page);

    /**
     * feed true reads the event as it appears in the family feed.
     */
    @GET("events/{id}")
    Call<NEvents> get(@Path("id") String id, @Query("feed") Boolean feed);

    /**
     * The event with one page of its moments.
     */
    @GET("events/{id}")
    Call<NEvents> getWithPage(@Path("id") String id, @Query("page") int page, @Query("per_page") int perPage);

    @FormUrlEncoded
    @PUT("events/{id}")
    Call<NEvents> updateCaption(@Path("id") String id, @Field("event[caption]") String caption);

    /**
     * An empty cover id returns the event to its default cover.
     */
    @FormUrlEncoded
    @PUT("events/{id}")
    Call<NEvents> updateCover(@Path("id") String id, @Field("event[cover_id]") String coverId);

    /**
     * feelings marks a comment written as the baby's "feelings" entry; reply_to_id is the member
     * answered to, 0 for none.
     */
    @FormUrlEncoded
    @POST("events/{id}/comments")
    Call<CommentModel> comment(@Path("id") String id, @Field("comment[content]") String content,
                               @Field("comment[reply_to_id]") long replyToId, @Field("comment[feelings]") boolean feelings);

    /**
     * type tells what is liked: 2 for an album.
     */
    @FormUrlEncoded
    @POST("events/{id}/likes")
    Call<LikesModel> like(@Path("id") String id, @Field("like[type]") int type);

    @FormUrlEncoded
    @POST("events/{id}/likes")
    Call<LikesModel> unlike(@Path("id") String id, @Field("like[type]") int type, @Field("_method") String method);

    /**
     * moment_ids (comma list) limits the shared album to the chosen moments.
     */
    @GET("events/{id}/share_url")
    Call<NEventsShareUrl> getShareUrl(@Path("id") String id, @Query("moment_ids") String momentIds,
                                      @Query("platform") String platform);

    /**
     * Changes the given moments (comma list of ids) at once: time taken (seconds), privacy with
     * its member list, or star.
     */
    @FormUrlEncoded
    @PUT("moments/batch")
    Call<ResponseBody> updateMoments(@Field("baby_id") Long babyId, @Field("moment_ids") String momentIds,
                                     @Field("moment[taken_at_gmt]") Long takenAtGmt, @Field("moment[privacy]") String privacy,
                                     @Field("moment[visible_for_ids]") String visibleForIds, @Field("moment[star]") Boolean star);

    @FormUrlEncoded
    @POST("moments/batch")
    Call<ResponseBody> deleteMoments(@Field("moment_ids") String momentIds, @Field("_method") String method);
}
