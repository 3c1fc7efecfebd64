/*
 * Declares the Retrofit requests for family relations, invitations, follows, recommendations and
 * user feeds. Each method returns a Call that does nothing until the caller executes or enqueues
 * it. Reads are GETs with query values. Invitations are created by several overloads that post
 * different form fields to the same family_invitations path. Many relation edits are multipart
 * PUTs to family_relations/refresh, each carrying an op part chosen by the caller. Most parameters
 * are Strings, so swapping two arguments still compiles but sends each value under the other's
 * field name.
 */
package com.seltanex.timehut.repository.server.service;

import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.MapMomentsServerModel;
import com.seltanex.timehut.views.familytree.followlist.model.FamilyInvitationModel;
import com.seltanex.timehut.views.familytree.followlist.model.UserFollow;
import com.seltanex.timehut.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.timehut.views.familytree.model.FamilyRelation;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.model.UserRelationsServerModel;
import com.seltanex.timehut.views.familytree.relation.bean.RelativeRelationServerModel;
import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.timehut.views.invite.model.PostInvitationBean;
import com.seltanex.timehut.views.invite.model.PostRecommendBean;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FamilyTreeService {
	@GET("family_relations/user_info")
	Call<FamilyRelation> getFamilyDetailById(@Query("user_id") String uid);

	@GET("family_relations/user_info")
	Call<FamilyRelation> getFamilyDetailById(@Query("user_id") String uid, @Query("with_user_id") String withUid);

	/**
	 * The primitive with_family_invitation is always sent as true or false. A null from_user_id is
	 * left out.
	 */
	@GET("family_relations")
	Call<UserRelationsServerModel> getFamilyListById(@Query("user_id") String uid, @Query("from_user_id") String from_user_id, @Query("with_family_invitation") boolean with_family_invitation);

	/**
	 * The bean is turned into the request body by the converter registered on the Retrofit
	 * instance.
	 */
	@POST("user/address_list")
	Call<FamilyServerFactory.ContactFromServerBean> getContactWithTimehut(@Body FamilyServerFactory.ContactToServerBean bean);

	@GET("user_follows/close_relations")
	Call<RelativeRelationServerModel> getRelativeRelationList();

	@GET("family_invitations/all?family=false")
	Call<FamilyInvitationModel> getFamilyInvitationList();

	/**
	 * This overload sends the whole invitation bean as the body. The form-encoded overloads below
	 * post individual fields instead: a null String field is dropped from the form, while a
	 * boolean field is always sent.
	 */
	@POST("family_invitations")
	Call<MemberInvitationBean> invite(@Body PostInvitationBean inviteeBean);

	/**
	 * This overload and the next both take eight arguments, with the boolean in seventh place here
	 * and sixth place there. Java picks between them by that position. This one sends note and
	 * del_user_id; the next sends invitee_id and from.
	 */
	@FormUrlEncoded
	@POST("family_invitations")
	Call<MemberInvitationBean> invite(@Field("family_invitation[relation]") String relation, @Field("phone")String phone, @Field("phone_code")String phoneCode, @Field("user_id") String user_id, @Field("family_invitation[source]") String source, @Field("family_invitation[note]") String note, @Field("family_invitation[family]") boolean family, @Field("del_user_id") String del_user_id);

	@FormUrlEncoded
	@POST("family_invitations")
	Call<MemberInvitationBean> invite(@Field("family_invitation[relation]") String relation, @Field("phone")String phone, @Field("phone_code")String phoneCode, @Field("user_id") String user_id, @Field("family_invitation[source]") String source, @Field("family_invitation[family]") boolean family, @Field("family_invitation[invitee_id]") String invitee_id, @Field("from") String from);

	/**
	 * This overload and the next differ only by a leading user_id argument. Three arguments send
	 * invitee, relation and family; four also send user_id.
	 */
	@FormUrlEncoded
	@POST("family_invitations")
	Call<MemberInvitationBean> invite(@Field("family_invitation[invitee_id]") String invitee_id, @Field("family_invitation[relation]") String relation, @Field("family_invitation[family]") boolean family);

	@FormUrlEncoded
	@POST("family_invitations")
	Call<MemberInvitationBean> invite(@Field("user_id") String user_id, @Field("family_invitation[invitee_id]") String invitee_id, @Field("family_invitation[relation]") String relation, @Field("family_invitation[family]") boolean family);

	@FormUrlEncoded
	@POST("family_invitations")
	Call<MemberInvitationBean> inviteWithBabyId(@Field("user_id") String self_uid, @Field("family_invitation[invitee_baby_id]") String inviteeBabyId, @Field("family_invitation[source]") String source, @Field("family_invitation[note]") String note, @Field("family_invitation[family]") boolean family);

	@FormUrlEncoded
	@PUT("family_invitations/{id}")
	Call<ResponseBody> replyFollowRequestNew(@Path("id") String id, @Field("family_invitation[peer_relation]") String peerRelationName, @Field("family_invitation[peer_permission]") String peerPermission, @Field("family_invitation[status]") String accept);

	@DELETE("family_invitations/{id}")
	Call<ResponseBody> deleteInvitation(@Path("id") String invitationId);

	/**
	 * Sends a PUT to the shared refresh path, not a DELETE. What changes depends on the op value
	 * the caller passes.
	 */
	@Multipart
	@PUT("family_relations/refresh")
	Call<ResponseBody> delete(@Part("user_id") String uid, @Part("with_user_id") String withUid, @Part("op") String op);

	@DELETE("user_follows/{id}")
	Call<ResponseBody> deleteFans(@Path("id") String id);

	@FormUrlEncoded
	@PUT("user_follows/{id}")
	Call<UserFollow> follow(@Path("id") String followId, @Field("user_follow[status]") String status);

	/**
	 * Each String part is sent only when it is not null, so one call can fill any subset of the
	 * user and relation fields. The avatar is a ready-built MultipartBody.Part that carries its
	 * own part name, and it is skipped when null.
	 */
	@Multipart
	@POST("family_relations")
	Call<UserRelation> create(
			@Part("family_relation[relation]") String FamilyRelationRelation,
			@Part("family_relation[name]") String familyRelationName,
			@Part("user[name]") String userName,
			@Part("family_relation[partner]") String familyRelationPartner,
			@Part("family_relation[peer_relation]") String familyRelationPeerRelation,
			@Part("user[gender]") String userGender,
			@Part("user[phone]") String userPhone,
			@Part("user[phone_code]") String userPhoneCode,
			@Part MultipartBody.Part userAvatar,
			@Part("user[birthday]") String userBirthday,
			@Part("user[nickname]") String userNickname,
			@Part("user_id") String userId
	);

	/**
	 * The withUserId argument goes out under the user_id part name. This request has no
	 * with_user_id part.
	 */
	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> update(
			@Part("op") String op,
			@Part("user_id") String withUserId,
			@Part("family_relation[partner]") String partnerId,
			@Part("family_relation[name]") String familyRelationName,
			@Part("family_relation[relation]") String familyRelationRelation,
			@Part("family_relation[status]") String familyRelationStatus,
			@Part("user[phone]") String userPhone,
			@Part("user[phone_code]") String userPhoneCode,
			@Part("user[birthday]") String userBirthday,
			@Part MultipartBody.Part userAvatar,
			@Part("user[nickname]") String userNickname,
			@Part("user[gender]") String gendar,
			@Part("user[name]") String userName
	);

	/**
	 * updatePermission and modifyRelationPermission send the same four parts but take user_id and
	 * with_user_id in opposite order. Moving a call from one to the other means swapping those two
	 * arguments.
	 */
	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> updatePermission(@Part("op") String op, @Part("user_id") String user_id, @Part("with_user_id") String with_user_id, @Part("family_relation[permission]") String permission);

	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> modifyRelationPermission(@Part("op") String op, @Part("with_user_id") String with_user_id, @Part("user_id") String user_id, @Part("family_relation[permission]") String permission);

	/**
	 * Takes user_id first and op third. The part names, not the parameter order, decide what the
	 * server receives.
	 */
	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> modifyViewAlbumPermission(@Part("user_id") String user_id, @Part("with_user_id") String with_user_id, @Part("op") String op, @Part("family_relation[permission]") String permission);

	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> modifyViewMeAlbumPermission(@Part("user_id") String user_id, @Part("op") String op, @Part("family_relation[permission]") String permission);

	/**
	 * Because isFamily is a boxed Boolean, null leaves family_relation[family] out; any other
	 * value sends true or false.
	 */
	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> updateRelation(@Part("user_id")String userId, @Part("with_user_id") String withUserId, @Part("op") String op, @Part("family_relation[relation]") String relation, @Part("family_relation[family]") Boolean isFamily);

	/**
	 * These single-field updates each send op, user_id and one changed value, leaving every other
	 * relation field out of the request.
	 */
	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> updateAvatar(@Part("op") String op, @Part("user_id") String user_id, @Part MultipartBody.Part avatar);

	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> updateName(@Part("op") String op, @Part("user_id") String user_id, @Part("user[name]") String user_name);

	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> updateGender(@Part("op") String op, @Part("user_id") String user_id, @Part("user[gender]") String user_gender);

	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> updateBirthday(@Part("op") String op, @Part("user_id") String user_id, @Part("user[birthday]") String user_birth);

	/**
	 * Takes user_id before op, the reverse of the single-field updates above.
	 */
	@Multipart
	@PUT("family_relations/refresh")
	Call<UserRelation> updateBackground(@Part("user_id") String user_id, @Part("op") String op, @Part MultipartBody.Part bg);

	@GET("family_invitations")
	Call<InvitationForFamiHouse> getInvitations();

	/**
	 * from_ai=true is fixed in the path, so this is the getInvitations request with that flag
	 * always set.
	 */
	@GET("family_invitations?from_ai=true")
	Call<InvitationForFamiHouse> getInvitations4AI();

	/**
	 * family and turn_over_remind are primitive booleans, so both are always sent.
	 */
	@FormUrlEncoded
	@POST("family_invitations")
	Call<MemberInvitationBean> inviteAccountClaim(@Field("family_invitation[invitee_id]") String invitee_id, @Field("family_invitation[relation]") String relation, @Field("family_invitation[family]") boolean family, @Field("turn_over_remind") boolean turn_over_remind);

	@FormUrlEncoded
	@PUT("family_invitations/connect")
	Call<ResponseBody> preAccepted(@Field("connect_id") String connect_id);

	/**
	 * user_id is a primitive long here, so it is always sent and cannot be left out the way a null
	 * String can.
	 */
	@GET("family_relations/relatives")
	Call<UserRelationsServerModel> getRelativesListById(@Query("user_id") long user_id);

	/**
	 * Sends a serialized bean as the whole body to the refresh path, instead of multipart parts.
	 */
	@PUT("family_relations/refresh")
	Call<UserRelation> updateReservedPhones(@Body FamilyServerFactory.ReservedPhonesToServerBean body);

	/**
	 * This overload sends a bean as the body. The multipart overload below sends op, both user
	 * ids, status and relation as separate parts, dropping any that are null.
	 */
	@PUT("family_relations/refresh")
	Call<ResponseBody> replyFamilyRecommend(@Body PostRecommendBean inviteeBean);

	@Multipart
	@PUT("family_relations/refresh")
	Call<ResponseBody> replyFamilyRecommend(
			@Part("op") String op,
			@Part("user_id") String userId,
			@Part("with_user_id") String withUid,
			@Part("family_relation[status]") String status,
			@Part("family_relation[relation]") String relation
	);

	@GET("family_relations/recommends")
	Call<UserRelationsServerModel> getRecommends();

	/**
	 * A null page leaves the page parameter out of the query.
	 */
	@GET("user_feeds")
	Call<FamilyFeedsServerBean> getUserFeeds(@Query("page") Integer page);

	@GET("user_feeds/moments")
	Call<MapMomentsServerModel> getGeoMomentsByUserId(@Query("ids") String ids);
}
