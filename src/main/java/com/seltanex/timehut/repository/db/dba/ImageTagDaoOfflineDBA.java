/*
 * Stores, looks up and removes TagDetailEntity rows in the offline cache. Each call opens the
 * shared helper and closes it in finally, and errors are printed and reported as false or null.
 * findDataById matches the tag_record_id column against the key the tag builds from the baby id,
 * while deleteDate removes a single row by its id.
 */
package com.seltanex.timehut.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;

import java.util.List;

/**
 * Tags of each baby kept on the device, one row per baby and tag (key "babyId_tagId").
 */
public class ImageTagDaoOfflineDBA {
    private static final ImageTagDaoOfflineDBA INSTANCE = new ImageTagDaoOfflineDBA();

    public static ImageTagDaoOfflineDBA getInstance() {
        return INSTANCE;
    }

    private ImageTagDaoOfflineDBA() {
    }

    public boolean addData(TagDetailEntity entity) {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TagDetailEntity, String> dao = helper.getDao(TagDetailEntity.class);
            // Replaces any row with the same id, so saving a tag again updates it rather than
            // duplicating it.
            ret = dao.createOrUpdate(entity).getNumLinesChanged() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    /** The stored rows of this baby's tag. */
    public List<TagDetailEntity> findDataById(long babyId, TagEntity tag) {
        List<TagDetailEntity> ret = null;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TagDetailEntity, String> dao = helper.getDao(TagDetailEntity.class);
            // Returns null, not an empty list, when the query throws; a null tag also ends up here
            // as a caught exception.
            ret = dao.queryForEq("tag_record_id", tag.generateKeyWithBabyIdForDB(babyId));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    public boolean deleteDate(String key) {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TagDetailEntity, String> dao = helper.getDao(TagDetailEntity.class);
            // key is the row id; deleting an id that is not stored returns false.
            ret = dao.deleteById(key) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }
}
