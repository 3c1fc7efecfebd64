/*
 * Keeps map moments in the map_moments table of the offline cache: it clears the table wholly or
 * per baby, saves lists and reads everything back. Each method opens the helper and closes it in
 * finally, printing and swallowing errors. Calling deleteDataOfBaby and then saveData replaces one
 * baby's moments.
 */
package com.seltanex.timehut.repository.db.dba;

import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;

import java.util.ArrayList;
import java.util.List;

/**
 * Moments shown on the photo map, kept on the device.
 */
public class MapMomentOfflineDBA {
    private static final MapMomentOfflineDBA INSTANCE = new MapMomentOfflineDBA();

    public static MapMomentOfflineDBA getInstance() {
        return INSTANCE;
    }

    private MapMomentOfflineDBA() {
    }

    public boolean deleteAllData() {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            ret = helper.getDao(MapMoment.class).executeRawNoArgs("DELETE FROM map_moments;") > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    /** Stores the moments, replacing rows with the same id. */
    public void saveData(List<MapMoment> moments) {
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            // The loop stops at the first failing row: moments before it stay saved, later ones
            // are skipped, and the caller gets no signal. A null list also ends here as a caught
            // exception.
            for (MapMoment m : moments) {
                helper.getDao(MapMoment.class).createOrUpdate(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
    }

    /** Removes the rows of one baby, before all of its moments are stored again. */
    public void deleteDataOfBaby(String babyId) {
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            // The baby id is passed as a bound argument rather than written into the SQL text.
            helper.getDao(MapMoment.class).executeRaw("DELETE FROM map_moments WHERE baby_id = ?;", babyId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
    }

    public List<MapMoment> getAllData() {
        // Starts as an empty list, so callers get an empty list, never null, when the query fails.
        List<MapMoment> ret = new ArrayList<>();
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            ret.addAll(helper.getDao(MapMoment.class).queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }
}
