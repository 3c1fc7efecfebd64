/*
 * Records and checks upload marks in the database of NMomentUploadedHelperOrm, a separate helper
 * from the offline cache. Marks are keyed by server moment id; the check methods match a file by
 * path and size, and isUploadedMark also by modification time. Most methods open their own helper
 * and close it, but getLastRealUploadMarkTime can use a helper the caller passes in and then
 * leaves it open. Errors are printed and turned into false, null or 0.
 */
package com.seltanex.timehut.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.NMomentUploaded;
import com.seltanex.timehut.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.timehut.repository.provider.UserProvider;

/**
 * Marks of local files that were uploaded (or handed to the uploader), keyed by moment id.
 * Marks made on this device have is_sync false; marks synced from the server have it true.
 */
public class NMomentUploadedDaoOfflineDBA {
    private static final NMomentUploadedDaoOfflineDBA INSTANCE = new NMomentUploadedDaoOfflineDBA();

    public static NMomentUploadedDaoOfflineDBA getInstance() {
        return INSTANCE;
    }

    private NMomentUploadedDaoOfflineDBA() {
    }

    /**
     * Returns the caller's helper when one is given, else a fresh one; whether the caller passed
     * null decides who must close it.
     */
    private NMomentUploadedHelperOrm getDB(NMomentUploadedHelperOrm db) {
        return db != null ? db : NMomentUploadedHelperOrm.getHelper();
    }

    /** Marks moment's local file as uploaded under the server moment id. */
    public boolean addData(String id, NMoment moment) {
        boolean ret = false;
        NMomentUploadedHelperOrm helper = null;
        try {
            helper = getDB(null);
            // createOrUpdate keys on the server id, so marking the same id again overwrites the
            // earlier mark.
            ret = helper.getNMomentUploadedDao().createOrUpdate(new NMomentUploaded(id, moment)).getNumLinesChanged() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    /**
     * The modification time of the newest file this user uploaded from this device, or 0.
     */
    public long getLastRealUploadMarkTime(NMomentUploadedHelperOrm db) {
        long ret = 0;
        NMomentUploadedHelperOrm helper = null;
        try {
            helper = getDB(db);
            Dao<NMomentUploaded, String> dao = helper.getNMomentUploadedDao();
            QueryBuilder<NMomentUploaded, String> builder = dao.queryBuilder();
            // Only this user's marks made on this device count; rows synced from the server have
            // is_sync true and are left out.
            builder.where().eq("user_id", UserProvider.getUserId()).and().eq("is_sync", false);
            // Descending order puts the largest lastModified first, so queryForFirst returns the
            // newest mark; with no matching rows the result stays 0.
            builder.orderBy("lastModified", false);
            NMomentUploaded newest = builder.queryForFirst();
            if (newest != null)
                ret = newest.lastModified;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A helper passed in by the caller stays open for the caller's further use; only one
            // opened here is closed.
            if (db == null && helper != null)
                helper.close();
        }
        return ret;
    }

    public String getLocalPathForServerId(String id) {
        String ret = null;
        NMomentUploadedHelperOrm helper = null;
        try {
            helper = getDB(null);
            // id is the server moment id the mark was stored under; an unknown id gives null.
            NMomentUploaded mark = helper.getNMomentUploadedDao().queryForId(id);
            if (mark != null)
                ret = mark.path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    public boolean hasUploadedFlagOnlyByPathAndSize(long userId, String path, long size) {
        boolean ret = false;
        NMomentUploadedHelperOrm helper = null;
        try {
            helper = getDB(null);
            QueryBuilder<NMomentUploaded, String> builder = helper.getNMomentUploadedDao().queryBuilder();
            // Unlike the baby checks below, this one matches the user and ignores baby and
            // modification time. SelectArg binds the path as an argument, so quotes or other
            // characters in it cannot break the query.
            builder.where().eq("user_id", userId).and().eq("path", new SelectArg(path)).and().eq("size", size);
            ret = builder.countOf() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    /** The same file (path and size) was uploaded to this baby. */
    public boolean isUploadedForThisMediaFile(NMomentUploaded file) {
        // A file with no path never counts as uploaded, and no query is run.
        if (file.path == null)
            return false;
        boolean ret = false;
        NMomentUploadedHelperOrm helper = null;
        try {
            helper = getDB(null);
            QueryBuilder<NMomentUploaded, String> builder = helper.getNMomentUploadedDao().queryBuilder();
            // Because only path and size are matched, a file edited in place to the same size
            // still counts as uploaded; isUploadedMark also compares lastModified.
            builder.where().eq("baby_id", file.baby_id).and().eq("path", new SelectArg(file.path))
                    .and().eq("size", file.size);
            ret = builder.countOf() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    /** The same, unchanged file (path, size and modification time) was uploaded to this baby. */
    public boolean isUploadedMark(NMomentUploaded file) {
        if (file.path == null)
            return false;
        boolean ret = false;
        NMomentUploadedHelperOrm helper = null;
        try {
            helper = getDB(null);
            QueryBuilder<NMomentUploaded, String> builder = helper.getNMomentUploadedDao().queryBuilder();
            // Example: a photo re-saved with the same path and size but a new lastModified no
            // longer matches here, though isUploadedForThisMediaFile still finds it.
            builder.where().eq("baby_id", file.baby_id).and().eq("path", new SelectArg(file.path))
                    .and().eq("size", file.size).and().eq("lastModified", file.lastModified);
            ret = builder.countOf() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }
}
