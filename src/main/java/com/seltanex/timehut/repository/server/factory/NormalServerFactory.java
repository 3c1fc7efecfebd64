package com.seltanex.timehut.repository.server.factory;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.NMomentUploaded;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.timehut.repository.provider.UserProvider;

import java.util.HashMap;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

import retrofit2.Response;

/**
 * Requests that belong to no single resource. The photo sync marks are the records of which local
 * files were uploaded (NMomentUploaded); they are shared through the server so that every device
 * of the user knows them.
 */
public class NormalServerFactory {
    private static HashMap<String, String> sCopywritings;

    /**
     * The server's copy texts by key. Fetched once (blocking) and then kept; null when the fetch
     * fails.
     */
    public static HashMap<String, String> getSharCopywritings() {
        if (sCopywritings == null) {
            try {
                sCopywritings = ServerServiceFactory.getNormalService().getShareCopywritings().execute().body();
            } catch (Exception e) {
                LogHelper.e("copywritings", e.getMessage());
            }
        }
        return sCopywritings;
    }

    /**
     * type 2 lists an album's comments, type 10 a moment's; includeLike adds the likes.
     */
    public static void listComments(int type, String id, boolean includeLike, THDataCallback<List<CommentModel>> callback) {
        ServerServiceFactory.getNormalService().listComments(type, id, includeLike, null).enqueue(new THRetrofitCallback<>(false, callback));
    }

    /**
     * Records that a moment was shared to platform. Nothing is reported back.
     */
    public static void staticsForShareMoment(String momentId, String platform) {
        ServerServiceFactory.getNormalService().staticsForShareMoment(momentId, platform).enqueue(new THRetrofitCallback<>(false, null));
    }

    /**
     * Blocking. Stores the marks the server holds for this user as already synced.
     */
    public static void getPhotoSyncMarks() {
        NMomentUploadedHelperOrm helper = NMomentUploadedHelperOrm.getHelper();
        try {
            String marks = ServerServiceFactory.getNormalService().getPhotoSyncMarks().execute().body();
            if (TextUtils.isEmpty(marks))
                return;
            Dao<NMomentUploaded, String> dao = helper.getNMomentUploadedDao();
            for (String line : marks.split("\n")) {
                if (!TextUtils.isEmpty(line.trim()))
                    dao.createOrUpdate(new NMomentUploaded(line.trim()));
            }
        } catch (Exception e) {
            LogHelper.e("photo_sync_marks", e.getMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Blocking. Sends this user's marks not yet on the server and flags them synced once it has
     * them.
     */
    public static void uploadPhotoSyncMarks() {
        NMomentUploadedHelperOrm helper = NMomentUploadedHelperOrm.getHelper();
        try {
            Dao<NMomentUploaded, String> dao = helper.getNMomentUploadedDao();
            List<NMomentUploaded> marks = dao.queryBuilder().where()
                    .eq("is_sync", false).and().eq("user_id", UserProvider.getUserId()).query();
            if (marks.isEmpty())
                return;

            StringBuilder sb = new StringBuilder();
            for (NMomentUploaded m : marks) {
                sb.append(m.id).append('|').append(m.baby_id).append('|').append(m.user_id).append('|')
                        .append(m.lastModified).append('|').append(m.path).append('|').append(m.size).append('\n');
            }
            Response<?> response = ServerServiceFactory.getNormalService().uploadPhotoSyncMarks(sb.toString()).execute();
            if (response.isSuccessful()) {
                for (NMomentUploaded m : marks) {
                    m.is_sync = true;
                    dao.update(m);
                }
            }
        } catch (Exception e) {
            LogHelper.e("photo_sync_marks", e.getMessage());
        } finally {
            helper.close();
        }
    }
}
