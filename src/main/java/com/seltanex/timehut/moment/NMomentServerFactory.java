/*
 * Wraps endpoints of the moment service from ServerServiceFactory, one method each, without state
 * of its own. Asynchronous methods wrap the caller's THDataCallback in a THRetrofitCallback and
 * enqueue. Blocking methods run on the calling thread: they either return the Retrofit Response,
 * return the parsed body, let exceptions pass, or turn an IOException into null or false. A few
 * return the rx Observable unsubscribed, so the caller picks the threads. finishUploadMoments is
 * the one method that touches shared preferences.
 */
package com.seltanex.timehut.moment;

import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.CountModel;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.NMomentCreateBean;
import com.seltanex.timehut.models.NewYearThemeBean;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.server.factory.ServerServiceFactory;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.MapMomentsServerModel;
import com.seltanex.timehut.repository.server.model.MomentsFinishData;
import com.seltanex.timehut.repository.server.model.NEventsShareUrl;
import com.seltanex.timehut.repository.server.model.NMomentMistakes;
import com.seltanex.timehut.repository.server.model.NMomentMistakesCount;
import com.seltanex.timehut.repository.server.model.NMomentNextpage;
import com.seltanex.timehut.repository.server.model.RecyledBin;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

/**
 * Server side of NMomentFactory. Callback methods queue the request. Methods returning a
 * Response or a model block the calling thread; a failed connection reaches the caller as an
 * unchecked exception carrying the original message (the upload tasks sort failures by it).
 */
public class NMomentServerFactory {
    /**
     * The moment goes out wrapped in NMomentCreateBean. An HTTP error still returns a
     * non-successful Response; only an IOException is rethrown unchecked.
     */
    public Response<NMoment> createMomentToServer(NMoment m) {
        try {
            return ServerServiceFactory.getNMomentService().create(new NMomentCreateBean(m)).execute();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Same rethrow rule, for a single rich-text block.
     */
    public Response<RichMetaDataModel> createMomentToServer(RichMetaDataModel m) {
        try {
            return ServerServiceFactory.getNMomentService().createRichBlock(m).execute();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public void deleteMomentOnServer(String id, THDataCallback<ResponseBody> callback) {
        // Passes the literal "DELETE" along with the id, as unlike does.
        ServerServiceFactory.getNMomentService().delete(id, "DELETE").enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The caller checks isSuccessful and body itself.
     */
    public Response<NMoment> getMomentFromServer(String id) {
        try {
            return ServerServiceFactory.getNMomentService().get(id).execute();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public void updateMomentPrivateToServer(String id, String privacy, String visibleForIds, THDataCallback<NMoment> callback) {
        ServerServiceFactory.getNMomentService().updatePrivacy(id, privacy, visibleForIds).enqueue(new THRetrofitCallback<>(callback));
    }

    public void updateMomentStarToServer(String id, Boolean star, THDataCallback<NMoment> callback) {
        ServerServiceFactory.getNMomentService().updateStar(id, star).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Sends the editable parts: caption, privacy and the time taken (in seconds).
     */
    public void updateMomentToServer(NMoment moment, THDataCallback<NMoment> callback) {
        // taken_at_gmt is divided by 1000 with integer division, so 12345 ms is sent as 12 and the
        // remainder is dropped.
        ServerServiceFactory.getNMomentService().update(moment.id, moment.content, moment.getPrivacy(),
                moment.taken_at_gmt / 1000, moment.visible_for_ids_str).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Sends the diary's content as already serialised into fields_str, with its privacy and the
     * time taken (in seconds).
     */
    public void updateRichTextToServer(NMoment moment, THDataCallback<NMoment> callback) {
        // Same seconds conversion as updateMomentToServer.
        ServerServiceFactory.getNMomentService().updateRichText(moment.id, moment.fields_str, moment.getPrivacy(),
                moment.taken_at_gmt / 1000, moment.visible_for_ids_str).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Longitude comes before latitude here and in every position method.
     */
    public void updateMomentPosition(String id, double longitude, double latitude, THDataCallback<NMoment> callback) {
        ServerServiceFactory.getNMomentService().updatePosition(id, longitude, latitude).enqueue(new THRetrofitCallback<>(callback));
    }

    public void updateMomentRotate(String id, String width, String height, THDataCallback<NMoment> callback) {
        ServerServiceFactory.getNMomentService().rotate(id, width, height).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The updated moment, or null when the server refused.
     */
    public NMoment updateMomentPositionSync(String id, double longitude, double latitude) throws Exception {
        // Exceptions from execute reach the caller unchanged.
        return ServerServiceFactory.getNMomentService().updatePosition(id, longitude, latitude).execute().body();
    }

    /**
     * Unlike the update methods, the time is passed on as given, without dividing by 1000; the
     * result is null when the server refused.
     */
    public NMoment updateMomentPositionByGMT(long gmtMills, double longitude, double latitude) throws Exception {
        return ServerServiceFactory.getNMomentService().updatePositionByGMT(gmtMills, longitude, latitude).execute().body();
    }

    /**
     * Reports the range of moments uploaded since the last report (START/END_UPLOAD_MID, written
     * by the upload task) and clears it once the server has it.
     */
    public void finishUploadMoments() {
        MomentsFinishData data = new MomentsFinishData(null, null);
        // Nothing is sent when there is no start id.
        if (data.start_moment_id == null)
            return;
        ServerServiceFactory.getNMomentService().finishUpload(data).enqueue(new THRetrofitCallback<>(false, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody body) {
                // The keys are cleared only on success, so a failed report keeps the range for the
                // next call.
                SharedPreferenceProvider.getInstance().getUserSPEditor()
                        .remove("START_UPLOAD_MID").remove("END_UPLOAD_MID").apply();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        }));
    }

    /**
     * operationType is passed on as the like's type.
     */
    public void postMomentLikeOrDislike(int operationType, String id, boolean isLike, THDataCallback<LikesModel> callback) {
        // isLike chooses like; otherwise unlike is sent with the literal "DELETE".
        if (isLike)
            ServerServiceFactory.getNMomentService().like(id, operationType).enqueue(new THRetrofitCallback<>(callback));
        else
            ServerServiceFactory.getNMomentService().unlike(id, operationType, "DELETE").enqueue(new THRetrofitCallback<>(callback));
    }

    public void postMomentCmt(String momentId, String content, long replyToId, THDataCallback<CommentModel> callback) {
        ServerServiceFactory.getNMomentService().comment(momentId, content, replyToId).enqueue(new THRetrofitCallback<>(callback));
    }

    public void listRecyleBin(long babyId, int page, THDataCallback<RecyledBin> callback) {
        ServerServiceFactory.getNMomentService().listDeleted(babyId, page).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Blocking. ids is a comma list. False when the request fails or is refused.
     */
    public boolean recoverDeleted(long babyId, String ids) {
        try {
            // isSuccessful covers HTTP refusals, and the catch covers connection failures.
            return ServerServiceFactory.getNMomentService().recover(babyId, ids).execute().isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    public void getShareUrl(String momentId, boolean privacyOpen, boolean isCollage, String platform, String utmMedium, THDataCallback<NEventsShareUrl> callback) {
        ServerServiceFactory.getNMomentService().getShareUrl(momentId, privacyOpen, isCollage, platform, utmMedium)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public Observable<NewYearThemeBean> getNewYearTheme() {
        // Nothing is requested until the caller subscribes.
        return ServerServiceFactory.getNMomentService().getNewYearTheme();
    }

    public void mistakeCount(String babyId, THDataCallback<List<NMomentMistakesCount>> callback) {
        ServerServiceFactory.getNMomentService().mistakeCount(babyId).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public Observable<NMomentMistakes> mistakes(long babyId, int page) {
        return ServerServiceFactory.getNMomentService().mistakes(babyId, page);
    }

    public Observable<NMomentNextpage> discards(long babyId, int page) {
        return ServerServiceFactory.getNMomentService().discards(babyId, page);
    }

    /**
     * Blocking; null on failure. The moments are init()ed.
     */
    public NMomentNextpage getNewestMoments(long babyId, Boolean follow) {
        try {
            NMomentNextpage page = ServerServiceFactory.getNMomentService().getNewest(babyId, follow).execute().body();
            // Retrofit's body() is null for an unsuccessful response, so an HTTP error also ends
            // in null, and init runs only on a real page.
            if (page != null)
                page.init();
            return page;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Blocking; null on failure.
     */
    public MapMomentsServerModel getMapMoments(long babyId, String takenGmt, String privacy) {
        try {
            return ServerServiceFactory.getNMomentService().getMapMoments(babyId, takenGmt, privacy).execute().body();
        } catch (IOException e) {
            return null;
        }
    }

    public MapMomentsServerModel getMapErrorMoments(long babyId, String takenGmt) throws Exception {
        // Unlike getMapMoments, failures are thrown to the caller rather than turned into null.
        return ServerServiceFactory.getNMomentService().getMapErrorMoments(babyId, takenGmt).execute().body();
    }

    /**
     * Blocking; null on failure.
     */
    public CountModel getMapMomentsCount() {
        try {
            return ServerServiceFactory.getNMomentService().getMapMomentsCount().execute().body();
        } catch (IOException e) {
            return null;
        }
    }

    public void getPhotoAccelerateDomain(THDataCallback<HashMap<String, String>> callback) {
        ServerServiceFactory.getNMomentService().getPhotoAccelerateDomain().enqueue(new THRetrofitCallback<>(false, callback));
    }
}
