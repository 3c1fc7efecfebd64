/*
 * Saves and deletes TimeCapsule rows in the offline cache, opening the helper per call and closing
 * it in finally, with errors printed and turned into false. deleteTimeCapsule can also post the
 * removed letter on the default EventBus, after the helper is closed.
 */
package com.seltanex.timehut.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.models.event.EventDBEvent;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;

import org.greenrobot.eventbus.EventBus;

/**
 * Letters (time capsules) kept on the device: drafts and the server's copies.
 */
public class TimeCapsuleDBA {
    private static final TimeCapsuleDBA INSTANCE = new TimeCapsuleDBA();

    public static TimeCapsuleDBA getInstance() {
        return INSTANCE;
    }

    private TimeCapsuleDBA() {
    }

    public boolean addOrUpdateTimeCapsule(TimeCapsule tc) {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = helper.getDao(TimeCapsule.class);
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(tc);
            // Counts both a newly created row and an overwritten one as success.
            ret = status.isCreated() || status.isUpdated();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    /**
     * With notify, the removal is posted as an EventDBEvent of type 1.
     */
    public boolean deleteTimeCapsule(String id, boolean notify) {
        boolean ret = false;
        TimeCapsule deleted = null;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = helper.getDao(TimeCapsule.class);
            // The row is read before it is deleted so the event can carry the removed letter; it
            // is null if no row had that id.
            deleted = dao.queryForId(id);
            ret = dao.deleteById(id) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        // Posted only after the helper is closed and only when a row was actually deleted, so an
        // unknown id sends nothing.
        if (ret && notify)
            EventBus.getDefault().post(new EventDBEvent(1, deleted));
        return ret;
    }

    public boolean deleteAllData() {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            // Counts affected rows, so clearing an already empty table returns false.
            ret = helper.getDao(TimeCapsule.class).executeRawNoArgs("DELETE FROM time_capsule;") > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }
}
