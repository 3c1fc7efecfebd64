/*
 * Sends time-capsule and letter requests to the time-capsule service. Create, update, list, type
 * and forced delete run synchronously on the calling thread and turn failures into null or false.
 * The other methods enqueue the call and report through a THRetrofitCallback wrapped around the
 * caller's THDataCallback. No state is kept between calls.
 */
package com.seltanex.timehut.repository.server.factory;

import android.text.format.DateFormat;

import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.models.TimeCapsuleCreateBean;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.model.TimecapsulesContainer;
import com.seltanex.timehut.views.letter.mailbox.model.LettersForServer;
import com.seltanex.timehut.views.timecaps.bean.TimecapTypeForServer;

import java.io.IOException;
import java.util.Date;

import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class TimeCapsuleServerFactory {
    public static TimeCapsule createTimeCapsuleToServer(TimeCapsule timecapsule) {
        TimeCapsule cap = null;
        try {
            // A baby_id of 0 counts as unset, so the request falls back to BabyProvider's current
            // baby; for example, baby_id 0 with current baby 42 creates the capsule under 42.
            Call<TimeCapsule> response = ServerServiceFactory.getTimeCapsuleService().create(timecapsule.baby_id == 0 ? BabyProvider.getInstance().getCurrentBabyId() : timecapsule.baby_id, new TimeCapsuleCreateBean(timecapsule));
            // A non-2xx response gives null through body(), and any exception is logged and leaves
            // cap null.
            cap = response.execute().body();
        } catch (Exception e) {
            LogHelper.e("TimeCapsule ERROR:" + e.getCause() + "=" + e.getMessage());
        }

        return cap;
    }

    public static TimeCapsule updateTimeCapsuleToServer(TimeCapsule timecapsule) {
        TimeCapsule cap = null;
        try {
            Call<Void> response = ServerServiceFactory.getTimeCapsuleService().update(timecapsule.id, new TimeCapsuleCreateBean(timecapsule));
            // The update endpoint returns no body, so success is judged by HTTP 204 alone, and any
            // other status, even another 2xx, returns null. On success the object passed in is
            // returned unchanged.
            if (response.execute().code() == 204)
                cap = timecapsule;
        } catch (Exception e) {
            LogHelper.e("TimeCapsule ERROR:" + e.getCause() + "=" + e.getMessage());
        }

        return cap;
    }

    public static void deleteTimeCapsuleById(String id, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getTimeCapsuleService().deleteTimecapsuleById(id, "DELETE").enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 当胶囊无法解密时，只能云端直接删除
     * 强制删除一切未加密
     * 如果返回的是为加密的ServerError，就是成功删除
     * 如果是服务器异常或者ServerError的code不是1024,就是无法删除
     */
    public static boolean directDeleteTimeCapsuleById(String id) {
        boolean isDelectSuccess = false;
        try {
            // Any exception while building or executing the call falls to the outer catch and
            // leaves the result false.
            Response<ResponseBody> response = ServerServiceFactory.getTimeCapsuleService().directDeleteTimecapsuleById(id, "DELETE").execute();
            if (response != null) {
                try {
                    // A non-2xx response has its error body parsed as a ServerError, and code 1024
                    // counts as deleted. For a 2xx response errorBody() is null, so this line
                    // throws and the inner catch decides.
                    ServerError error = THNetworkHelper.gson.fromJson(response.errorBody().string(), ServerError.class);
                    if (error != null && error.code == 1024) {
                        isDelectSuccess = true;
                    }
                } catch (Exception e) {
                    // no readable error body: success only if the server accepted the request
                    isDelectSuccess = response.isSuccessful();
                }
            }
        } catch (Exception e) {

        }
        return isDelectSuccess;
    }

    public static void updateRevealOn(String id, Date revealOn, String content, String location, String tags, String timeZone,
                                            THDataCallback<TimeCapsule> callback) {
        String dateStr = null;
        if(revealOn != null) {
            // Sends only the calendar date as yyyy-MM-dd in the device's default time zone, while
            // the zone itself travels in timeZone; a null revealOn leaves dateStr null.
            dateStr = "" + DateFormat.format("yyyy-MM-dd", revealOn);
        }
        // The first three update arguments are null here, so the request supplies only the reveal
        // date, time zone, content, location and tags.
        ServerServiceFactory.getTimeCapsuleService().update(id, null, null, null,
                dateStr, timeZone, content, location, tags).enqueue(new THRetrofitCallback<>(callback));
    }

    public static TimecapsulesContainer getTimeCapsuleList(long babyId, long onDate, String loadType) {
        TimecapsulesContainer container = null;
        try {
            Call<TimecapsulesContainer> response = ServerServiceFactory.getTimeCapsuleService().getTimecapsuleList(babyId, onDate, loadType);
            container = response.execute().body();
        } catch (IOException e) {
        }
        return container;
    }

    public static TimecapTypeForServer getTypeList(long babyId) {
        try {
            Call<TimecapTypeForServer> result = ServerServiceFactory.getTimeCapsuleService().getTypeList(babyId);
            return result.execute().body();
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * The async overload enqueues the same getTypeList call instead of executing it.
     */
    public static void getTypeList(long babyId, THDataCallback<TimecapTypeForServer> callback) {
        ServerServiceFactory.getTimeCapsuleService().getTypeList(babyId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void batchTransfer(long fromBabyId, String ids, String tagId, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getTimeCapsuleService().batchTransfer(fromBabyId, ids, tagId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void batchDelete(long fromBabyId, String ids, THDataCallback<ResponseBody> callback) {
        // Passes the literal "DELETE" as the second argument, as the single-capsule deletes do.
        ServerServiceFactory.getTimeCapsuleService().batchDelete(fromBabyId, "DELETE", ids).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getLettersFromServer(long babyId, String version, THDataCallback<LettersForServer> callback) {
        // Builds the callback adapter with a leading false argument, like listComments.
        ServerServiceFactory.getTimeCapsuleService().getLetters(babyId, version).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void tcInsuranceShared(long babyId, String timecapsuleId, THDataCallback<ResponseBody> callback) {
        // Sends an empty string as the third argument.
        ServerServiceFactory.getTimeCapsuleService().tcInsuranceShared(babyId, timecapsuleId, "")
                .enqueue(new THRetrofitCallback<>(callback));
    }
}
