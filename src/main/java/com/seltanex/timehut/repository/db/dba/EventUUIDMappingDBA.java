/*
 * Reads and writes rows of the event_uuid_mapping table through the offline cache helper, which
 * each method opens and then closes in finally. Failures are printed and turned into false or null
 * rather than thrown. After emptying the table, deleteAllData also resets the in-memory pairs of
 * EventUUIDMappingHelper, so that helper reloads from the table on its next use.
 */
package com.seltanex.timehut.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.timehut.repository.db.models.EventUUIDMappingDTO;

import java.util.List;

/**
 * Stored pairs of device-made event ids and the ids the server gave those events.
 */
public class EventUUIDMappingDBA {
    private static final EventUUIDMappingDBA INSTANCE = new EventUUIDMappingDBA();

    public static EventUUIDMappingDBA getInstance() {
        return INSTANCE;
    }

    private EventUUIDMappingDBA() {
    }

    public boolean addData(String localId, String remoteId) {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            // createOrUpdate keys on local_id, so adding the same local id again replaces its
            // remote id instead of making a second row.
            ret = helper.getDao(EventUUIDMappingDTO.class).createOrUpdate(new EventUUIDMappingDTO(localId, remoteId)).getNumLinesChanged() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    public List<EventUUIDMappingDTO> getAllData() {
        List<EventUUIDMappingDTO> ret = null;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<EventUUIDMappingDTO, String> dao = helper.getDao(EventUUIDMappingDTO.class);
            // ret stays null when the query throws, so callers must handle null as well as an
            // empty list.
            ret = dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    public boolean deleteAllData() {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            ret = helper.getDao(EventUUIDMappingDTO.class).executeRawNoArgs("DELETE FROM event_uuid_mapping;") > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        // Runs even when the delete failed, so the in-memory maps are dropped and the next lookup
        // rereads whatever the table still holds.
        EventUUIDMappingHelper.getInstance().clear();
        return ret;
    }
}
