/*
 * Stores and reads NMoment rows of the local moments table through ORMLite, as the offline-cache
 * implementation of IMomentDBAPI. Each method takes a helper from getDB, runs its raw SQL or
 * builder statements through the NMoment DAO, and closes the helper in finally. Most methods that
 * accept an OfflineDataCacheHelperOrm reuse an open helper from the caller and leave it open,
 * while a null argument makes them obtain and close their own. Exceptions are caught inside the
 * methods and turned into false, null, 0 or -1 results. addOrUpdateMoment and deleteMomentById can
 * also post MomentDBEvent instances on the default EventBus when triggerRX is set.
 */
package com.seltanex.timehut.moment;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.event.MomentDBEvent;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.timehut.repository.provider.UserProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * In the methods below a flag named isLocalDb is true when the caller supplied the helper, and the
 * finally blocks close the helper only when it is false.
 */
final class NMomentDaoOfflineDBA implements IMomentDBAPI {
    protected NMomentDaoOfflineDBA() { }

    /**
     * Returns the caller's helper unchanged, or a helper from
     * OfflineDataCacheHelperOrm.getHelper() when none is passed, which the calling method then
     * closes.
     */
    private OfflineDataCacheHelperOrm getDB(OfflineDataCacheHelperOrm db) {
        if( db == null ) {
            return OfflineDataCacheHelperOrm.getHelper();
        }
        return db;
    }

    /**
     * Saves model by primary key through createOrUpdate after copying derived values into their
     * columns, and returns true when a row was inserted or changed. Any exception gives false, and
     * no event is posted if it happens before the save.
     */
    @Override
    public boolean addOrUpdateMoment(OfflineDataCacheHelperOrm db, NMoment model, boolean triggerRX) {
        boolean ret = false;
        Dao.CreateOrUpdateStatus status = null;
        boolean isLocalDb = false;
        try {
            // only a helper opened here is closed again
            isLocalDb = (db != null);
            db = getDB(db);
            Dao<NMoment, String> dao = db.getNMomentDao();

            // Flattens the nested lnglat value into the latitude and longitude columns; without
            // lnglat the existing fields are kept.
            if (model.lnglat != null) {
                model.latitude = model.lnglat.lat;
                model.longitude = model.lnglat.lng;
            }
            // For a video with an empty video_path, original_video_path is used instead; a
            // non-empty video_path is never replaced.
            if (model.isVideo() && TextUtils.isEmpty(model.video_path) && !TextUtils.isEmpty(model.original_video_path)) {
                model.video_path = model.original_video_path;
            }
            // createOrUpdate writes every field, so a model arriving without local_res_path would
            // replace the stored path with null. This reads the stored value for the same
            // client_id and carries it over. getFirstResult gives null when no row has that
            // client_id, leaving the field null.
            if (model.client_id != null && model.local_res_path == null) {
                String[] result = dao.queryRaw("SELECT local_res_path FROM moments WHERE client_id = ?", model.client_id).getFirstResult();
                if (result != null && result.length > 0) {
                    model.local_res_path = result[0];
                }
            }

            // ORMLite inserts the row when none with the model's id exists and updates it
            // otherwise.
            status = dao.createOrUpdate(model);

            // Events go out only when triggerRX is set: code 2 for an update, 0 for an insert.
            if( status != null && triggerRX ) {
                if( status.isUpdated() ) {
                    EventBus.getDefault().post(new MomentDBEvent(2, model));
                }
                else if( status.isCreated() ) {
                    EventBus.getDefault().post(new MomentDBEvent(0, model));
                }
            }

            if( status != null ) {
                ret = status.isCreated() || status.isUpdated();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(!isLocalDb && db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Sets the like flag and likes_count of the moment whose id is mid. The flag is bound as "1"
     * or "0" and the count as its decimal text, e.g. isLike=true and likeCount=12 bind "1" and
     * "12". Returns true only when a row with that id was updated, so an unknown id gives false.
     */
    public boolean updateLikesState(OfflineDataCacheHelperOrm db, String mid, boolean isLike, int likeCount) {
        boolean ret = false;
        try {
            db = getDB(db);
            Dao<NMoment, String> dao = db.getNMomentDao();

            String sql = "UPDATE moments SET isLike = ?, likes_count = ? WHERE id = ?";
            int result = dao.updateRaw(sql, (isLike ? "1" : "0") , "" + likeCount, mid);
            ret = (result > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Overwrites comments_count of moment mid with cmtC, bound as text; true when at least one row
     * matched.
     */
    public boolean updateCmtState(OfflineDataCacheHelperOrm db, String mid, int cmtC) {
        boolean ret = false;
        try {
            db = getDB(db);
            Dao<NMoment, String> dao = db.getNMomentDao();

            String sql = "UPDATE moments SET comments_count = ? WHERE id = ?";
            int result = dao.updateRaw(sql, "" + cmtC, mid);
            ret = (result > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Sets the privacy column of one moment by id, always on a helper obtained and closed here.
     */
    @Override
    public boolean updatePrivacyState(String mid, String privacy) {
        boolean ret = false;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();

            String sql = "UPDATE moments SET privacy = ? WHERE id = ?";
            int result = dao.updateRaw(sql, privacy, mid);
            ret = (result > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Stores the star flag as "1" or "0"; getEventsCoverByEventId sorts on this column so that
     * starred moments come first there.
     */
    @Override
    public boolean updateStarState(String mid, boolean isStar) {
        boolean ret = false;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();

            String sql = "UPDATE moments SET star = ? WHERE id = ?";
            int result = dao.updateRaw(sql, (isStar ? "1" : "0"), mid);
            ret = (result > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Looks the moment up with getMomentById first, so id may be either a server id or a
     * client_id, and only active rows are found. The row is then deleted by the found moment's own
     * id. A missing or inactive moment returns false and posts nothing.
     */
    @Override
    public boolean deleteMomentById(OfflineDataCacheHelperOrm myDB, String id, boolean triggerRX) {
        int ret = 0;
        NMoment deletedMoment = null;
        boolean isLocalDb = false;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(myDB);
            isLocalDb = (myDB != null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            // myDB rather than db is passed on: with a caller helper both calls share it and
            // neither closes it, and without one getMomentById obtains and closes its own.
            deletedMoment = getMomentById(myDB, id, null, null);

            if (deletedMoment != null) {
                ret = dao.deleteById(deletedMoment.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(!isLocalDb && db != null) {
                db.close();
            }
        }
        // The deletion event is posted after the helper is released and depends only on the lookup
        // having found a moment, not on the delete count.
        if(triggerRX && deletedMoment != null) {
            EventBus.getDefault().post(new MomentDBEvent(1, deletedMoment));
        }

        return ret > 0;
    }

    /**
     * Removes every row with this exact event_id, active or not, through raw SQL; unlike the event
     * queries below it does not also match the mapped local event id. True when at least one row
     * was deleted.
     */
    @Override
    public boolean deleteAllMomentByEventId(OfflineDataCacheHelperOrm myDB, String eventId) {
        boolean ret = false;
        boolean isLocalDb = false;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(myDB);
            isLocalDb = (myDB != null);
            Dao<NMoment, String> dao = db.getNMomentDao();

            String sql = "DELETE FROM moments WHERE event_id = ?";
            int num = dao.executeRaw(sql, new String[]{eventId});

            ret = (num > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(!isLocalDb && db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Clears local_res_path for one moment by binding null as the new value; true when the id
     * matched a row.
     */
    public boolean removeLocalPath(String momentId) {
        boolean ret = false;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            String sql = "UPDATE moments SET local_res_path = ? WHERE id = ?";
            int num = dao.updateRaw(sql, null, momentId);
            ret = num > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Deletes all rows of the baby through a DeleteBuilder, inactive and unuploaded ones included;
     * false when nothing matched or on error.
     */
    @Override
    public boolean deleteAllMomentByBabyId(long babyId) {
        boolean ret = false;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            DeleteBuilder<NMoment, String> builder = dao.deleteBuilder();
            Where<NMoment, String> where = builder.where();
            where.eq("baby_id", babyId);

            int num = builder.delete();

            ret = (num > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Empties the moments table. An already empty table yields false, because the result is the
     * count of affected rows.
     */
    @Override
    public boolean deleteAllData() {
        boolean ret = false;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            int result = dao.executeRawNoArgs("DELETE FROM moments;");
            ret = result > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Deletes every row still flagged isLocal for all users and any state, unlike
     * getAllUnUploadedMoments, which filters by user and state.
     */
    public boolean deleteAllWait4UploadMoment() {
        boolean ret = false;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            String sql = "DELETE FROM moments WHERE isLocal = 1;";
            int result = dao.executeRawNoArgs(sql);
            ret = result > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * True when at least one active moment of the event has exactly this privacy value. The whole
     * matching list is loaded to test it for emptiness, and errors give false.
     */
    @Override
    public boolean hasSpecifiedPrivacyTypeMoment(String eventId, String privacyType) {
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();
            where.eq("event_id", eventId).and().eq("active", true).and().eq("privacy", privacyType);
            PreparedQuery<NMoment> query = builder.prepare();
            return !dao.query(query).isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * True when the event has an active moment still flagged isLocal. Moments may be stored under
     * either the given event id or the local id that EventUUIDMappingHelper returns for it, so
     * both are matched unless eventId is already a UUID or no mapping exists.
     */
    @Override
    public boolean hasUnUploadMoment(String eventId) {
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();
            where.eq("active", true).and().eq("isLocal", true);

            String localEventId = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
            // The where.and(where, ...) form ANDs the two clauses most recently built on this
            // Where, the active/isLocal chain and the event-id test, so the OR stays grouped:
            // active AND isLocal AND (event_id = eventId OR event_id = localId).
            if (StringHelper.isUUID(eventId) || TextUtils.isEmpty(localEventId)) {
                where.and(where, where.eq("event_id", eventId));
            } else {
                where.and(where, where.eq("event_id", eventId).or().eq("event_id", localEventId));
            }

            PreparedQuery<NMoment> query = builder.prepare();
            return !dao.query(query).isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Detects an existing pending upload of the same file: an active isLocal row for this baby and
     * user whose local_res_path equals the given path. Any failure answers false.
     */
    public boolean hasSameUnuploadMoment(long babyId, String userId, String localResPath) {
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();
            where.eq("active", true).and().eq("isLocal", true)
                    .and().eq("baby_id", babyId)
                    .and().eq("user_id", userId)
                    .and().eq("local_res_path", localResPath);
            PreparedQuery<NMoment> query = builder.prepare();
            return !dao.query(query).isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Returns the earliest-taken active moment matching the given id and/or client_id, optionally
     * restricted to one privacy value, or null when nothing matches or on error.
     */
    @Override
    public NMoment getMomentById(OfflineDataCacheHelperOrm myDB, String id, String client_id, String privacy) {
        NMoment nMoment = null;
        boolean isLocalDb = false;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(myDB);
            isLocalDb = (myDB != null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();

            Where<NMoment, String> where = builder.where().eq("active", true);
            // With both keys given, a row matches on its id or its client_id. With only one, that
            // value is tried against both columns, e.g. id="abc" gives active AND (id='abc' OR
            // client_id='abc'). With neither, only the active test remains and the earliest active
            // moment of the table is returned.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(client_id)) {
                where.and(where, where.eq("id", id).or().eq("client_id", client_id));
            } else {
                if (!TextUtils.isEmpty(id)) {
                    where.and(where, where.eq("id", id).or().eq("client_id", id));
                }
                if (!TextUtils.isEmpty(client_id)) {
                    where.and(where, where.eq("client_id", client_id).or().eq("id", client_id));
                }
            }

            if (!TextUtils.isEmpty(privacy)){
                where.and().eq("privacy", privacy);
            }

            // Ascending taken_at_gmt makes queryForFirst pick the earliest-taken row when several
            // qualify.
            builder.orderBy("taken_at_gmt", true);

            nMoment = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(!isLocalDb && db != null) {
                db.close();
            }
        }

        return nMoment;
    }

    /**
     * Always returns null here.
     */
    @Override
    public NMoment getLaunchMoment() {
        return null;
    }

    /**
     * Returns the most recently taken active picture moment of baby bid, or null. A userId of 0 or
     * below drops the user filter, so a picture from any user can be returned.
     */
    @Override
    public NMoment getLastPictureMomentByBabyId(long bid, long userId) {
        NMoment nMoment = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);

            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            builder.orderBy("taken_at_gmt", false);
            Where<NMoment, String> where = builder.where();
            where.eq("baby_id", bid).and().eq("active", true).and().eq("type", "picture");
            if(userId > 0) {
                where.and().eq("user_id", userId);
            }
            // where.prepare() prepares the owning builder, so the descending order set above
            // applies.
            PreparedQuery<NMoment> query = where.prepare();

            nMoment = dao.queryForFirst(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return nMoment;
    }

    /**
     * Lists the current user's uploaded (isLocal false) active moments created strictly after a
     * cutoff hour hours ago, newest first. Any exception returns null rather than an empty list,
     * without logging.
     */
    @Override
    public List<NMoment> getUploadedMomentsWithinHours(int hour) {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> momentDao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = momentDao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            // The cutoff is computed in long arithmetic from 60L on, so large hour values do not
            // wrap an int; hour=24 subtracts 24 * 3,600,000 = 86,400,000 ms from now.
            builder.orderBy("created_at", false);
            where.eq("isLocal", false).and()
                    .eq("active", true).and()
                    .eq("user_id", UserProvider.getUserId()).and()
                    .gt("created_at", new Date(System.currentTimeMillis() - hour * 60L * 60 * 1000));
            list = momentDao.query(builder.prepare());
        } catch (Exception e) {
            return null;
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Returns the relation value that occurs most often among the 30 most recently taken uploaded,
     * active moments of the baby. It returns null when there are none, and errors are swallowed
     * without logging.
     */
    @Override
    public String getPrimeUploaderByBabyId(long bid) {
        String ret = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            builder.orderBy("taken_at_gmt", false).limit(30L);
            where.eq("isLocal", false).and().eq("active", true).and().eq("baby_id", bid);
            List<NMoment> list = dao.query(builder.prepare());
            if (list != null) {
                int max = 0;
                HashMap<String, Integer> map = new HashMap<>(30);
                // Counts each relation value; a null relation is counted too, since HashMap
                // accepts a null key. For example, relations [a, b, a] give {a=2, b=1}.
                for (NMoment m : list) {
                    if( map.containsKey(m.relation) ) {
                        map.put(m.relation, map.get(m.relation) + 1);
                    }
                    else {
                        map.put(m.relation, 1);
                    }
                }

                // Keeps the first key with a strictly higher count, so on a tie the winner depends
                // on HashMap iteration order; max starts at 0, so any counted key beats it.
                Iterator iterator = map.keySet().iterator();
                while (iterator.hasNext()){
                    String key = (String) iterator.next();
                    if (map.get(key) > max) {
                        max = map.get(key);
                        ret = key;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Returns the current user's moments waiting for upload: active, still isLocal and in state
     * wait_for_upload, shortest duration first. Returns null on error.
     */
    @Override
    public List<NMoment> getAllUnUploadedMoments() {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            where.eq("isLocal", true).and()
                    .eq("active", true).and()
                    .eq("state", "wait_for_upload").and()
                    .eq("user_id", UserProvider.getUserId());
            builder.orderBy("duration", true);

            list = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Returns the current user's active isLocal moments of one baby in any state, newest created
     * first; null on error.
     */
    @Override
    public List<NMoment> getAllUnUploadedMomentsByBabyId(long bid) {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            where.eq("active", true).and()
                    .eq("baby_id", bid).and()
                    .eq("isLocal", true).and()
                    .eq("user_id", UserProvider.getUserId());
            builder.orderBy("created_at", false);

            list = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Like the baby variant but keyed by the exact event_id; the mapped local event id is not
     * consulted.
     */
    public List<NMoment> getAllUnUploadedMomentsByEventId(String event_id) {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            where.eq("active", true).and()
                    .eq("event_id", event_id).and()
                    .eq("isLocal", true).and()
                    .eq("user_id", UserProvider.getUserId());
            builder.orderBy("created_at", false);

            list = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Returns every active moment of the baby from any user, with no ordering set; null on error.
     */
    @Override
    public List<NMoment> getAllMomentsByBabyId(long bid) {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            where.eq("active", true).and().eq("baby_id", bid);
            PreparedQuery<NMoment> query = builder.prepare();

            list = dao.query(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Counts active moments whose event_id equals any of the given ids, through an IN clause; e.g.
     * ("e1", "e2") counts the rows of both events together. A null or empty argument returns 0
     * without obtaining a helper, and errors also give 0.
     */
    @Override
    public long getMomentCountByEventId(Object... eventId) {
        if (eventId == null || eventId.length < 1){
            return 0;
        }
        long rt = 0;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            where.eq("active", true);
            where.and(where, where.in("event_id", eventId));
            rt = builder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rt;
    }

    /**
     * Counts active moments of the baby. An id below 1 returns -1 before any helper is obtained,
     * while 0 covers both an empty result and a failed query.
     */
    @Override
    public long getMomentCountByBabyId(long bid) {
        long rt = -1;
        OfflineDataCacheHelperOrm db = null;
        try {
            if(bid < 1)
                return rt;

            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            where.eq("active", true).and().eq("baby_id", bid);
            rt = builder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
            rt = 0;
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return rt;
    }

    /**
     * Reads comments_count as raw text and parses it. A missing row gives 0, and a NULL value
     * makes Integer.valueOf throw NumberFormatException, which is caught and also gives 0.
     */
    public int getCmtCountWithMomentId(String momentId) {
        int result = 0;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);
            Dao<NMoment, String> dao = db.getNMomentDao();
            String sql = "SELECT comments_count FROM moments WHERE id = ?";
            String[] raw = dao.queryRaw(sql, momentId).getFirstResult();
            if(raw != null && raw.length > 0) {
                result = Integer.valueOf(raw[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Lists active moments of an event, stored under either eventId or its mapped local id,
     * optionally filtered by privacy and upload flag, ordered by taken_at_gmt ascending or
     * descending per orderASC. Returns null on error.
     */
    @Override
    public List<NMoment> getMomentsByEventId(OfflineDataCacheHelperOrm myDB, String eventId, String privacy, Boolean isLocal, boolean orderASC) {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(myDB);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            // The mapped local id is looked up on every call, even when eventId is already a UUID;
            // an empty result limits the match to eventId alone.
            String _eventId = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
            where.eq("active", true);
            if (TextUtils.isEmpty(_eventId)) {
                where.and(where, where.eq("event_id", eventId));
            } else {
                where.and(where, where.eq("event_id", eventId).or().eq("event_id", _eventId));
            }
            if (!TextUtils.isEmpty(privacy)) {
                where.and().eq("privacy", privacy);
            }
            // A non-null isLocal filters on the opposite column value: isLocal=true selects rows
            // whose isLocal column is false, and null leaves that column unfiltered.
            if (null != isLocal) {
                where.and().eq("isLocal", !isLocal);
            }

            builder.orderBy("taken_at_gmt", orderASC);
            list = dao.query(builder.prepare());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The helper is closed only when it was obtained here, that is when myDB was null.
            if(!(myDB != null) && db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Applies the same filters as getMomentsByEventId, but always sorts newest taken first and
     * returns at most limit rows.
     */
    public List<NMoment> getMomentsByEventIdWithCount(OfflineDataCacheHelperOrm myDB, String eventId, String privacy, Boolean isLocal, long limit) {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(myDB);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            String event_uuid = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
            where.eq("active", true);
            if (TextUtils.isEmpty(event_uuid)) {
                where.and(where, where.eq("event_id", eventId));
            } else {
                where.and(where, where.eq("event_id", eventId).or().eq("event_id", event_uuid));
            }

            if (!TextUtils.isEmpty(privacy)) {
                where.and().eq("privacy", privacy);
            }
            if (null != isLocal) {
                where.and().eq("isLocal", !isLocal);
            }

            builder.orderBy("taken_at_gmt", false);
            builder.limit(limit);
            list = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(!(myDB != null) && db != null) {
                db.close();
            }
        }
        return list;
    }


    /**
     * Picks up to three cover moments for an event: rows under eventId or the event_uuid the
     * caller passes, optionally of one privacy value, active only. Each chained operator combines
     * with the clause built so far, giving ((eventId OR uuid) AND privacy) AND active.
     */
    @Override
    public List<NMoment> getEventsCoverByEventId(OfflineDataCacheHelperOrm myDB, String eventId, String event_uuid, String privacy) {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(myDB);
            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            if (TextUtils.isEmpty(event_uuid)) {
                where.eq("event_id", eventId);
            } else {
                where.eq("event_id", eventId).or().eq("event_id", event_uuid);
            }
            if (!TextUtils.isEmpty(privacy)) {
                where.and().eq("privacy", privacy);
            }
            where.and().eq("active", true);

            // Sorts starred moments first (star is stored as 1 or 0), then by type descending,
            // then earliest taken, before the limit of three is applied.
            builder.orderBy("star", false);
            builder.orderBy("type", false);
            builder.orderBy("taken_at_gmt", true);
            builder.limit(3L);
            list = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(!(myDB != null) && db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Returns the limit newest-created active moments of the baby from any user; null on error.
     */
    public List<NMoment> getNewestMomentsByBabyId(long bid, long limit) {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);

            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();
            where.eq("active", true).and().eq("baby_id", bid);
            builder.orderBy("created_at", false).limit(limit);
            PreparedQuery<NMoment> query = builder.prepare();

            list = dao.query(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Returns active moments of the baby created at or before dateTime, read by new Date as epoch
     * milliseconds, newest first with no cap. An empty userId drops the user filter.
     */
    public List<NMoment> getNewestMomentsByBabyIdAndDate(long bid, long dateTime, String userId) {
        List<NMoment> list = null;
        OfflineDataCacheHelperOrm db = null;
        try {
            db = getDB(null);

            Dao<NMoment, String> dao = db.getNMomentDao();
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            Where<NMoment, String> where = builder.where();

            where.eq("active", true)
                    .and().eq("baby_id", bid)
                    .and().le("created_at", new Date(dateTime));
            if(!TextUtils.isEmpty(userId)) {
                where.and().eq("user_id", userId);
            }
            builder.orderBy("created_at", false);

            list = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

}
