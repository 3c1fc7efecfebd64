/*
 * Uploads a single picture for a moment and then creates that moment on the app server. The
 * constructor records orientation, mime type, size and pixel dimensions. createTask returns a
 * Runnable that checks network, login, file and upload token, then tries to reuse a server URL
 * from the source's real picture or the upload-process database. Otherwise it rotates or
 * compresses into a cached temp file and passes it to uploadToServer. uploadedToNotifyServer needs
 * the state to be done already; it calls createMomentToServer, which maps server error codes and
 * exception messages to task states, and processedFilePath stays shared with cleanup in setState.
 */
package com.seltanex.timehut.uploader.beans;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.base.Lnglat;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.upload.impl.UploadFileInterface;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.timehut.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.timehut.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.uploader.helpers.UploaderTokenManager;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import retrofit2.Response;

public class THImageUploadTask extends THUploadTask {

    /**
     * Pixel size reported to the moment. It comes from the NMoment or a bounds-only decode, and
     * compressImage overwrites it with the decoded size after sampling.
     */
    public int width;
    public int height;
    public float longitude;
    public float latitude;
    public int orientation;
    /**
     * The source's real picture location; when isTHServerUri accepts it, the task finishes as done
     * without uploading anything.
     */
    public String tmpServerPath;
    public String mime_type;
    public long size;

    /**
     * JPEG-style quality chosen by compressImage from the file-size tier: 80, 90 or 95.
     */
    public int compressQuality;
    /**
     * File actually uploaded: a cached or freshly compressed copy, or filePath itself when
     * compression is skipped or its output is missing.
     */
    public String processedFilePath;

    /**
     * True only when checkHasDBCache finds a server URL stored for the local path;
     * createMomentToServer copies it into isSharedMoment.
     */
    public boolean isShareUrl;

    /**
     * filePath is read right after super(f), so the superclass must have set it before this body
     * runs.
     */
    public THImageUploadTask(UploadFileInterface f) {
        super(f);

        orientation = f.getOrientation();

        mime_type = FileUtils.getMimeType(filePath);
        tmpServerPath = f.getRealPicture();

        File file = new File(filePath);
        // File.length returns 0 for a missing file, so size is 0 rather than an exception when the
        // path is gone.
        size = file.length();

        if (f instanceof NMoment) {
            NMoment moment = (NMoment) f;
            width = moment.picture_width;
            height = moment.picture_height;
        }

        //没有宽高时只解码边界来读取图片尺寸
        if ((width == 0 || height == 0) && f.isPicture()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            width = options.outWidth;
            height = options.outHeight;
        }

        type4Statistics = "picture";
    }

    @Override
    public Runnable createTask(ITHUploadTaskListener listener) {
        // Reset before each run so a retry does not carry over the shared-URL flag from an earlier
        // database cache hit.
        isShareUrl = false;
        super.createTask(listener);
        return new Runnable() {
            @Override
            public void run() {

                // A task already put back to waiting does nothing when its Runnable runs; it stays
                // queued.
                if (getState() == UPLOAD_TASK_STATE_WAIT) return;
                LogHelper.e("THUPLOADER_TAG", "上传图片:" + filePath);

                setState(0);

                // Each precondition below sets its own error state and returns, so the first
                // failing check decides the reported error.
                if(!skipNetworkCheck && !isNetworkForUploadAvailable()){
                    setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
                    return;
                }

                //手机已退出登录状态
                if(TextUtils.isEmpty(THNetworkHelper.getAuthToken())){
                    setState(UPLOAD_TASK_ERROR_USER_LOGOUT);
                    return;
                }

                //本地没有文件
                if (!FileUtils.isFileExists(filePath)) {
                    setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND, filePath);
                    return;
                }

                //没有拿到Token
                uploadToken = UploaderTokenManager.getUploaderToken();
                if (uploadToken == null) {
                    setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                    return;
                }

                //如果文件本身就在TH 的服务器上
                if (isTHServerUri(tmpServerPath)) {
                    //serverPath为空或为本地DCIM路径时，用服务器路径覆盖
                    if(serverPath == null || serverPath.contains("DCIM")){
                        serverPath = tmpServerPath;
                    }
                    //覆盖后依旧无效则记录日志
                    if(serverPath == null || serverPath.contains("DCIM")){
                        LogForServer.e("上传逻辑存在缺陷4X", serverPath);
                    }
                    setState(UPLOAD_TASK_STATE_DONE, tmpServerPath);
                    if(TextUtils.isEmpty(tmpServerPath)){
                        LogForServer.e("上传逻辑错误Flag", "1:");
                    }
                    return;
                }

                //先检查数据库里有没有缓存,有缓存的话，直接出去走后面的流程
                if (checkHasDBCache(filePath)) return;

                StringBuffer sb = new StringBuffer();
                /////////////////////////////////////////////////////////////////////////////////
                //处理方向和压缩
                if (hasCache(filePath, orientation)) {
                    processedFilePath = getCompressFilePath(filePath, orientation);
                    sb.append("S1-:" + filePath);
                } else if (!skipCompress && !Global.isNotCompressUser()) {
                    sb.append("S3-:" + filePath + "+" + getCompressFilePath(filePath, orientation) + "+" + FileUtils.isFileExists(filePath));
                    processedFilePath = compressImage(filePath, getCompressFilePath(filePath, orientation));
                } else {
                    //不需要压缩的图片，保存原路径作为处理后的路径
                    sb.append("S2-:" + filePath);
                    processedFilePath = filePath;
                }

                //处理后的文件不存在：有旋转角时报错，否则退回使用原文件
                if (!FileUtils.isFileExists(processedFilePath)) {
                    if(orientation != 0){
                        setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR, filePath + "= orientation:" + orientation
                                + "= pfp:" + processedFilePath + "= sb:" + sb.toString() + "= SDCardFreeSpace:" + DeviceUtils.getSDCardFreeSize()
                                + "= SDCardTotalSize:" + DeviceUtils.getSDCardTotalSize());
                        return;
                    }else {
                        processedFilePath = filePath;
                    }
                }else {
                    //处理后的文件已经转过方向
                    orientation = 0;
                }

                //再用处理后的文件检查数据库缓存
                if(checkHasDBCache(processedFilePath)){
                    return;
                }
                /////////////////////////////////////////////////////////////////////////////////

                setState(UPLOAD_TASK_STATE_PREPARE);
                setProgress(0);
                setState(UPLOAD_TASK_STATE_UPLOADING);

                //可以进入到上传阶段了
                String key = MultiUploadProcessDBA.getInstance().getKeyByLocalPath(processedFilePath, uploadToken, "picture");
                if (key == null) {
                    key = createUploadServerFileName("picture", processedFilePath);
                }

                uploadToServer(processedFilePath, key);

                holdTask();
            }
        };
    }

    /**
     * 检测数据库中是否有缓存
     * @param path 检测路径
     * @return true：数据库中有缓存 false：数据库中无缓存
     */
    private boolean checkHasDBCache(String path){
        // Any orientation not a multiple of 360, such as 90 or 270, skips the cache, so a rotated
        // picture never reuses a stored URL.
        if ((orientation % 360) != 0) return false;

        //黑名单用户不走服务器缓存
        if(Global.isInBlackListUser()){
            return false;
        }else{
            String dbCachedServerUrl = MultiUploadProcessDBA.getInstance().getUploadedUrlByLocalPath(path);
            LogHelper.e("H6c", "数据库缓存：" + dbCachedServerUrl);
            // Only a URL that isTHServerUri accepts counts as a hit; an empty or local value
            // stored in the database falls through to a real upload.
            if (isTHServerUri(dbCachedServerUrl)) {
                isShareUrl = true;
                setState(UPLOAD_TASK_STATE_DONE, dbCachedServerUrl);
                return true;
            }
        }

        return false;
    }

    /**
     * Picks the decode settings by file size. Above 100 MB it samples by 4, above 40 MB by 2,
     * above 13 MB it decodes as RGB_565, above 3 MB it uses quality 90, and otherwise quality 95.
     * The bitmap is then rotated by orientation and saved to savePath. It returns the saved path,
     * filePath when no work is needed, or null after setting an error state.
     */
    public String compressImage(String filePath, String savePath) {

        if (TextUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath))
            return null;
        FileInputStream is = null;
        Bitmap resultBmp = null;

        File file = new File(filePath);
        long fileSize = file.length();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        //100M以上
        compressQuality = 80;
        String logStr = "compress_none";
        // Worked tiers: a 150 MB file decodes at a quarter of each side with quality 80; a 50 MB
        // file at half with quality 80; a 20 MB file at full size in RGB_565 with quality 80; a 5
        // MB file at full size with quality 90.
        if (fileSize > 100 * 1024 * 1024) {
            opt.inSampleSize = 4;
            logStr = "compress_log_size_4";
        }
        // 40M ~ 100M
        else if (fileSize > 40 * 1024 * 1024) {
            opt.inSampleSize = 2;
            logStr = "compress_log_size_2";
        }
        //13M ~ 40M
        else if (fileSize > 13 * 1024 * 1024) {
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            logStr = "compress_config_to_565";
        }
        //3M ~ 13M
        else if (fileSize > 3 * 1024 * 1024) {
            compressQuality = 90;
            logStr = "compress_quality_90";
        }
        //3M 以下
        else {
            compressQuality = 95;
            logStr = "compress_quality_95";
        }

        // Only the quality-95 tier (3 MB or less) can skip work, and only when it is unrotated and
        // not HEIF; for example a 2 MB JPEG at orientation 0 is uploaded as is.
        if (compressQuality > 90 && (orientation % 360) == 0 && !FileUtils.isHEIFFile(filePath)) {
            THStatisticsUtils.recordEventOnlyToOurServer("A_photo_compress", "compress_none");
            return filePath;
        } else {
            THStatisticsUtils.recordEventOnlyToOurServer("A_photo_compress", logStr);
        }

        try {
            // HEIF files on Android Q and later go through ImageDecoder, which ignores opt, so the
            // sampling tiers do not shrink them.
            if (FileUtils.isHEIFFile(filePath) && DeviceUtils.isUpAsQ()) {
                ImageDecoder.Source source = ImageDecoder.createSource(new File(filePath));
                BitmapDrawable drawable = (BitmapDrawable) ImageDecoder.decodeDrawable(source);
                resultBmp = drawable.getBitmap();
            } else {
                resultBmp = BitmapFactory.decodeFile(filePath, opt);
            }

            // Second attempt through a plain stream decode with default options when the file
            // decode returned null.
            if (resultBmp == null) {
                is = new FileInputStream(filePath);
                resultBmp = BitmapFactory.decodeStream(is);
            }
            // rotateBitmap may return the same bitmap; the old one is recycled only when a new one
            // was made, so the result is never a recycled bitmap.
            if ((orientation % 360) != 0) {
                Bitmap bmp = ImageHelper.rotateBitmap(orientation, resultBmp);
                if(bmp != resultBmp) {
                    resultBmp.recycle();
                }
                resultBmp = bmp;
            }
            if (resultBmp == null) {
                //解码失败时再用图片加载器读取一次
                resultBmp = ImageLoaderHelper.getInstance().syncGetBmp(filePath);
            }
            // The image-loader fallback runs after rotation, so a bitmap it supplies is saved
            // without being rotated.
            if (resultBmp == null) {
                setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR, "图片是否存在：" + FileUtils.isFileExists(filePath) + "===" + new File(filePath).length());
                return null;
            } else {
                // The stored size becomes the decoded size after any sampling, kept in the
                // unrotated orientation. uploadedToNotifyServer later sends these values.
                width = (orientation % 180) != 0 ? resultBmp.getHeight() : resultBmp.getWidth();
                height = (orientation % 180) != 0 ? resultBmp.getWidth() : resultBmp.getHeight();
            }
        } catch (OutOfMemoryError o) {
            setState(UPLOAD_TASK_ERROR_OUT_OF_MEMORY, o.getMessage() + "= fileSize:" + fileSize + "= orientation:" + orientation);
            return null;
        } catch (Exception e) {
            // A failure is blamed on storage space only when the source file is larger than the
            // free space reported for the SD card; anything else is reported as unknown.
            if (fileSize > DeviceUtils.getSDCardFreeSize()) {
                setState(UPLOAD_TASK_ERROR_SPACE_OVERFLOW, e.getMessage() + "= fileSize:" + fileSize + "= orientation:" + orientation);
            }else {
                setState(UPLOAD_TASK_ERROR_UNKNOW, e.getMessage() + "= fileSize:" + fileSize + "= orientation:" + orientation);
            }
            return null;
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
            is = null;
        }

        if(resultBmp == null && FileUtils.isHEIFFile(filePath)){
            setState(UPLOAD_TASK_ERROR_FILE_FORMAT_HEIF_ERROR, "path:" + filePath);
            return null;
        }

        return saveBmpToFile(resultBmp, savePath, compressQuality);
    }

    /**
     * Returns savePath when the file is already there or could be written, and null for a missing
     * or recycled bitmap or when no file was produced.
     */
    public String saveBmpToFile(Bitmap resultBmp, String savePath, int quality) {
        if (resultBmp == null || resultBmp.isRecycled()) {
        	setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR, "图片被回收：" + resultBmp + "=" + savePath+ "=" + quality);
        	return null;
        }

        // An existing target is reused without writing again, so a stale but present compressed
        // file is uploaded as it is.
        if(FileUtils.isFileExists(savePath)) return savePath;

        //先写到临时文件，再改名为目标文件
        String saveCache = ImageHelper.saveBitmapToFile(resultBmp, savePath + "." + Thread.currentThread().getName() + "_" + System.currentTimeMillis(), quality, false);
        // If savePath appeared while the temp file was written, that file is returned; the temp
        // copy is left where it is.
        if (FileUtils.isFileExists(savePath)) {
            return savePath;
        }else if (FileUtils.isFileExists(saveCache)) {
            try {
                new File(saveCache).renameTo(new File(savePath));
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
            return savePath;
        }else {
            return null;
        }
    }

    /**
     * The cache key includes orientation, so the same photo at 0 and at 90 degrees has two
     * separate compressed copies.
     */
    public boolean hasCache(String filePath, int orientation) {
        String cacheFilePath = getCompressFilePath(filePath, orientation);
        if (TextUtils.isEmpty(cacheFilePath)) {
            return false;
        }
        File cacheFile = new File(cacheFilePath);
        //3 天内算有效
        return FileUtils.isFileExists(cacheFilePath) && DateHelper.getDatesBetween(cacheFile.lastModified(), System.currentTimeMillis()) < 3;
    }

    /**
     * Deterministic name: the MD5 of the path with the orientation appended, for example of
     * "/sdcard/a.jpg90", so later runs find the same cache file.
     */
    public String getCompressFilePath(String filePath, int orientation) {
        return IOHelper.getTmpUploadFilePath(StringHelper.MD5(filePath + orientation));
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        // Reaching done removes the processed copy, so a later retry of the same picture must
        // compress again unless the database already holds its URL.
        if (state == UPLOAD_TASK_STATE_DONE || state == UPLOAD_TASK_STATE_DELETE || state == UPLOAD_TASK_ERROR_COMPRESS_ERROR) {
            clearCache();
        }
    }

    public void clearCache() {
        // Deletes only a processed copy that differs from the original and whose path contains the
        // app package name, so a user's original photo is never removed here.
        if (!TextUtils.isEmpty(processedFilePath) && !TextUtils.isEmpty(filePath) && !processedFilePath.equals(filePath)&& processedFilePath.contains(DeviceUtils.getPackageName())) {
            File f = new File(processedFilePath);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    @Override
    public void uploadedToNotifyServer(String localPicPath) {
        int oldState = getState();
        // Moment creation needs a finished file upload. In any other state it only logs, and it
        // resets the task for another attempt unless the state is already an error.
        if(getState() != UPLOAD_TASK_STATE_DONE){
            if(getState() == UPLOAD_TASK_STATE_DONE){
                LogForServer.e("错误状态还想上传A", "O:"+oldState + " S:"+getState()+"=P:"+localPicPath);
            }else if(isErrorState()){
                LogForServer.e("错误状态还想上传B", "O:"+oldState + " S:"+getState()+"=P:"+localPicPath);
            }else{
                LogForServer.e("错误状态还想上传C", "O:"+oldState + " S:"+getState()+"=P:"+localPicPath);
            }

            //如果上传没有彻底失败，重置任务以便重试
            if(!isErrorState()){
                THUploadTaskManager.getInstance().resetTask(id);
            }
            return;
        }

        // The moment is looked up by this task's id as its client id; if it is no longer stored,
        // nothing is created and the state is left unchanged.
        NMoment moment = NMomentFactory.getInstance().getDataByClientId(id, false);
        if (moment == null) {
            return;
        }else if (!isTHServerUri(serverPath)) {
        	setState(UPLOAD_TASK_ERROR_PHOTO_PATH, serverPath);
            return;
        }
        moment.setPicture(serverPath);
        moment.picture_width = width;
        moment.picture_height = height;

        // Dimensions are swapped for 90 or 270 degree moments; for example width 4000 and height
        // 3000 with orientation 90 are sent as 3000 by 4000.
        if(moment.orientation % 180 != 0){
            moment.picture_width = height;
            moment.picture_height = width;
        }

        // 创建服务端moment
        NMoment serverMoment = createMomentToServer(moment);

        if (serverMoment != null) {
            // For a moment uploaded in a tag, the server copy keeps the client id and the
            // temporary local moment is deleted before the server moment is stored.
            if(moment.isUploadedInTag()) {
                serverMoment.client_id = moment.client_id;
                //删除掉之前的临时moment
                NMomentFactory.getInstance().deleteDataById(moment.id);
            }
            NMomentFactory.getInstance().updateMomentFromServer(serverMoment);

            NMomentUploadedDaoOfflineDBA.getInstance().addData(moment.id, serverMoment);

            setState(UPLOAD_TASK_STATE_TH_DONE);
        } else {
            NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment);

            if (!NetworkUtils.isNetAvailable()) {
                setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
            } else if(!isErrorState() || getState() == UPLOAD_TASK_STATE_ERROR || getState() == UPLOAD_TASK_ERROR_UNKNOW) {
                String pathInDB = moment.getLocalResPath();
                int tmpState = getState();
                setState(UPLOAD_TASK_ERROR_TIMEHUT_SERVER_CREATE_ERROR,
                        moment.isVideo() + "=" + moment.getPicture() + "=" + localPicPath + "=" + serverPath + "="
                        + pathInDB + "=" + FileUtils.isFileExists(pathInDB) + "=ErrorCode:" + serverErrorCode + "=State4Log:" + tmpState);
            }
            LogHelper.e("THUPLOADER_TAG", "创建Moment失败");
        }
    }

    @Override
    public void clearDBUrlCache(){
        super.clearDBUrlCache();
        MultiUploadProcessDBA.getInstance().deleteByKey(processedFilePath);
    }

    private void recordMomentIdToServer(NMoment moment){
        //记录最早和最新上传成功的服务器moment id到本地
        if(moment != null && !TextUtils.isEmpty(moment.getId()) && !StringHelper.isUUID(moment.getId()) && !moment.isLocal){
            SharedPreferences.Editor edit = SharedPreferenceProvider.getInstance().getUserSPEditor();
            if(TextUtils.isEmpty(SharedPreferenceProvider.getInstance().getUserSPString("START_UPLOAD_MID", null))) {
                edit.putString("START_UPLOAD_MID", moment.getId());
            }
            edit.putString("END_UPLOAD_MID", moment.getId());
            edit.apply();
        }
    }

    /**
     * Error code from the last failed server response, reset to 0 on each call and included in the
     * caller's failure message.
     */
    public int serverErrorCode;
    /**
     * Returns the server's moment on success, or null after setting a state. sb collects step
     * markers that are added to the unknown-error logs, showing how far the request got.
     */
    public NMoment createMomentToServer(NMoment newMoment) {
        if (getState() != UPLOAD_TASK_STATE_DONE) {
            if(!isErrorState()) {
                LogForServer.e("错误状态还想上传D", "S:" + getState() + "=P:" + newMoment.getPicture() + "=VP:" + newMoment.getVideoPath() + "=V:" + newMoment.isVideo());
            }
            return null;
        }
        serverErrorCode = 0;

        StringBuffer sb = new StringBuffer();
        try {
            sb.append("0.| ");
            //检测Moment是否应该强制上传
            if (GlobalData.forceRepeatMomentClientIds.contains(newMoment.client_id)) {
                newMoment.isForceCreate = true;
            }

            newMoment.isSharedMoment = isShareUrl;

            newMoment.service = uploadToken != null ? uploadToken.service : null;

            sb.append("0.x1| ");

            //没有经纬度时从文件读取GPS信息
            if(newMoment.getLatlng() == null){
                Lnglat lnglat = ViewHelper.getGPSInfoByFilePath(filePath);
                if(lnglat != null) {
                    newMoment.latitude = lnglat.lat;
                    newMoment.longitude = lnglat.lng;
                }
            }

            sb.append("0.x2| ");
            if (isNeedDelayToCreateMoment) {
                // The five-second delay blocks whichever thread runs this method.
                Thread.sleep(5000L);
            }

            sb.append("0.x3| ");
            //统计原图和处理后文件的大小
            if(FileUtils.isFileExists(newMoment.getLocalResPath()) && newMoment.isPicture()){
                long originSize = new File(newMoment.getLocalResPath()).length();
                int originSizeValue = (int)(originSize / (1024 * 1024));

                long processedLength = -1;
                int processedSize = -1;
                if(FileUtils.isFileExists(processedFilePath)){
                    processedLength = new File(processedFilePath).length();
                    processedSize = (int)(processedLength / (1024 * 1024));
                }
                String originSizeInfo;
                if(originSizeValue >= 1){
                    originSizeInfo = originSizeValue + "M";
                }else{
                    int c = (int)(originSize / (1024 * 100));
                    originSizeInfo = c + "00KB";
                }

                String processedSizeInfo;
                if(processedSize >= 1){
                    processedSizeInfo = processedSize + "M";
                }else{
                    int c = (int)(processedLength / (1024 * 100));
                    processedSizeInfo = c + "00KB";
                }
                THStatisticsUtils.recordEventOnlyToOurServer("A_photo_compress_final_file_size", originSizeInfo, processedSizeInfo);
            }

            //请求服务接口创建Moment
            LogHelper.e("H6c", newMoment.picture_width + "=" + newMoment.picture_height + "=" + newMoment.orientation + "=" + newMoment.getPicture());
            Response<NMoment> result = NMomentFactory.getInstance().createMomentResponseToServer(newMoment);

            sb.append("1.|" + result);
            if (result != null && result.isSuccessful()) {
                sb.append(" 2.|" + result);
                NMoment data = result.body();
                // A moment filed under a locally made event UUID maps that UUID to the server's
                // event id, so later moments and the event use the server id.
                if (StringHelper.isUUID(newMoment.event_id)) {
                    EventUUIDMappingHelper.getInstance().addEventUUIDMapping(newMoment.event_id, data.event_id);
                    NEventsFactory.getInstance().convertUUIDToServerId(newMoment.event_id, data.event_id);
                }
                recordMomentIdToServer(data);
                data.setState("uploaded");
                // The offline record is keyed by the server moment's id but stores the local
                // moment that was sent.
                NMomentUploadedDaoOfflineDBA.getInstance().addData(data.id, newMoment);

                //如果上传成功则从强制重传的列表里面去掉
                GlobalData.forceRepeatMomentClientIds.remove(id);
                sb.append(" 6.|" + result);
                return data;
            } else {
                sb.append(" 3.|" + result);
                ServerError serverError = THNetworkHelper.getServerError(result);
                sb.append(" 4.|" + result);
                //未能识别的错误需要上报日志
                boolean needLog = false;
                // A null server error or a text moment skips the code mapping and ends as unknown
                // with the step log attached.
                if (serverError != null && !newMoment.isText()) {
                    serverErrorCode = serverError.code;
                    switch (serverErrorCode) {
                        // 1000 means the file was too small; both the picture path and the
                        // original file sizes are logged, with -1 for a missing file.
                        case 1000:
                            File originFile = new File(newMoment.getPicture());
                            long picFileSize = -1;
                            if(originFile != null && originFile.exists()){
                                picFileSize = originFile.length();
                            }
                            File orgFile = new File(filePath);
                            long orgFileSize = -1;
                            if(orgFile != null && orgFile.exists()){
                                orgFileSize = orgFile.length();
                            }
                            setState(UPLOAD_TASK_ERROR_TIMEHUT_SERVER_FILE_TOO_SMALL, "SIZE:" + picFileSize
                                    + "=O:" + orgFileSize + "=P:" + newMoment.getPicture());
                            LogHelper.e("判定图片太小");
                            break;
                        case 1025:
                            setState(UPLOAD_TASK_ERROR_TIMEHUT_SERVER_REPEAT);
                            LogHelper.e("判定为重复上传");
                            break;
                        case 1024:
                            setState(UPLOAD_TASK_ERROR_BABY_DELETED);
                            break;
                        case 1026:
                            setState(UPLOAD_TASK_ERROR_TIMEHUT_NOT_ALLOW);
                            break;
                        case 1030:
                            setState(UPLOAD_TASK_ERROR_NEED_FAMILY);
                            break;
                        case 1043:
                            setState(UPLOAD_TASK_ERROR_PRIVACY_PARAM_ERROR);
                        	break;
                        // 1020 means the file already exists on the server: the picture and video
                        // paths are cleared, and the caller then saves the moment locally without
                        // them.
                        case 1020:
                            setState(UPLOAD_TASK_ERROR_TIMEHUT_SERVER_EXISTS, "=P:" + newMoment.getPicture() + "=V:" + newMoment.getVideoPath()
                                    + "=ISV:" + newMoment.isVideo() + "=L:" + newMoment.getLocalResPath());
                            newMoment.setPicture("");
                            newMoment.setVideoPath(null);
                            break;
                        // Unlisted codes become the 500 state when the HTTP status is 500;
                        // otherwise they are unknown and logged with the full context.
                        default:
                            if(result != null) {
                                if (result.code() == 500) {
                                    setState(UPLOAD_TASK_ERROR_TIMEHUT_500);
                                } else {
                                    setState(UPLOAD_TASK_ERROR_UNKNOW, "Log699-1:" + serverErrorCode);
                                    needLog = true;
                                }
                            }else{
                                setState(UPLOAD_TASK_ERROR_UNKNOW, "Log699-3:" + serverErrorCode);
                                needLog = true;
                            }
                            break;
                    }
                } else {
                    setState(UPLOAD_TASK_ERROR_UNKNOW, "Log699-4:" + serverErrorCode + "丨=丨" + sb);
                    needLog = true;
                }

                sb.append(" 5.|" + result);
                if (needLog) {
                    LogForServer.e("监控上传错误是否会被Cache2", "=" + (serverError == null ? "NULL" : serverError.code) +
                            "=" + newMoment.getClientId() + "=" + serverPath + "=" + newMoment.isVideo() +
                            "=" + newMoment.getPicture() + "=" + newMoment.getRealPicture() + "=" + newMoment.getVideoPath() +
                            "=TOBaby:" + newMoment.getBabyId() + "===RETRY:" + retryCount +
                            "---LOG:" + sb +
                            "==RES:" + (result==null?"N":result.message()));
                }
                return null;
            }
        } catch (Exception e){
            //根据异常信息归类网络错误
            String reason = e.getMessage();
            if(!TextUtils.isEmpty(reason)){
                boolean bParsed = false;
                if(reason.contains("502")){
                    setState(UPLOAD_TASK_ERROR_TIMEHUT_502);
                    bParsed = true;
                }else if("timeout".equals(reason)){
                    setState(UPLOAD_TASK_ERROR_TIMEOUT);
                    bParsed = true;
                }else if("Read timed out".equalsIgnoreCase(reason)){
                    setState(UPLOAD_TASK_ERROR_ALI_READ_TIME_OUT);
                    bParsed = true;
                }else if("connect timed out".equalsIgnoreCase(reason)){
                    setState(UPLOAD_TASK_ERROR_ALI_CONNECT_TIMED_OUT);
                    bParsed = true;
                }else if("Connection reset".equals(reason)){
                    setState(UPLOAD_TASK_ERROR_ALI_CONNECT_RESET);
                    bParsed = true;
                }else if(reason.startsWith("SSL handshake timed out") ||
                        "Handshake failed".equals(reason)){

                    setState(UPLOAD_TASK_ERROR_SSL_HANDSHAKE_TIME_OUT, "阿里云4:" + reason);
                    bParsed = true;
                }else if(reason.startsWith("Unable to resolve host")){
                    setState(UPLOAD_TASK_ERROR_TH_SERVER_CANT_CONNECT, "阿里云5:" + reason);
                    bParsed = true;
                }else if(reason.contains("CertPathValidatorException")){
                    setState(UPLOAD_TASK_ERROR_CERT_PATH_VALIDATOR_EXCEPTION, reason);
                    bParsed = true;
                }else if(reason.startsWith("stream was reset:")){
                    setState(UPLOAD_TASK_ERROR_STREAM_WAS_RESET, reason);
                    bParsed = true;
                }else if(reason.startsWith("failed to connect to") || reason.startsWith("Failed to connect to")){
                    setState(UPLOAD_TASK_ERROR_TH_SERVER_CANT_CONNECT, reason);
                    bParsed = true;
                }else if(reason.startsWith("Connection closed by peer")){
                    setState(UPLOAD_TASK_ERROR_CONNECTION_CLOSE_BY_PEER, reason);
                    bParsed = true;
                }else if(reason.startsWith("SSL handshake aborted")){
                    setState(UPLOAD_TASK_ERROR_NETWORK_SSL_HANDSHAKE_ABORTED, reason);
                    bParsed = true;
                }else if(reason.startsWith("recvfrom failed")){
                    setState(UPLOAD_TASK_ERROR_RECVFROM_FAILED, reason);
                    bParsed = true;
                }else if(reason.startsWith("unexpected end of stream on Connection")){
                    setState(UPLOAD_TASK_ERROR_UNEXPECTED_END, reason);
                    bParsed = true;
                }

                // A message that matches no pattern is stored as unknown along with its cause and
                // the step log, and it is also sent to the server log.
                if(!bParsed) {
                    setState(UPLOAD_TASK_ERROR_UNKNOW, "Log699-2:" + e.getMessage() + "===" + e.getLocalizedMessage() + "===" + e.getCause() + "===" + e + "===" + sb.toString());
                    LogForServer.e("监控上传错误是否会被Cache2", e.getMessage() + "=NULL=" + newMoment.getClientId() + "=" + serverPath + "=" + newMoment.isVideo()
                            + "=" + newMoment.getPicture() + "=" + newMoment.getRealPicture() + "=" + newMoment.getVideoPath() + "=TOBABY:" + newMoment.getBabyId()
                            + "===RETRY:" + retryCount);
                }
            }
            return null;
        }
    }
}
