/*
 * Fetches an album's comments and likes from the server as one list, and writes comments and likes
 * into two cache tables keyed by album id. A write takes a list, groups it by event_id, and then
 * handles each album in turn. For comments it reads the row, merges by comment id and writes it
 * back; for likes it overwrites the row. Each row stores its list only as Gson JSON in the json
 * column, because the list fields have no @DatabaseField. Every write opens the cache helper,
 * creates its table if missing, logs and swallows any exception, and closes the helper in finally.
 */
package com.seltanex.timehut.repository.server.factory;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import velvenor.freedom.tools.LogHelper;

/**
 * Comments and likes of the albums (events) on the home timeline: loaded from the server and kept
 * in the offline cache, one row per album for its comments and one for its likes.
 */
public class BabybookHomeService {
    /**
     * Comments are listed per album with this type.
     */
    private static final int COMMENT_TYPE_EVENT = 2;

    /**
     * An album's comments and their count. As a cache row the list is kept as JSON.
     */
    @DatabaseTable(tableName = "babybook_cmts")
    public static class BabybookCmtsModel {
        /**
         * Primary key, so createOrUpdate keeps exactly one comments row per album.
         */
        @DatabaseField(id = true)
        public String eventId;
        @DatabaseField
        public int count;
        /**
         * The only stored form of the list. A row read back has list null, and insertCmtsDataToDB
         * rebuilds the list from this JSON.
         */
        @DatabaseField
        String json;
        public List<CommentModel> list;

        /**
         * The no-argument constructor that ORMLite uses to build rows from query results.
         */
        BabybookCmtsModel() {
        }

        public BabybookCmtsModel(String eventId, List<CommentModel> list, int count) {
            this.eventId = eventId;
            this.list = list;
            // Whatever the caller passes. insertCmtsDataToDB passes the merged list size, so count
            // is the number of cached comments, not a server total.
            this.count = count;
        }

        public int getCmtCount() {
            return count;
        }
    }

    /**
     * An album's likes and whether the current user is among them. As a cache row the list is
     * kept as JSON.
     */
    @DatabaseTable(tableName = "babybook_likes")
    public static class BabybookLikesModel {
        @DatabaseField(id = true)
        public String eventId;
        @DatabaseField
        public boolean isMeLiked;
        @DatabaseField
        String json;
        public List<LikesModel> list;

        public BabybookLikesModel() {
        }

        public BabybookLikesModel(String eventId, List<LikesModel> list, boolean isMeLiked) {
            this.eventId = eventId;
            this.list = list;
            this.isMeLiked = isMeLiked;
        }
    }

    /**
     * Comments and likes of an album in one list (likes have type "like"). isFeed reads them as
     * the family feed shows them.
     */
    public static void loadCmtAndLikesDataFromServerByEventId(String eventId, boolean isFeed, THDataCallback<List<CommentModel>> callback) {
        // The feed flag is sent as true or null, never as false.
        ServerServiceFactory.getNormalService().listComments(COMMENT_TYPE_EVENT, eventId, true, isFeed ? Boolean.TRUE : null)
                .enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void insertCmtsDataToDBToDBAsync(CommentModel comment) {
        // Returns before the write happens. The single comment goes through the same grouping and
        // merge as a batch.
        ThreadHelper.runOnMinorThread(() -> insertCmtsDataToDB(Collections.singletonList(comment)));
    }

    /**
     * Adds the comments to their albums' cached lists; a comment already there (same id) is
     * replaced.
     */
    public static void insertCmtsDataToDB(List<CommentModel> cmts) {
        if (cmts == null || cmts.isEmpty())
            return;

        OfflineDataCacheHelperOrm helper = OfflineDataCacheHelperOrm.getHelper();
        try {
            // Creating the table here lets writes succeed on a cache that has never held this
            // table.
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), BabybookCmtsModel.class);
            Dao<BabybookCmtsModel, String> dao = helper.getDao(BabybookCmtsModel.class);
            // groupByEvent has already dropped null comments and those without an event_id.
            for (Map.Entry<String, List<CommentModel>> entry : groupByEvent(cmts).entrySet()) {
                BabybookCmtsModel row = dao.queryForId(entry.getKey());
                // If there is no row or its json is empty, fromJson gives null and the album
                // starts from an empty list.
                List<CommentModel> list = row != null ? fromJson(row.json, new TypeToken<List<CommentModel>>() {}) : null;
                if (list == null)
                    list = new ArrayList<>();
                // Merge example: cached ids [1,2] and incoming [2,3] give [1,2',3]. Comment 2 is
                // replaced in place, 3 is appended, and count becomes 3.
                for (CommentModel c : entry.getValue()) {
                    int i = indexOfComment(list, c.id);
                    if (i >= 0)
                        list.set(i, c);
                    else
                        list.add(c);
                }
                BabybookCmtsModel newRow = new BabybookCmtsModel(entry.getKey(), list, list.size());
                newRow.json = THNetworkHelper.gson.toJson(list);
                // Overwrites the album's previous row, matched by eventId.
                dao.createOrUpdate(newRow);
            }
        } catch (Exception e) {
            // An exception ends the whole loop. Albums handled before it stay written, and later
            // ones are skipped.
            LogHelper.e("babybook_cmts", e.getMessage());
        } finally {
            // Runs on every path once the helper is obtained, including after an exception.
            helper.close();
        }
    }

    /**
     * Replaces the cached likes of each album the likes belong to.
     */
    public static void insertLikesDataToDB(List<LikesModel> likes) {
        if (likes == null || likes.isEmpty())
            return;

        // Likes without an event_id are skipped. The rest are grouped by album in first-seen
        // order.
        Map<String, List<LikesModel>> byEvent = new LinkedHashMap<>();
        for (LikesModel like : likes) {
            if (TextUtils.isEmpty(like.event_id))
                continue;
            if (!byEvent.containsKey(like.event_id))
                byEvent.put(like.event_id, new ArrayList<>());
            byEvent.get(like.event_id).add(like);
        }

        OfflineDataCacheHelperOrm helper = OfflineDataCacheHelperOrm.getHelper();
        try {
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), BabybookLikesModel.class);
            Dao<BabybookLikesModel, String> dao = helper.getDao(BabybookLikesModel.class);
            for (Map.Entry<String, List<LikesModel>> entry : byEvent.entrySet()) {
                // True if any like's user_id equals the signed-in user's id.
                boolean meLiked = false;
                for (LikesModel like : entry.getValue()) {
                    if (like.user_id == UserProvider.getUserId())
                        meLiked = true;
                }
                // The row is replaced, not merged. If an album had 3 cached likes and this list
                // holds 1 for it, the row then holds 1. Albums absent from this list keep their
                // rows.
                BabybookLikesModel row = new BabybookLikesModel(entry.getKey(), entry.getValue(), meLiked);
                row.json = THNetworkHelper.gson.toJson(entry.getValue());
                dao.createOrUpdate(row);
            }
        } catch (Exception e) {
            LogHelper.e("babybook_likes", e.getMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * LinkedHashMap keeps albums in the order their first comment appears.
     */
    private static Map<String, List<CommentModel>> groupByEvent(List<CommentModel> cmts) {
        Map<String, List<CommentModel>> byEvent = new LinkedHashMap<>();
        for (CommentModel c : cmts) {
            if (c == null || TextUtils.isEmpty(c.event_id))
                continue;
            if (!byEvent.containsKey(c.event_id))
                byEvent.put(c.event_id, new ArrayList<>());
            byEvent.get(c.event_id).add(c);
        }
        return byEvent;
    }

    /**
     * Linear scan that returns -1 when the id is absent, so merging m comments into n cached ones
     * costs up to n×m comparisons.
     */
    private static int indexOfComment(List<CommentModel> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id)
                return i;
        }
        return -1;
    }

    /**
     * Null for null or empty JSON, so callers can treat it as no cached list. The TypeToken keeps
     * the generic element type for Gson.
     */
    private static <T> T fromJson(String json, TypeToken<T> type) {
        if (TextUtils.isEmpty(json))
            return null;
        return THNetworkHelper.gson.fromJson(json, type.getType());
    }
}
