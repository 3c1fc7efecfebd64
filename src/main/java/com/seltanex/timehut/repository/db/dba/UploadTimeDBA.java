/*
 * Saves the time each moment was handed to the uploader into the offline cache, opening the helper
 * for the call and closing it in finally.
 */
package com.seltanex.timehut.repository.db.dba;

import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.db.models.UploadTimeDTO;

/**
 * When each moment was handed to the uploader.
 */
public class UploadTimeDBA {
    private static final UploadTimeDBA INSTANCE = new UploadTimeDBA();

    public static UploadTimeDBA getInstance() {
        return INSTANCE;
    }

    private UploadTimeDBA() {
    }

    public boolean addData(UploadTimeDTO dto) {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            // A row with the same id is overwritten rather than duplicated; failures are printed
            // and give false.
            ret = helper.getDao(UploadTimeDTO.class).createOrUpdate(dto).getNumLinesChanged() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }
}
