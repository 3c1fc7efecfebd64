/*
 * Runs one audio upload as a queued Runnable: it checks the network, login, file and upload token,
 * starts the file transfer and waits. When the file is stored, uploadedToNotifyServer attaches its
 * URL to the local moment and creates the moment on the server. The outcome reaches listeners only
 * through setState.
 */
package com.seltanex.timehut.uploader.beans;

import android.text.TextUtils;

import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.upload.impl.UploadFileInterface;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.timehut.uploader.helpers.UploaderTokenManager;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;

import retrofit2.Response;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

/**
 * Uploads the recording of an audio moment, then creates the moment on the server with the
 * recording's key.
 */
public class THAudioUploadTask extends THUploadTask {
    /** Seconds. */
    public long duration;

    /**
     * The duration is kept both for the task and for upload statistics, tagged "audio".
     */
    public THAudioUploadTask(UploadFileInterface ufi) {
        super(ufi);
        duration = ufi.getDduration();
        type4Statistics = "audio";
        duration4Statistics = duration;
    }

    @Override
    public Runnable createTask(ITHUploadTaskListener listener) {
        super.createTask(listener);
        return new Runnable() {
            @Override
            public void run() {
                // A task paused before its worker starts does nothing and keeps its waiting state.
                if (getState() == UPLOAD_TASK_STATE_WAIT)
                    return;
                LogHelper.e("THUPLOADER_TAG", "上传音频:" + filePath);
                // The checks below end the run at the first failure, so with no network and no
                // login the network error is the one reported.
                setState(UPLOAD_TASK_STATE_DEFAULT);

                if (!skipNetworkCheck && !isNetworkForUploadAvailable()) {
                    setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
                    return;
                }
                if (TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                    setState(UPLOAD_TASK_ERROR_USER_LOGOUT);
                    return;
                }
                if (!FileUtils.isFileExists(filePath)) {
                    setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND, filePath);
                    return;
                }
                // The token is fetched on each run; its service is later stored on the moment.
                uploadToken = UploaderTokenManager.getUploaderToken();
                if (uploadToken == null) {
                    setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                    return;
                }

                // Listeners see PREPARE and then UPLOADING at 0% before any bytes go out.
                setState(UPLOAD_TASK_STATE_PREPARE);
                setProgress(0);
                setState(UPLOAD_TASK_STATE_UPLOADING);
                uploadToServer(filePath, createUploadServerFileName("audio", filePath));
                // This waits here until the upload of the file ends.
                holdTask();
            }
        };
    }

    @Override
    public void uploadedToNotifyServer(String url) {
        // If the moment is gone locally, no server moment is created and the state is left as it
        // is.
        NMoment moment = NMomentFactory.getInstance().getDataByClientId(id, false);
        if (moment == null)
            return;
        if (!isTHServerUri(url)) {
            setState(UPLOAD_TASK_ERROR_SERVER_PATH_NULL, url);
            return;
        }
        moment.setAudioPath(url);
        moment.service = uploadToken != null ? uploadToken.service : null;
        Response<NMoment> result = null;
        try {
            result = NMomentFactory.getInstance().createMomentResponseToServer(moment);
        } catch (Exception e) {
            LogHelper.e("THUPLOADER_TAG", "创建音频Moment失败:" + e);
        }
        // On success, the server's copy replaces the local one and is recorded as uploaded under
        // its server id. Otherwise the local moment keeps the audio URL, and the error carries the
        // reply message, or null if the call threw.
        if (result != null && result.isSuccessful() && result.body() != null) {
            NMoment data = result.body();
            NMomentFactory.getInstance().updateMomentFromServer(data);
            NMomentUploadedDaoOfflineDBA.getInstance().addData(data.id, moment);
            setState(UPLOAD_TASK_STATE_TH_DONE);
        } else {
            NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment);
            setState(UPLOAD_TASK_ERROR_TIMEHUT_SERVER_CREATE_ERROR, result != null ? result.message() : null);
        }
    }
}
