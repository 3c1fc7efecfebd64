package com.seltanex.timehut.uploader.beans;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.moment.upload.impl.UploadFileInterface;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.uploader.helpers.UploaderTokenManager;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

/**
 * Uploads the files of a diary or a letter: every block still local (picture, video with its
 * cover frame, audio) is sent and then points at its key on the server. Progress goes from 0 to
 * 100 over all files; state 200 means every file is up, and the screen then creates the diary or
 * letter itself.
 */
public class THDiaryUploadTask extends THUploadTask {

    private final List<RichMetaDataModel> mBlocks;
    /** Set while one file is on its way; its finish is not the finish of the task. */
    private volatile boolean mFileUploading;
    private String mFileKey;
    private int mFileCount;
    private int mFileDone;

    public THDiaryUploadTask(NMoment moment) {
        super(moment);
        mBlocks = moment.fields != null && moment.fields.moments != null ? moment.fields.moments : new ArrayList<>();
        type4Statistics = "rich_text";
    }

    public THDiaryUploadTask(TimeCapsule tc) {
        id = !TextUtils.isEmpty(tc.id) ? tc.id : UUID.randomUUID().toString();
        babyId = tc.baby_id;
        List<RichMetaDataModel> blocks = tc.getMoments();
        mBlocks = blocks != null ? blocks : new ArrayList<>();
        type4Statistics = "time_capsule";
    }

    /** The blocks of a diary being edited; only those added since are local. */
    public THDiaryUploadTask(List<RichMetaDataModel> blocks) {
        id = UUID.randomUUID().toString();
        mBlocks = blocks != null ? blocks : new ArrayList<>();
        type4Statistics = "rich_text";
    }

    @Override
    public THDiaryUploadTask createTask(ITHUploadTaskListener listener) {
        super.createTask(listener);
        return this;
    }

    @Override
    public void run() {
        if (getState() == UPLOAD_TASK_STATE_WAIT || getState() == UPLOAD_TASK_STATE_DELETE)
            return;
        setState(UPLOAD_TASK_STATE_DEFAULT);

        if (!skipNetworkCheck && !isNetworkForUploadAvailable()) {
            setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
            return;
        }
        if (TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
            setState(UPLOAD_TASK_ERROR_USER_LOGOUT);
            return;
        }

        List<RichMetaDataModel> toUpload = new ArrayList<>();
        mFileCount = 0;
        for (RichMetaDataModel block : mBlocks) {
            if (block.isLocal && (block.isPicture() || block.isVideo() || block.isAudio())) {
                toUpload.add(block);
                mFileCount += block.isVideo() ? 2 : 1;
            }
        }
        mFileDone = 0;
        if (!toUpload.isEmpty()) {
            uploadToken = UploaderTokenManager.getUploaderToken();
            if (uploadToken == null) {
                setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                return;
            }
        }
        setState(UPLOAD_TASK_STATE_PREPARE);

        for (RichMetaDataModel block : toUpload) {
            String path = block.getLocalResPath();
            if (!FileUtils.isFileExists(path)) {
                setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND, path);
                return;
            }
            if (block.isPicture()) {
                String key = uploadFile(path, "picture");
                if (key == null)
                    return;
                block.setPicture(key);
            } else if (block.isVideo()) {
                String frame = block.getLocalResPath2();
                if (!FileUtils.isFileExists(frame)) {
                    Bitmap bmp = ImageHelper.createVideoFrame(path, 2);
                    if (bmp == null) {
                        setState(UPLOAD_TASK_ERROR_VIDEO_THUMBNAIL, path);
                        return;
                    }
                    frame = ImageHelper.saveBitmapToFile(bmp, IOHelper.getTmpUploadFilePath(StringHelper.MD5(path)), 90, true);
                }
                String frameKey = uploadFile(frame, "picture");
                if (frameKey == null)
                    return;
                block.setPicture(frameKey);
                String videoKey = uploadFile(path, "video");
                if (videoKey == null)
                    return;
                block.setVideoPath(videoKey);
            } else {
                String key = uploadFile(path, "audio");
                if (key == null)
                    return;
                block.setAudioPath(key);
            }
            block.setService(uploadToken.service);
            block.isLocal = false;
            block.setState(UploadFileInterface.STATE_UPLOADED);
        }
        LogHelper.e("THUPLOADER_TAG", "日记文件上传完成:" + id);
        setState(UPLOAD_TASK_STATE_DONE);
    }

    /**
     * Sends one file and waits for it. Returns its key on the server, or null when the upload
     * failed or the task was stopped (the state then tells why).
     */
    private String uploadFile(String path, String type) {
        mFileKey = null;
        mFileUploading = true;
        uploadToServer(path, createUploadServerFileName(type, path));
        holdTask();
        mFileUploading = false;
        if (mFileKey == null)
            return null;
        mFileDone++;
        setProgress(0);
        return mFileKey;
    }

    @Override
    public void setState(int state, String stateInfo) {
        if (mFileUploading && state == UPLOAD_TASK_STATE_DONE) {
            // One file is up; the task goes on with the next.
            mFileKey = stateInfo;
            mFileUploading = false;
            return;
        }
        if (mFileUploading && (isErrorState(state) || state == UPLOAD_TASK_STATE_DELETE || state == UPLOAD_TASK_STATE_WAIT)) {
            mFileUploading = false;
        }
        super.setState(state, stateInfo);
        // 200 is the last the listeners hear: after it the screen creates the diary or letter, and
        // a later state of this task (replaced by the next recipient's) is not theirs.
        if (state == UPLOAD_TASK_STATE_DONE) {
            for (Iterator<SoftReference<ITHUploadTaskListener>> it = getAllUploadTaskListener(); it != null && it.hasNext(); ) {
                it.next();
                it.remove();
            }
        }
    }

    /**
     * While a file is on its way the worker waits; it goes on once that file is up or the task
     * left the upload (failed, paused, deleted).
     */
    @Override
    public boolean releaseThread() {
        return !mFileUploading || super.releaseThread();
    }

    /**
     * Progress of the current file (0 to 1) on top of the files done, in percent of all files.
     */
    @Override
    public void setProgress(double fileProgress) {
        progress = mFileCount > 0 ? (mFileDone + fileProgress) * 100 / mFileCount : 0;
    }
}
