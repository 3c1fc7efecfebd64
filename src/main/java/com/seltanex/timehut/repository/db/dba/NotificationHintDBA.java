/*
 * Empties the notification_hint table of the offline cache, opening the helper for the call and
 * closing it in finally.
 */
package com.seltanex.timehut.repository.db.dba;

import com.seltanex.timehut.repository.db.models.NotificationHintDTO;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;

/**
 * Hint bars kept on the device.
 */
public class NotificationHintDBA {
    private static final NotificationHintDBA INSTANCE = new NotificationHintDBA();

    public static NotificationHintDBA getInstance() {
        return INSTANCE;
    }

    private NotificationHintDBA() {
    }

    public boolean deleteAllData() {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            // True only if rows were removed; an already empty table, or an exception that is
            // printed and swallowed, gives false.
            ret = helper.getDao(NotificationHintDTO.class).executeRawNoArgs("DELETE FROM notification_hint;") > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }
}
