/*
 * Uploads a local file to Aliyun OSS with the temporary STS credentials, bucket and endpoint of an
 * upload token. When the global switch is on, files of at least 5 MiB go up as a resumable
 * multipart upload; all others go up as a single put. Progress, success and failure reach the one
 * listener given at construction as upload task states, always with a null id. Starting, pausing,
 * resetting and deleting all go through cancel, which bumps a generation counter; each callback
 * remembers the generation it was made in and drops its result once that no longer matches.
 */
package com.seltanex.timehut.uploader.helpers;

import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.moment.models.UploadTokenFile;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;

import java.io.File;

import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

/**
 * Sends one file of a task to Aliyun OSS with the task's upload token: the bucket and endpoint
 * come from the token, and the file is stored under the given key. Progress, the finished key and
 * failures are reported to the listener as upload task states.
 */
public class AliyunUploadHelper {
    /** Files from this size on go up in parts that survive a pause (while resumable upload is on). */
    private static final long RESUMABLE_MIN_SIZE = 5 * 1024 * 1024;

    private final ITHUploadTaskListener mListener;
    private OSSAsyncTask mTask;
    /**
     * Set by cancel and cleared when a new upload starts; while set, progress, success and failure
     * callbacks report nothing.
     */
    private boolean mStopped;
    /**
     * Bumped by every cancel, so a late callback from an earlier transfer carries an older number
     * than the current one.
     */
    private int mGeneration;
    /**
     * Wall-clock start of the current transfer; onProgress derives the average speed from it.
     */
    private long mStartTime;

    public AliyunUploadHelper(ITHUploadTaskListener listener) {
        mListener = listener;
    }

    public void uploadWithAliyun(String localPath, final String key, UploadTokenFile token) {
        // Stops any transfer this helper still runs before starting another; its late callbacks
        // become stale through the generation bump.
        cancel();
        // Must follow cancel, which sets the flag; otherwise every callback of the new transfer
        // would be ignored.
        mStopped = false;
        mStartTime = System.currentTimeMillis();
        ClientConfiguration conf = new ClientConfiguration();
        // The Host header the SDK sends when the endpoint is given by address rather than by name.
        conf.setIpWithHeader(Uri.parse(token.endpoint).getHost());
        OSSClient client = new OSSClient(TimeHutApplication.getInstance(), token.endpoint,
                new OSSStsTokenCredentialProvider(token.access_key_id, token.access_key_secret, token.sts_token), conf);

        File file = new File(localPath);
        // 5 * 1024 * 1024 is 5,242,880 bytes, so a 6 MB video goes the resumable way and a 2 MB
        // photo the single put. File.length() gives 0 for a missing file, which takes the put
        // path.
        if (GlobalData.gBigFileResumeableUpload && file.length() >= RESUMABLE_MIN_SIZE) {
            // The SDK keeps its record of uploaded parts in the cache folder, so a later run of
            // the same file and key can resume.
            ResumableUploadRequest request = new ResumableUploadRequest(token.bucket, key, localPath, IOHelper.getCacheFolder());
            request.setProgressCallback((r, currentSize, totalSize) -> onProgress(currentSize, totalSize));
            // The callback is built after cancel, so it captures the generation that is current
            // for this transfer.
            mTask = client.asyncResumableUpload(request, new UploadCallback<>(key));
        } else {
            PutObjectRequest request = new PutObjectRequest(token.bucket, key, localPath);
            request.setProgressCallback((r, currentSize, totalSize) -> onProgress(currentSize, totalSize));
            mTask = client.asyncPutObject(request, new UploadCallback<>(key));
        }
    }

    private void onProgress(long currentSize, long totalSize) {
        // A total of zero or less is skipped, which keeps the fraction below from dividing by
        // zero.
        if (mStopped || totalSize <= 0)
            return;
        // Average bytes per second since the start, with whole seconds floored at 1; 3,000,000
        // bytes after 2,500 ms gives 2 seconds and 1,500,000 B/s.
        long seconds = Math.max(1, (System.currentTimeMillis() - mStartTime) / 1000);
        THUploadSpeedMonitor.getInstance().insertSpeed(currentSize / seconds);
        // Percent is a fraction: 1,048,576 of 4,194,304 bytes gives 0.25 and the info
        // "1048576/4194304".
        mListener.onTHUploadTaskStateChangedListener(null, (double) currentSize / totalSize,
                THUploadTask.UPLOAD_TASK_STATE_UPLOADING, currentSize + "/" + totalSize);
    }

    /** Starts over: the running transfer is dropped; the task uploads again from its next run. */
    public void resetUpload() {
        cancel();
    }

    /**
     * Pausing, like reset and delete, only cancels the running transfer; a later uploadWithAliyun
     * starts it again.
     */
    public void pauseUpload() {
        cancel();
    }

    public void deleteUpload() {
        cancel();
    }

    /**
     * Does nothing to the SDK when no task is held, or when it already ended or was cancelled; the
     * flag and generation change either way.
     */
    private void cancel() {
        mStopped = true;
        mGeneration++;
        if (mTask != null && !mTask.isCanceled() && !mTask.isCompleted()) {
            mTask.cancel();
        }
        mTask = null;
    }

    private class UploadCallback<Request extends OSSRequest, Result extends OSSResult> implements OSSCompletedCallback<Request, Result> {
        private final String key;
        /**
         * The field initializer runs at construction, so this is the generation current when the
         * upload started.
         */
        private final int generation = mGeneration;

        UploadCallback(String key) {
            this.key = key;
        }

        @Override
        public void onSuccess(Request request, Result result) {
            if (mStopped || generation != mGeneration)
                return;
            mListener.onTHUploadTaskStateChangedListener(null, 1, THUploadTask.UPLOAD_TASK_STATE_DONE, key);
        }

        @Override
        public void onFailure(Request request, ClientException clientException, ServiceException serviceException) {
            // A transfer stopped by pause, delete or reset is not a failure of the task.
            if (mStopped || generation != mGeneration)
                return;
            int state;
            String info;
            // A service error wins over a client error; its info reads as code and raw message,
            // e.g. "InvalidDigest:" followed by the message.
            if (serviceException != null) {
                state = getServiceErrorState(serviceException);
                info = serviceException.getErrorCode() + ":" + serviceException.getRawMessage();
            } else {
                state = getClientErrorState(clientException);
                // Both exceptions may be null; then the state is the SDK error and the info null.
                info = clientException != null ? clientException.getMessage() : null;
            }
            LogHelper.e("THUPLOADER_TAG", "OSS上传失败:" + state + "=" + info);
            mListener.onTHUploadTaskStateChangedListener(null, 0, state, info);
        }
    }

    /**
     * The listed error codes are checked before the HTTP status, so an expired STS token and a
     * wrong key give the same state, and 404 counts only for other codes.
     */
    private static int getServiceErrorState(ServiceException e) {
        String code = e.getErrorCode();
        if ("InvalidAccessKeyId".equals(code) || "SecurityTokenExpired".equals(code))
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_INVALID_ACCESS_KEY_ID;
        if ("InvalidDigest".equals(code))
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_MD5_INVALID;
        if (e.getStatusCode() == 404)
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_NO_SUCH_404;
        return THUploadTask.UPLOAD_TASK_ERROR_SDK;
    }

    /**
     * Messages are matched by substring in this order and the first hit wins; String.valueOf turns
     * a null message into "null", which matches nothing. Matching is case-sensitive, hence both
     * spellings of "failed to connect".
     */
    private static int getClientErrorState(ClientException e) {
        if (e == null)
            return THUploadTask.UPLOAD_TASK_ERROR_SDK;
        if (e.isCanceledException())
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_MULTIPART_CANCEL;
        String msg = String.valueOf(e.getMessage());
        if (msg.contains("connect timed out"))
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_CONNECT_TIMED_OUT;
        if (msg.contains("Read timed out"))
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_READ_TIME_OUT;
        if (msg.contains("timeout"))
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_TIME_OUT;
        if (msg.contains("Connection reset"))
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_CONNECT_RESET;
        if (msg.contains("Broken pipe"))
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_BROKEN_PIPE;
        if (msg.contains("Unable to resolve host"))
            return THUploadTask.UPLOAD_TASK_ERROR_NETWORK_UNABLE_TO_RESOLVE_HOST;
        if (msg.contains("Failed to connect") || msg.contains("failed to connect"))
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_SERVER_CANT_CONNECT;
        if (msg.contains("divide by zero"))
            return THUploadTask.UPLOAD_TASK_ERROR_ALI_DIVIDE_BY_ZERO;
        return THUploadTask.UPLOAD_TASK_ERROR_SDK;
    }
}
