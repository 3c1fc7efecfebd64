package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.views.VideoSpace.models.PayConfig;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Requests that belong to no single resource: comments of any kind, copy texts, share
 * statistics, photo sync marks and red-envelope orders.
 */
public interface NormalService {
    /**
     * The comments (and, with include_like, the likes) of an album (type 2) or a moment (type 10).
     * feed reads them as the family feed shows them; null leaves it out.
     */
    @GET("comments")
    Call<List<CommentModel>> listComments(@Query("type") int type, @Query("id") String id,
                                          @Query("include_like") boolean includeLike, @Query("feed") Boolean feed);

    /**
     * Texts the server words for the app, by key (e.g. "baby.none").
     */
    @GET("copywritings")
    Call<HashMap<String, String>> getShareCopywritings();

    @FormUrlEncoded
    @POST("moments/{id}/share_records")
    Call<ResponseBody> staticsForShareMoment(@Path("id") String momentId, @Field("platform") String platform);

    /**
     * The marks of the media files this user uploaded from any device, one
     * "id|baby_id|user_id|lastModified|path|size" line each.
     */
    @GET("photo_sync_marks")
    Call<String> getPhotoSyncMarks();

    /**
     * Adds marks, in the same line format.
     */
    @POST("photo_sync_marks")
    Call<ResponseBody> uploadPhotoSyncMarks(@Body String marks);

    @FormUrlEncoded
    @POST("red_likes")
    Observable<PayConfig> getRedbagConfig(@Field("channel") String channel, @Field("type") String type,
                                          @Field("good_id") String goodId, @Field("count") Float count,
                                          @Field("friend_id") String friendId);
}
