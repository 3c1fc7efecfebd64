package com.seltanex.timehut.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.seltanex.timehut.moment.models.UploadTokenFile;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.db.models.MultiUploadProcessDTO;

/**
 * The server key each local file is being (or was) uploaded to. A started upload keeps its key so
 * a retry resumes it; a finished one hands its key out so the file is not sent again.
 */
public class MultiUploadProcessDBA {
    private static final MultiUploadProcessDBA INSTANCE = new MultiUploadProcessDBA();

    public static MultiUploadProcessDBA getInstance() {
        return INSTANCE;
    }

    private MultiUploadProcessDBA() {
    }

    private MultiUploadProcessDTO query(String localPath) {
        MultiUploadProcessDTO ret = null;
        // A task without a file of its own (a letter's) finds nothing.
        if (localPath == null)
            return null;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<MultiUploadProcessDTO, String> dao = helper.getDao(MultiUploadProcessDTO.class);
            ret = dao.queryForId(localPath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    private boolean save(MultiUploadProcessDTO dto) {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<MultiUploadProcessDTO, String> dao = helper.getDao(MultiUploadProcessDTO.class);
            ret = dao.createOrUpdate(dto).getNumLinesChanged() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }

    /**
     * Records that localPath is being uploaded to uploadKey.
     */
    public boolean addData(String localPath, String clientId, String uploadKey) {
        MultiUploadProcessDTO dto = new MultiUploadProcessDTO();
        dto.local_path = localPath;
        dto.client_id = clientId;
        dto.upload_key = uploadKey;
        return save(dto);
    }

    /**
     * The key of an unfinished upload of localPath, if it still fits the token's folder for
     * resType; else null.
     */
    public String getKeyByLocalPath(String localPath, UploadTokenFile token, String resType) {
        MultiUploadProcessDTO dto = query(localPath);
        if (dto == null || dto.uploaded || token == null || token.getresPathFromType(resType) == null)
            return null;
        return token.isUploadKey(resType, dto.upload_key) ? dto.upload_key : null;
    }

    public boolean setTaskToUploaded(String localPath) {
        MultiUploadProcessDTO dto = query(localPath);
        if (dto == null)
            return false;
        dto.uploaded = true;
        return save(dto);
    }

    /** The server key of a finished upload of localPath, or null. */
    public String getUploadedUrlByLocalPath(String localPath) {
        MultiUploadProcessDTO dto = query(localPath);
        return dto != null && dto.uploaded ? dto.upload_key : null;
    }

    public boolean deleteByKey(String localPath) {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<MultiUploadProcessDTO, String> dao = helper.getDao(MultiUploadProcessDTO.class);
            ret = dao.deleteById(localPath) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null)
                helper.close();
        }
        return ret;
    }
}
