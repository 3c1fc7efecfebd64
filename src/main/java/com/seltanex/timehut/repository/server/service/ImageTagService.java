/*
 * Declares Retrofit requests for moment tags: creating, listing, previewing and deleting tags,
 * tagging moments, tag attributes, and comments and likes on those attributes. Several requests
 * come in pairs that build the same HTTP call but return either an Observable or a Call. Methods
 * returning Response<String> give the caller the whole response, including its status code, rather
 * than only a parsed body.
 */
package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.TagIconsServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.ModifyTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagListForServer;
import com.seltanex.timehut.views.milestone.bean.FamilyTagsForServer;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.milestone.bean.TagModifyForServer;
import com.seltanex.timehut.views.milestone.bean.TagsForServer;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ImageTagService {
	/**
	 * Tagging records are removed by a POST to the batches path. modifyTagBatch changes the same
	 * path with a PUT and a body. babyId is a long, so it is always sent.
	 */
	@FormUrlEncoded
	@POST("tagging_records/batches")
	Observable<Response<String>> deleteTag(@Field("tag_id")String tagId, @Field("baby_id")long babyId, @Field("tagging_record_ids")String tagging_record_ids);

	/**
	 * Same request as deleteTag, plus with_moment_tag, which is left out when null.
	 */
	@FormUrlEncoded
	@POST("tagging_records/batches")
	Observable<Response<String>> deleteTagInCertificate(@Field("tag_id")String tagId, @Field("baby_id")long babyId, @Field("tagging_record_ids")String tagging_record_ids, @Field("with_moment_tag") Boolean withMomentTag);

	@FormUrlEncoded
	@POST("moment_tags")
	Observable<TagEntityForServer> createTag(@Field("baby_id")long babyId, @Field("tag[tag_name]")String tagName);

	/**
	 * Same request as createTag, returned as a Call instead of an Observable.
	 */
	@FormUrlEncoded
	@POST("moment_tags")
	Call<TagEntityForServer> createTagAsync(@Field("baby_id")long babyId, @Field("tag[tag_name]")String tagName);

	@FormUrlEncoded
	@POST("tagging_record_shares")
	Observable<Response<String>> shareMomentToTag(@Field("tagging_record_shares[tag_id]")String tagIds, @Field("tagging_record_shares[baby_id]")long babyId, @Field("tagging_record_shares[moment_ids]")String moment_ids);

	/**
	 * A null page or history drops that parameter from the query.
	 */
	@GET("moment_tags/all")
	Observable<NAllTagServerBean> getNAllTags(@Query("baby_id")long babyId, @Query("page")String page, @Query("history")String history);

	@GET("moment_tags")
	Observable<TagListForServer> getTags(@Query("tag_name")String tagName, @Query("baby_id")long babyId);

	@GET("moment_tags")
	Call<TagListForServer> getTagsSync(@Query("tag_name")String tagName, @Query("baby_id")long babyId);

	@GET("moment_tags/{id}")
	Observable<TagEntityForServer> getTagInfo(@Path("id")String id, @Query("baby_id")long babyId);

	@GET("moment_tags/{id}")
	Call<TagEntityForServer> getTagInfoDirect(@Path("id")String id, @Query("baby_id")long babyId);

	/**
	 * The int page is always sent by this overload. The two-argument overload below sends no page
	 * at all.
	 */
	@GET("tagging_records")
	Observable<TagDetailEntity> getMomentsByTag(@Query("page")int page, @Query("tag_id")String tagId, @Query("baby_id")long babyId);

	/**
	 * Changes privacy for several moments in one request. The result is typed only as Object.
	 */
	@FormUrlEncoded
	@PUT("baby_moment_tag_attrs/batch_update")
	Observable<Object> updatePrivacy(@Field("baby_id")long baby_id, @Field("moment_ids")String moment_ids, @Field("moment[privacy]")String privacy, @Field("moment[visible_for_ids]")String visible_for_ids);

	@GET("tagging_records")
	Observable<TagDetailEntity> getMomentsByTag(@Query("tag_id")String tagId, @Query("baby_id")long babyId);

	@GET("tagging_records")
	Call<TagDetailEntity> getMomentsByTagSync(@Query("tag_id")String tagId, @Query("baby_id")long babyId);

	/**
	 * v=2 and limit=true are fixed in the path and added to every request. A null noTopBar omits
	 * no_top_bar.
	 */
	@GET("tagging_records/preview?v=2&limit=true")
	Observable<TagsForServer> getAllTagsByBabyAsync(@Query("no_top_bar")Boolean noTopBar,@Query("baby_id")long babyId, @Query("since")String since, @Query("with_height") boolean withHeight);

	/**
	 * Same request as getAllTagsByBabyAsync, returned as a Call. withHeight is always sent, while
	 * a null since is left out.
	 */
	@GET("tagging_records/preview?v=2&limit=true")
	Call<TagsForServer> getAllTagsByBaby(@Query("no_top_bar")Boolean noTopBar,@Query("baby_id")long babyId, @Query("since")String since, @Query("with_height") boolean withHeight);

	@GET("baby_moment_tag_attrs")
	Observable<TagIconsServerBean> getTagIcons();

	/**
	 * This request and changeTagInfo post to the same path. This one sets only tag_day_desc;
	 * changeTagInfo sends type, tag_desc and tag_name, and leaves with_moment_tag out when it is
	 * null.
	 */
	@FormUrlEncoded
	@POST("baby_moment_tag_attrs")
	Call<TagModifyForServer> chageTagDesc(@Field("baby_moment_tag_attr[baby_id]") long babyId, @Field("baby_moment_tag_attr[tag_id]") String tagIds, @Field("baby_moment_tag_attr[tag_day_desc]") String tagDesc);

	@FormUrlEncoded
	@POST("baby_moment_tag_attrs")
	Observable<TagModifyForServer> changeTagInfo(@Field("baby_moment_tag_attr[baby_id]")long babyId, @Field("baby_moment_tag_attr[tag_id]")String tagIds, @Field("baby_moment_tag_attr[type]")String iconName, @Field("baby_moment_tag_attr[tag_desc]")String tagDesc, @Field("baby_moment_tag_attr[tag_name]")String tagName, @Field("with_moment_tag") Boolean withMomentTag);

	@GET("tagging_records/families")
	Observable<FamilyTagsForServer> getFamilyTags(@Query("baby_id")long baby_id);

	/**
	 * The AddTagForServer bean is sent as the request body, serialized by the Retrofit instance's
	 * converter.
	 */
	@POST("tagging_records")
	Observable<AddTagRspForServer> addTagToMomentBeans(@Body AddTagForServer tags);

	@POST("tagging_records")
	Call<AddTagRspForServer> addTagToMomentBeansSync(@Body AddTagForServer tags);

	@DELETE("tagging_records/{tag_record_id}")
	Observable<Response<String>> deleteTagInMoment(@Path("tag_record_id") String tagRecordId);

	@PUT("tagging_records/batches")
	Observable<Response<String>> modifyTagBatch(@Body ModifyTagForServer req);

	@GET("baby_moment_tag_attrs/{id}/comments/all")
	Call<List<CommentModel> > listComments(@Path("id") String tagId, @Query("include_like") String include_like);

	/**
	 * replyToId is a primitive long, so reply_to_id is always sent; this method cannot leave it
	 * out.
	 */
	@FormUrlEncoded
	@POST("baby_moment_tag_attrs/{id}/comments")
	Call<CommentModel> postComment(@Path("id") String tagId,@Field("comment[content]") String content,@Field("comment[reply_to_id]") long replyToId);

	@FormUrlEncoded
	@POST("baby_moment_tag_attrs/{id}/likes")
	Call<LikesModel> postLike(@Path("id") String id, @Field("like[like_type]") String like_type);

	/**
	 * Removes a like with a POST whose intended verb is carried in _method. Note that _method
	 * comes before the id in the argument list.
	 */
	@FormUrlEncoded
	@POST("baby_moment_tag_attrs/{id}/likes")
	Call<LikesModel> deleteLike(@Field("_method") String _method, @Path("id") String id);

	/**
	 * baby_id is a long, so it is always sent with the DELETE.
	 */
	@DELETE("moment_tags/{id}")
	Call<ResponseBody> deleteRecommendTag(@Path("id") String tagId, @Query("baby_id") long baby_id);
}
