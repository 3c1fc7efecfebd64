/*
 * Wraps the image-tag endpoints, so callers can read, create and edit tags, link tags to moments,
 * and handle tag comments, likes and privacy without touching Retrofit. Each method gets the
 * service from ServerServiceFactory at call time and uses it in one of three ways. It returns the
 * RxJava Observable, enqueues the call with a THRetrofitCallback wrapped around the caller's
 * THDataCallback, or executes the call on the calling thread. The synchronous helpers block that
 * thread, and all except addTagToMomentBeansSync return null on a failed request, so null means
 * either a failure or an empty body. No state is kept between calls.
 */
package com.seltanex.timehut.repository.server.factory;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.TagIconsServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.ModifyTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagListForServer;
import com.seltanex.timehut.views.milestone.bean.FamilyTagsForServer;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.milestone.bean.TagModifyForServer;
import com.seltanex.timehut.views.milestone.bean.TagsForServer;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;

public class ImageTagServiceFactory {
    public static Observable<TagListForServer> getTags(String tagName, long babyId) {
        return ServerServiceFactory.getImageTagService().getTags(tagName, babyId);
    }

    public static Observable<NAllTagServerBean> getNAllTags(long babyId, String page) {
        // Passes null as the third argument, where getNAllTagsWithoutLocation passes the string
        // "true"; the two methods differ only in that argument.
        return ServerServiceFactory.getImageTagService().getNAllTags(babyId, page, null);
    }

    public static Observable<NAllTagServerBean> getNAllTagsWithoutLocation(long babyId, String page) {
        return ServerServiceFactory.getImageTagService().getNAllTags(babyId, page, "true");
    }

    public static TagListForServer getTagsSync(String tagName, long babyId) {
        try {
            Call<TagListForServer> result = ServerServiceFactory.getImageTagService().getTagsSync(tagName, babyId);
            // execute() runs the request on the calling thread, and body() is null for a non-2xx
            // response, so a null result covers HTTP errors as well as the IOException caught
            // below.
            return result.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Observable<TagEntityForServer> createTag(long babyId, String name) {
        return ServerServiceFactory.getImageTagService().createTag(babyId, name);
    }

    /**
     * The callback overload enqueues the Call from createTagAsync, so the result reaches the
     * callback instead of a return value.
     */
    public static void createTag(long babyId, String name, THDataCallback<TagEntityForServer> callback) {
        ServerServiceFactory.getImageTagService().createTagAsync(babyId, name)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static TagEntityForServer createTagSync(long babyId, String name) {
        try {
            // Executes the same createTagAsync call synchronously and returns null when the
            // request throws IOException or the body is empty.
            Call<TagEntityForServer> result = ServerServiceFactory.getImageTagService().createTagAsync(babyId, name);
            Response<TagEntityForServer> response = result.execute();
            if (response != null)
                return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Observable<TagEntityForServer> getTagInfo(String tagId, long babyId) {
        return ServerServiceFactory.getImageTagService().getTagInfo(tagId, babyId);
    }

    public static TagEntityForServer getTagInfoDirect(String tagId, long babyId) {
        try {
            // Catches any Throwable, not only IOException, so runtime errors while building or
            // running the call also produce null.
            return ServerServiceFactory.getImageTagService().getTagInfoDirect(tagId, babyId).execute().body();
        } catch (Throwable t) {
        }
        return null;
    }

    public static void deleteRecommendTag(String tagId, long babyId, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getImageTagService().deleteRecommendTag(tagId, babyId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<TagIconsServerBean> getTagIcons() {
        return ServerServiceFactory.getImageTagService().getTagIcons();
    }

    public static Observable<TagModifyForServer> changeTagInfo(long babyId, String tagId, String tagName, String description, String tagEmoji) {
        // Delegates with privacy set to null, so callers that leave privacy unchanged need not
        // pass it.
        return changeTagInfo(babyId, tagId, tagName, description, tagEmoji, null);
    }
    public static Observable<TagModifyForServer> changeTagInfo(long babyId, String tagId, String tagName, String description, String tagEmoji, Boolean privacy) {
        // The service method takes emoji, description, name and privacy in that order, which
        // differs from this method's name, description, emoji order; this mapping must be updated
        // if either signature changes.
        return ServerServiceFactory.getImageTagService().changeTagInfo(babyId, tagId, tagEmoji, description, tagName, privacy);
    }

    public static void changeTagDesc(long babyId, String tagId, String description, THDataCallback<TagModifyForServer> callback) {
        ServerServiceFactory.getImageTagService().chageTagDesc(babyId, tagId, description).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<AddTagRspForServer> addTagToMoments(AddTagForServer param) {
        return ServerServiceFactory.getImageTagService().addTagToMomentBeans(param);
    }

    /**
     * Unlike the other synchronous helpers, this one lets IOException reach the caller, and a
     * non-2xx response yields a null body.
     */
    public static AddTagRspForServer addTagToMomentBeansSync(AddTagForServer param) throws IOException {
        return ServerServiceFactory.getImageTagService().addTagToMomentBeansSync(param).execute().body();
    }

    public static Observable<Response<String>> modifyTagInMoment(long babyId, String tagId, TagEntity entity) {
        // Packs babyId, tagId and the entity into a ModifyTagForServer request body for the
        // batch-modify endpoint.
        return ServerServiceFactory.getImageTagService().modifyTagBatch(new ModifyTagForServer(babyId, tagId, entity));
    }

    public static Observable<Response<String>> deleteTagInMoment(String tagId) {
        return ServerServiceFactory.getImageTagService().deleteTagInMoment(tagId);
    }
    public static Observable<Response<String>> deleteTag(String tagId, long babyId, String resourcId) {
        return ServerServiceFactory.getImageTagService().deleteTag(tagId, babyId, resourcId);
    }
    public static Observable<Response<String>> deleteTagInCertificate(String tagId, long babyId, String resourcId) {
        // Takes the same arguments as deleteTag, adds a fixed true flag and sends them to the
        // certificate-specific delete endpoint.
        return ServerServiceFactory.getImageTagService().deleteTagInCertificate(tagId, babyId, resourcId, true);
    }

    public static TagDetailEntity getMomentsByTagSync(String tagId, long babyId) {
        try {
            return ServerServiceFactory.getImageTagService().getMomentsByTagSync(tagId, babyId).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Observable<TagDetailEntity> getMomentsByTag(int page, String tagId, long babyId) {
        // This paged variant calls a separate service method from the overload below, which takes
        // no page.
        return ServerServiceFactory.getImageTagService().getMomentsByTag(page, tagId, babyId);
    }
    public static Observable<TagDetailEntity> getMomentsByTag(String tagId, long babyId) {
        return ServerServiceFactory.getImageTagService().getMomentsByTag(tagId, babyId);
    }

    public static TagsForServer getAllTagsByBaby(long familyId, String type) {
        try {
            // In family-tree mode the first argument is true and the last is true. Otherwise the
            // first is null and the last is false; for example, a non-family-tree call sends
            // (null, familyId, type, false).
            Call<TagsForServer> result = ServerServiceFactory.getImageTagService().getAllTagsByBaby(Global.isFamilyTree() ? true : null, familyId, type, Global.isFamilyTree());
            return result.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Observable<TagsForServer> getAllTagsByBabyAsync(long familyId, String type) {
        // Observable counterpart of getAllTagsByBaby, using the same family-tree argument mapping.
        return ServerServiceFactory.getImageTagService().getAllTagsByBabyAsync(Global.isFamilyTree() ? true : null, familyId, type, Global.isFamilyTree());
    }

    public static Observable<Response<String>> shareMomentToTag(String tagId, long babyId, String momentId) {
        return ServerServiceFactory.getImageTagService().shareMomentToTag(tagId, babyId, momentId);
    }

    public static Observable<FamilyTagsForServer> getFamilyTags(long familyId) {
        return ServerServiceFactory.getImageTagService().getFamilyTags(familyId);
    }

    public static void listComments(String tagId, boolean active, THDataCallback<List<CommentModel>> callback) {
        // The active flag is sent as the string "true" or "false", and this adapter is built with
        // a leading false that the other enqueue calls in this class don't pass.
        ServerServiceFactory.getImageTagService().listComments(tagId, String.valueOf(active)).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void postTagCmt(String tagId, String content, long replyToId, THDataCallback<CommentModel> callback) {
        ServerServiceFactory.getImageTagService().postComment(tagId, content, replyToId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void postImageTagLikeOrDislike(String tagId, boolean isLike, THDataCallback<LikesModel> callback) {
        // A like posts with a null second argument; a dislike calls deleteLike with the literal
        // "DELETE" as its first argument.
        if(isLike) {
            ServerServiceFactory.getImageTagService().postLike(tagId, null).enqueue(new THRetrofitCallback<>(callback));
        } else {
            ServerServiceFactory.getImageTagService().deleteLike("DELETE", tagId).enqueue(new THRetrofitCallback<>(callback));
        }
    }

    public static Observable<Object> updatePrivacy(long babyId, String momentIds, String privacy, String visibleForIds) {
        // momentIds and visibleForIds are passed through as single strings, so several ids must be
        // joined before this call.
        return ServerServiceFactory.getImageTagService().updatePrivacy(babyId, momentIds, privacy, visibleForIds);
    }
}
