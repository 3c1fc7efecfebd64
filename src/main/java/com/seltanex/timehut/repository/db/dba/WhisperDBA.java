/*
 * Deletes voice-note rows from the offline cache, either one by id or the whole whispers table.
 * Each call opens the helper and closes it in finally, and errors are printed and yield false.
 */
package com.seltanex.timehut.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.db.models.WhisperDTO;

/**
 * Voice notes of letters kept on the device until uploaded.
 */
public class WhisperDBA {
    private static final WhisperDBA INSTANCE = new WhisperDBA();

    public static WhisperDBA getInstance() {
        return INSTANCE;
    }

    private WhisperDBA() {
    }

    public boolean deleteWhisper(String id) {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<WhisperDTO, String> dao = helper.getDao(WhisperDTO.class);
            // False when no row has this id.
            ret = dao.deleteById(id) > 0;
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
            // Counts affected rows, so an already empty table also returns false.
            ret = helper.getDao(WhisperDTO.class).executeRawNoArgs("DELETE FROM whispers;") > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }
}
