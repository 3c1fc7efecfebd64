/*
 * A singleton that empties the locally stored calendar table, opening the offline cache helper for
 * the call and closing it in finally, whether the delete succeeds or fails.
 */
package com.seltanex.timehut.repository.db.dba;

import com.seltanex.timehut.models.BabyCalendar;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;

/**
 * Calendar pages kept on the device.
 */
public class CalendarDBA {
    private static final CalendarDBA INSTANCE = new CalendarDBA();

    public static CalendarDBA getInstance() {
        return INSTANCE;
    }

    private CalendarDBA() {
    }

    public boolean deleteAllData() {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            // executeRawNoArgs reports the rows it affected, so the result is true only if at
            // least one row was removed; an already empty table, or any exception (printed and
            // swallowed), gives false.
            ret = helper.getDao(BabyCalendar.class).executeRawNoArgs("DELETE FROM calendar;") > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }
}
