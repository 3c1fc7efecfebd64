/*
 * Uploads a local video for a moment and then creates that moment on the server. The runnable from
 * createTask checks its inputs first. Unless a server thumbnail already exists, it saves a video
 * frame as a cover and uploads it. It then reuses a URL already recorded for the file, or uploads
 * the video under a cached or new key. Each upload blocks in holdTask, and the outcome is read
 * back from the task state and serverPath. After the video is uploaded, uploadedToNotifyServer
 * copies duration, size and paths onto the moment and creates it on the server. Clearing
 * thumbPhotoPath makes a retry redo the cover step.
 */
package com.seltanex.timehut.uploader.beans;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.helper.VideoHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.upload.impl.UploadFileInterface;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.timehut.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.timehut.uploader.helpers.UploaderTokenManager;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.timehut.thcommon.util.NetworkUtils;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

/**
 * Extends the image task and reuses its width, height, orientation, compressed-path helpers and
 * bitmap saving for the video's cover frame.
 */
public class THVideoUploadTask extends THImageUploadTask {

    /**
     * Starts as the moment's real picture and is replaced by the uploaded cover's server path. It
     * is set to null when a retry must upload the cover again, and its value also decides which
     * phase setProgress reports.
     */
    public String thumbPhotoPath;
    public long duration;

    /**
     * File.length gives 0 for a missing file, so size can be 0 here; the missing file is only
     * reported when the task runs. tmpServerPath keeps the moment's current video path and is
     * later compared with the upload key.
     */
    public THVideoUploadTask(UploadFileInterface momentBean) {
        super(momentBean);

        size = new File(filePath).length();
        mime_type = FileUtils.getMimeType(filePath);
        duration = momentBean.getDduration();
        thumbPhotoPath = momentBean.getRealPicture();
        tmpServerPath = momentBean.getVideoPath();
        type4Statistics = "video";
        duration4Statistics = duration;
    }

    @Override
    public Runnable createTask(final ITHUploadTaskListener l) {
        // The parent's runnable is discarded, so only the side effects of that call are kept.
        super.createTask(l);
        return new Runnable() {
            @Override
            public void run() {
                // A task in the wait state exits without touching its state.
                if(getState() == UPLOAD_TASK_STATE_WAIT){
                    return;
                }
                LogHelper.e("THUPLOADER_TAG", "上传视频:"+filePath);
                setState(0);

                if(!isNetworkForUploadAvailable()){
                    setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
                    return ;
                }

                if(TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                    setState(UPLOAD_TASK_ERROR_USER_LOGOUT);
                    return;
                }

                //region 0.验证参数并补足
                if(duration==0||width==0||height==0){
                    // The video file is probed only when a value is missing, and only the fields
                    // that are still zero are overwritten.
                    VideoHelper.VideoInfoBean videoInfo = VideoHelper.getVideoInfo(filePath);
                    if (duration==0) {
                        // Integer division, so a probed duration of 65400 gives 65, while 800
                        // gives 0 and then fails the check below with the D1 detail.
                        duration = videoInfo.videoDuration / 1000;
                    }
                    if (width==0) {
                        width = videoInfo.videoWidth;
                    }
                    if (height==0) {
                        height = videoInfo.videoHeight;
                    }
                }
                if(duration==0){
                    setState(UPLOAD_TASK_ERROR_VIDEO_DURATION_NULL,
                            "D1:"+duration+"="+(new File(filePath)).length()+"="+filePath);
                    return;
                }
                duration4Statistics = duration;
                //endregion

                //region 1.检查视频文件存在性
                if(TextUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)){
                    setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND, filePath);
                    return ;
                }
                //endregion

                //region 2.获取uploadToken，以后都在这个Token情况下上传
                uploadToken = UploaderTokenManager.getUploaderToken();
                if(uploadToken == null) {
                    setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                    return ;
                }
                //endregion

                //region 3.检验或者创建缩图图
                if(!isTHServerUri(thumbPhotoPath) || isVideoFilePath(thumbPhotoPath)){
                    //上传缩略图
                    Bitmap bmp;
                    // A frame already saved for this file and orientation is reused; otherwise a
                    // frame is pulled from the video and saved to that same path at quality 100.
                    if (hasCache(filePath, orientation)) {
                        processedFilePath = getCompressFilePath(filePath, orientation);
                    } else {
                        bmp = ImageHelper.createVideoFrame(filePath, 2);
                        if(bmp == null || bmp.isRecycled()){
                            setState(UPLOAD_TASK_ERROR_VIDEO_THUMBNAIL, filePath);
                            return ;
                        }

                        // The frame's own size fills width and height if the file probe left them
                        // at zero.
                        if (height==0 || width==0) {
                            height = bmp.getHeight();
                            width = bmp.getWidth();
                        }

                        if (height==0 || width==0) {
                            // Only logged; the upload goes on even with a zero size.
                            LogForServer.e("A无法修复视频高宽吗", "h:"+height+" w:"+width+"="+bmp.getByteCount()+"="+bmp.getHeight()+"="+bmp.getWidth()+"="+bmp.isRecycled()+"P:"+filePath);
                        }

                        // 压缩
                        processedFilePath = saveBmpToFile(bmp, getCompressFilePath(filePath, orientation),  100);
                    }
                    // Both branches are checked here, so a cached path whose file has since been
                    // removed also fails.
                    if(!FileUtils.isFileExists(processedFilePath)){
                        setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR,
                                "视频缩略图压缩失败"+filePath+"="+FileUtils.isFileExists(filePath));
                        return;
                    }

                    // The cover path has already been derived with the old orientation, so it
                    // stays findable by hasCache on the next run.
                    orientation = 0;

                    // 上传视频封面
                    LogHelper.e("THUPLOADER_TAG", "视频缩略图开始上传");
                    setState(UPLOAD_TASK_STATE_PREPARE);
                    String videoPicKey = createUploadServerFileName("picture", processedFilePath);
                    setState(UPLOAD_TASK_STATE_UPLOADING);
                    // uploadToServer only starts the transfer; holdTask blocks until it ends, and
                    // the result is then read from getState and serverPath.
                    uploadToServer(processedFilePath, videoPicKey);
                    holdTask();//等待，
                    if(getState() == UPLOAD_TASK_STATE_DONE) {
                        thumbPhotoPath = serverPath;
                        if (TextUtils.isEmpty(thumbPhotoPath)) {
                            setState(UPLOAD_TASK_ERROR_SERVER_PATH_NULL,
                                    "RE:" + retryCount + "=" + processedFilePath + "=" + serverPath);
                            return;
                        }
                        // The cover upload must return a non-video path, otherwise the task fails
                        // with the video-to-photo error.
                        if (isVideoFilePath(thumbPhotoPath)) {
                            LogForServer.e("上传缩略图变视频了", "path:" + tmpServerPath + "=" + videoPicKey + "=" + filePath + "=" + processedFilePath + "=" + thumbPhotoPath + "=" + duration);
                            setState(UPLOAD_TASK_ERROR_VIDEO_TO_PHOTO, tmpServerPath);
                            return;
                        }
                        LogHelper.e("THUPLOADER_TAG", "视频缩略图上传完成");
                    }else{
                        // Error states are left as they are so the caller sees the cause; any
                        // other non-done state is reset before returning.
                        if(!isErrorState()){
                            resetTask();
                        }
                        LogForServer.e("上传缩略图出错", "ST:" + getState() + "=" + tmpServerPath + "=" + videoPicKey + "=" + filePath + "=" + processedFilePath + "=" + thumbPhotoPath + "=" + duration);
                        return;
                    }
                }
                //endregion
                //region 4.检测本地是否已经有对应的视频key
                setState(UPLOAD_TASK_STATE_PREPARE);
                //检测是否已经有上传过的了,这里只能根据原始路径来识别，没有办法根据压缩之后的路径来识别
                String uploadedUrl = MultiUploadProcessDBA.getInstance().getUploadedUrlByLocalPath(filePath);
                // A URL already recorded for this local file skips the video upload entirely, and
                // isShareUrl later marks the moment as shared.
                if (THUploadTask.isTHServerUri(uploadedUrl)) {
                    isShareUrl = true;
                    serverPath = uploadedUrl;
                    setState(UPLOAD_TASK_STATE_DONE, serverPath);
                    return;
                }
                //endregion
                String key = MultiUploadProcessDBA.getInstance().getKeyByLocalPath(filePath, uploadToken, "video");
                // The cached key is looked up per file, token and video type. Null means no entry
                // and a new name is made, while an empty result fails as a token error.
                if(key==null){
                    //缓存里面没有key就新建一个
                    key = createUploadServerFileName("video", filePath);
                }
                if(TextUtils.isEmpty(key)){
                    setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                    return ;
                }

                // There are three outcomes: the moment already has a server video path, so it is
                // done; the key equals tmpServerPath, so this key was already uploaded and the
                // task is done; otherwise the file is uploaded now.
                if (THUploadTask.isTHServerUri(tmpServerPath)) {
                    if (tmpServerPath==null||tmpServerPath.contains("DCIM")) {
                        LogForServer.e("上传逻辑存在缺陷9", tmpServerPath);
                    }
                    setState(UPLOAD_TASK_STATE_DONE, tmpServerPath);
                }else if(!key.equals(tmpServerPath)){
                    // With the cover on the server, setProgress(0) maps to 0.1, the start of the
                    // video phase.
                    setProgress(0);
                    setState(UPLOAD_TASK_STATE_UPLOADING);
                    //region 5.视频开始上传
                    uploadToServer(filePath, key);//上传视频
                    holdTask();//等待，
                    //endregion
                }else{
                    setState(UPLOAD_TASK_STATE_DONE, tmpServerPath);
                }
            }
        };
    }

    @Override
    public void setProgress(double p) {
        if(!isTHServerUri(thumbPhotoPath) || isVideoFilePath(thumbPhotoPath)) {
            // The thumbnail phase maps to 0–0.1 and the video phase to 0.1–1. For example, p = 0.5
            // gives 0.05 before the thumbnail is on the server and 0.55 after.
            p = p * 0.1;
        }else {
            p = 0.1 + p * 0.9;
        }
        progress = p;
    }

    @Override
    public void uploadedToNotifyServer(String uploadPath) {
        // A moment that is missing or no longer local has nothing to update, so this returns
        // without changing the state.
        NMoment moment = NMomentFactory.getInstance().getDataByClientId(this.id, false);

        //region 上传成功后检查一下数据对不对，
        if (moment==null || !moment.isLocal) {
            return;
        }

        moment.isSharedMoment = isShareUrl;//是否秒传

        // The task's duration is copied only when the moment lacks one, and it is checked again
        // because the task value can also be 0.
        if (moment.getDduration()==0) {
            moment.duration = duration;
        }
        if (moment.getDduration()==0) {
            LogForServer.e("A视频时长为0", "M:" + moment.id + " L:" + moment.getDduration() + " R:" + VideoHelper.getVideoDuration(moment.getLocalResPath()));
            setState(UPLOAD_TASK_ERROR_VIDEO_DURATION_NULL,
                    "D2:" + moment.getDduration());
            return;
        }
        // Both sides are copied together when either is zero; a zero that remains is only logged.
        if (moment.picture_height==0||moment.picture_width==0) {
            moment.picture_height = height;
            moment.picture_width = width;
        }
        if (moment.picture_height==0||moment.picture_width==0) {
            LogForServer.e("B视频高宽还是可能为0", "H:" + moment.picture_height + "=" + height + "W:" + moment.picture_width + "=" + width + "P:" + moment.getPicture() + "=" + moment.getRealPicture() + "=" + moment.getLocalResPath());
        }

        // An empty thumbnail falls back to serverPath when that path is a server photo path.
        if (TextUtils.isEmpty(thumbPhotoPath) && isTHServerUri(serverPath) && isPhotoFilePath(serverPath)) {
            thumbPhotoPath = serverPath;
        }


        // A moment without a real picture takes the server thumbnail, but a video path there is
        // rejected. A moment that already has a picture fails only when thumbPhotoPath is a
        // non-empty local path.
        if (TextUtils.isEmpty(moment.getRealPicture())) {
            if (isTHServerUri(thumbPhotoPath)) {
                if (isVideoFilePath(thumbPhotoPath)) {
                    LogForServer.e("视频缩略图错误", moment.getClientId() + "=" + thumbPhotoPath + "=" + serverPath + "=" + moment.isVideo() + "=" + moment.getPicture() + "=" + moment.getRealPicture() + "=" + moment.getVideoPath() + "===RETRY:" + retryCount);
                    setState(UPLOAD_TASK_ERROR_VIDEO_PATH_WRONG, thumbPhotoPath);

                    //删除缩略图，导致上传流程走入重试上传
                    thumbPhotoPath = null;
                    return;
                }

                moment.setPicture(thumbPhotoPath);
            }
        } else if (!TextUtils.isEmpty(thumbPhotoPath) && !isTHServerUri(thumbPhotoPath)) {
            LogForServer.e("王林发现的缩略图路径错误", moment.getClientId() + "=" + thumbPhotoPath + "=" + serverPath + "=" + moment.isVideo() + "=" + moment.getPicture() + "=" + moment.getRealPicture() + "=" + moment.getVideoPath() + "===RETRY:" + retryCount);
            setState(UPLOAD_TASK_ERROR_THUMB_URL_ERROR, thumbPhotoPath);

            //删除缩略图，导致上传流程走入重试上传
            thumbPhotoPath = null;
            return;
        }

        // The video path is set only from a server video path; a server photo path is accepted
        // without change, and any other server path fails as an unsupported format.
        if (!isTHServerUri(moment.getVideoPath()) && isTHServerUri(serverPath)) {
            if (isVideoFilePath(serverPath)) {
                moment.setVideoPath(serverPath);
            } else if (!isPhotoFilePath(serverPath)) {
                LogForServer.e("A视频上传不是MP4", "文件:" + serverPath);
                setState(UPLOAD_TASK_ERROR_FILE_FORAMT_NOT_SUPPORT, thumbPhotoPath);
                return;
            }
        }

        //endregion

        NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment);
        // The moment is created on the server only once its video_path is a server video path;
        // otherwise it is just saved locally.
        if (isTHServerUri(moment.video_path) && isVideoFilePath(moment.video_path)) {
            NMoment data = createMomentToServer(moment);
            if (data != null) {
                // A moment uploaded in a tag has its local copy deleted instead of replaced, and
                // in both cases the offline table links the server id to the local moment.
                if(moment.isUploadedInTag()){
                    NMomentFactory.getInstance().deleteDataById(moment.id);
                }else {
                    NMomentFactory.getInstance().updateMomentFromServer(data);
                }
                NMomentUploadedDaoOfflineDBA.getInstance().addData(data.id, moment);

                setState(UPLOAD_TASK_STATE_TH_DONE);
            } else {
                //em...上传到服务器失败
                thumbPhotoPath = null;//删除缩略图，导致上传流程走入重试上传

                // The moment's updated fields are saved again even though the server create
                // failed.
                NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment);

                // No network always wins. Otherwise the create error overwrites the state only
                // when no error is set yet or the error is the generic or unknown one, so specific
                // errors are kept.
                if (!NetworkUtils.isNetAvailable()) {
                    setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
                } else if (!isErrorState() || (getState() == UPLOAD_TASK_STATE_ERROR || getState() == UPLOAD_TASK_ERROR_UNKNOW)) {
                    setState(UPLOAD_TASK_ERROR_TIMEHUT_SERVER_CREATE_ERROR, moment.isVideo() + "=" + moment.getPicture() + "=" + moment.getVideoPath() + "=" + moment.getLocalResPath() + "=ErrorCode:" + serverErrorCode);
                }
                LogHelper.e("THUPLOADER_TAG", "创建Moment失败:" + moment.getPicture() + "===" + moment.getVideoPath());
            }
        }
    }

    @Override
    public void clearDBPathCache() {
        super.clearDBPathCache();
        thumbPhotoPath = null;
    }
}
