/*
 * Serves as the shared base for one upload job, holding its file path, upload token and state. All
 * changes go through setState, which stores the state in an atomic integer and reports it to
 * registered listeners. For error codes, setState picks a recovery step: resetting the token,
 * clearing cached paths or DB rows, or asking THUploadTaskManager to reset the task, within a
 * retry budget. On DONE it starts a 40-second check and posts work to the prime thread that marks
 * the file uploaded and calls uploadedToNotifyServer. Aliyun upload callbacks come back through an
 * internal listener that feeds setState again.
 */
package com.seltanex.timehut.uploader.beans;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.models.UploadTokenFile;
import com.seltanex.timehut.moment.upload.impl.UploadFileInterface;
import com.seltanex.timehut.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.timehut.repository.db.dba.WhisperDBA;
import com.seltanex.timehut.uploader.helpers.AliyunUploadHelper;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.uploader.helpers.UploaderTokenManager;
import com.seltanex.timehut.uploader.interfaces.ITHUploadMethod;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.Subscription;

/**
 * States are plain ints: 0–500 are lifecycle states and 600–699 are errors, as tested by
 * isErrorState. Ordering follows taken_at_gmt, so a sorted queue puts the earliest-taken media
 * first.
 */
public abstract class THUploadTask implements ITHUploadMethod, Comparable<THUploadTask>{
    public static final int UPLOAD_TASK_STATE_DEFAULT = 0 ;
    public static final int UPLOAD_TASK_STATE_PREPARE = 100 ;
    public static final int UPLOAD_TASK_STATE_DONE = 200 ;
    public static final int UPLOAD_TASK_STATE_TH_DONE = 201 ;   //TH服务器处理完成
    public static final int UPLOAD_TASK_STATE_UPLOADING = 300 ;
    public static final int UPLOAD_TASK_STATE_DELETE = 400 ;
    public static final int UPLOAD_TASK_STATE_ERROR = 600 ;
    public static final int UPLOAD_TASK_STATE_WAIT = 500 ;

    public static final int UPLOAD_TASK_ERROR_NETWORK_ERROR = 601;
    public static final int UPLOAD_TASK_ERROR_FILE_NOT_FOUND = 602;
    public static final int UPLOAD_TASK_ERROR_TIMEHUT_SERVER_REPEAT = 603;
    public static final int UPLOAD_TASK_ERROR_SDK = 604 ;
    public static final int UPLOAD_TASK_ERROR_OUT_OF_MEMORY = 605 ;
    public static final int UPLOAD_TASK_ERROR_COMPRESS_ERROR = 606 ;
    public static final int UPLOAD_TASK_ERROR_GET_TOKEN_FAIL = 607 ;
    public static final int UPLOAD_TASK_ERROR_INVALID_ARGUMENT = 608 ;
    public static final int UPLOAD_TASK_ERROR_VIDEO_THUMBNAIL = 609 ;
    public static final int UPLOAD_TASK_ERROR_EXIST = 610;  //文件已存在
    public static final int UPLOAD_TASK_ERROR_TIMEHUT_SERVER_CREATE_ERROR = 611 ;
    public static final int UPLOAD_TASK_ERROR_TIMEOUT = 612 ;   //超时错误
    public static final int UPLOAD_TASK_ERROR_SPACE_OVERFLOW = 613 ;
    public static final int UPLOAD_TASK_ERROR_TIMEHUT_SERVER_FILE_TOO_SMALL = 614 ;
    public static final int UPLOAD_TASK_ERROR_TIMEHUT_SERVER_EXISTS = 615 ;
    public static final int UPLOAD_TASK_ERROR_QINIU_ETAG_ERROR = 616 ;
    public static final int UPLOAD_TASK_ERROR_ALI_INVALID_ACCESS_KEY_ID = 617;
    public static final int UPLOAD_TASK_ERROR_VIDEO_PATH_WRONG = 618 ;   //视频路径错误
    public static final int UPLOAD_TASK_ERROR_VIDEO_DURATION_NULL = 619 ;
    public static final int UPLOAD_TASK_ERROR_VIDEO_TO_PHOTO = 620 ;      //视频转换为图片
    public static final int UPLOAD_TASK_ERROR_SERVER_PATH_NULL = 621 ;
    public static final int UPLOAD_TASK_ERROR_UPLOAD_TOKEN_SERVICE_UNSUPPORT = 622 ;
    public static final int UPLOAD_TASK_ERROR_FILE_FORAMT_NOT_SUPPORT = 623 ;   //文件格式不支持
    public static final int UPLOAD_TASK_ERROR_ALI_NO_SUCH_404 = 624;
    public static final int UPLOAD_TASK_ERROR_SSL_HANDSHAKE_TIME_OUT = 625 ;
    public static final int UPLOAD_TASK_ERROR_THUMB_URL_ERROR = 626 ;
    public static final int UPLOAD_TASK_ERROR_ALI_MD5_INVALID = 627;
    public static final int UPLOAD_TASK_ERROR_ALI_CACHE_CANT_CREATE = 628 ;
    public static final int UPLOAD_TASK_ERROR_ALI_CONNECT_TIMED_OUT = 629;
    public static final int UPLOAD_TASK_ERROR_ALI_TIME_OUT = 630 ;
    public static final int UPLOAD_TASK_ERROR_ALI_DIVIDE_BY_ZERO = 631;//ArithmeticException: divide by zero
    public static final int UPLOAD_TASK_ERROR_ALI_MULTIPART_CANCEL = 632 ;
    public static final int UPLOAD_TASK_ERROR_TIMEHUT_502 = 633 ;
    public static final int UPLOAD_TASK_ERROR_TIMEHUT_NOT_ALLOW = 634 ;
    public static final int UPLOAD_TASK_ERROR_ALI_CONNECT_RESET = 635;
    public static final int UPLOAD_TASK_ERROR_TIMEHUT_500 = 636;//TH服务器错误500
    public static final int UPLOAD_TASK_ERROR_BABY_DELETED = 637;//宝宝不存在
    public static final int UPLOAD_TASK_ERROR_NEED_FAMILY = 638;//需要按家庭组上传
    public static final int UPLOAD_TASK_ERROR_ALI_BROKEN_PIPE = 639;
    public static final int UPLOAD_TASK_ERROR_ALI_READ_TIME_OUT = 640;
    public static final int UPLOAD_TASK_ERROR_ALI_SERVER_CANT_CONNECT = 641;
    public static final int UPLOAD_TASK_ERROR_ALI_SOFTWARE_CAUSED_CONNECTION_ABORT = 642;
    public static final int UPLOAD_TASK_ERROR_ALI_UNEXPECTED_CONNECTION = 643;
    public static final int UPLOAD_TASK_ERROR_CERT_PATH_VALIDATOR_EXCEPTION = 644;  //证书问题
    public static final int UPLOAD_TASK_ERROR_PHOTO_PATH = 645;
    public static final int UPLOAD_TASK_ERROR_NETWORK_UNABLE_TO_RESOLVE_HOST = 646;//网络错误，无法解析host
    public static final int UPLOAD_TASK_ERROR_NETWORK_NO_ROUTE_TO_HOST = 647;//网络错误
    public static final int UPLOAD_TASK_ERROR_STREAM_WAS_RESET = 648;
    public static final int UPLOAD_TASK_ERROR_CONNECTION_CLOSE_BY_PEER = 649;//Connection closed by peer
    public static final int UPLOAD_TASK_ERROR_NETWORK_SSL_HANDSHAKE_ABORTED = 650;//SSL handshake aborted
    public static final int UPLOAD_TASK_ERROR_RECVFROM_FAILED = 651;//recvfrom failed
    public static final int UPLOAD_TASK_ERROR_UNEXPECTED_END = 652;
    public static final int UPLOAD_TASK_ERROR_PRIVACY_PARAM_ERROR = 653;
    public static final int UPLOAD_TASK_ERROR_FILE_FORMAT_HEIF_ERROR = 654;
    public static final int UPLOAD_TASK_ERROR_USER_LOGOUT = 655;//当前账号已退出
    public static final int UPLOAD_TASK_ERROR_TH_SERVER_CANT_CONNECT = 656;//TH服务器无法连接
    public static final int UPLOAD_TASK_ERROR_TH_LOGIC_TIMEOUT = 657;//通知th服务器逻辑超时

    public static final int UPLOAD_TASK_ERROR_UNKNOW = 699 ;

    /**
     * Uses the wifi-only check when the upload-over-wifi setting is on, otherwise any network.
     * When neither is available it shows a toast no more than once per 5 seconds.
     */
    public static boolean isNetworkForUploadAvailable() {
        boolean flag ;
        if(Global.getUploadWifi())
            flag = NetworkUtils.isWifiAvailable();
        else
            flag = NetworkUtils.isNetAvailable();

        // lastTipsTime starts at 0, so the first failure always shows the toast. It is static, so
        // the 5-second limit is shared by all tasks.
        if(!flag && System.currentTimeMillis() - lastTipsTime > 5*1000l) {
            THToast.show(R.string.prompt_network_only_wifi);
            lastTipsTime = System.currentTimeMillis();
        }
        return flag;
    }

    private static long lastTipsTime;

    public String id ;
    public String filePath;
    public String serverPath;   //文件上传之后返回的key
    public UploadTokenFile uploadToken;
    public boolean skipCompress;
    public boolean skipNetworkCheck;
    /**
     * Read from user preferences each time a task is built. Once the Aliyun server-exists error
     * sets it, the flag stays true for later tasks through the stored preference.
     */
    public boolean isNeedDelayToCreateMoment = SharedPreferenceProvider.getInstance().getUserSPBoolean("DELAY_TO_CREATE_MOMENT", false);
    /**
     * One counter is shared by all error kinds, so retries from different errors use up the same
     * budget until resetRetryTimes sets it back to 0.
     */
    public int retryCount;
    /**
     * Starts at 0, which is UPLOAD_TASK_STATE_DEFAULT.
     */
    private AtomicInteger state = new AtomicInteger(0);
    public long babyId;
    public double progress;
    public String tag;   //事件ID
    public long taken_at_gmt;
    private String stateInfo;
    /**
     * Holds the delayed 40-second check started when the task reaches DONE, so a later DONE can
     * cancel the earlier one first.
     */
    private Subscription checkLogicTimeoutSub;

    /**
     * These values only feed the upload statistics sent by postStatisticsToTHServer.
     */
    public String type4Statistics;
    public boolean quickUpload4Statistics;
    public boolean indieTask;
    public long duration4Statistics;
    public long onceUploadTime;

    public THUploadTask() {
    }

    /**
     * Copies the client id, local path, capture time, baby id and event id; the id later keys the
     * manager, moment and whisper calls.
     */
    public THUploadTask(UploadFileInterface ufi) {
        id = ufi.getClientId();
        filePath = ufi.getLocalResPath();
        taken_at_gmt = ufi.getTaken_at_gmt();
        babyId = ufi.getBabyId();
        tag = ufi.getEventId();
    }

    public void setState(int state) {
        setState(state, null);
    }

    /**
     * stateInfo is stored before any early return, so getStateInfo reflects the latest call even
     * when the state itself does not change.
     */
    public void setState(int state, String stateInfo) {
        this.stateInfo = stateInfo;
        // Progress updates always reach listeners. The state itself only moves to UPLOADING from
        // PREPARE; from any other state the call returns after notifying.
        if(state == UPLOAD_TASK_STATE_UPLOADING) {
            LogHelper.e("THUPLOADER_TAG", "上传中:" + stateInfo);
            notifyState(stateInfo);
            //只有准备状态才继续切换为上传中
            if(this.state.get() != UPLOAD_TASK_STATE_PREPARE) {
                return;
            }
        }

        // A repeated state is dropped here, which is why a second identical DELETE or error call
        // has no effect.
        if(this.state.get() == state)
            return;

        // Error handling either returns early to retry, or reports and then falls through to the
        // shared set-and-notify at the end.
        if(isErrorState(state)) {
            //当前已经是错误状态，不处理普通错误
            if(isErrorState() && state == UPLOAD_TASK_STATE_ERROR)
                return;

            //处理日志任务、听听任务
            if(this instanceof THAudioUploadTask || this instanceof THDiaryUploadTask) {
                this.state.set(state);
                notifyState(stateInfo);
                return;
            }

            //没有文件路径的任务直接终止
            if(TextUtils.isEmpty(filePath)) {
                THUploadTaskManager.getInstance().deleteTask(id);
                return;
            }

            switch (state) {
                // For Aliyun uploads this turns on OSS logging and stores a flag asking for the
                // upload log to be reported.
                case UPLOAD_TASK_ERROR_SDK:
                    if(uploadToken != null && uploadToken.isAliyunUpload()) {
                        SharedPreferenceProvider.getInstance().getBoostSP().edit().putBoolean("REPORT_UPLOAD_LOG", true).apply();
                        OSSLog.enableLog();
                    }
                    break;
                // Both errors mark the device as low-end in app preferences and stop compression
                // for this task; no retry happens here.
                case UPLOAD_TASK_ERROR_COMPRESS_ERROR:
                case UPLOAD_TASK_ERROR_OUT_OF_MEMORY:
                    skipCompress = true;
                    SharedPreferenceProvider.getInstance().getAppSPEditor().putBoolean("IS_LOW_DEVICE", true).apply();
                    break;
                // Toggles the accelerate counter between null and 1. The missing break lets it
                // fall into the token reset, the path-cache clearing and then the retry block
                // below.
                case UPLOAD_TASK_ERROR_GET_TOKEN_FAIL:
                case UPLOAD_TASK_ERROR_ALI_INVALID_ACCESS_KEY_ID:
                    //切换是否使用加速上传
                    if (null != GlobalData.gNeedUploadAccTimes) {
                        GlobalData.gNeedUploadAccTimes = null;
                    } else {
                        GlobalData.gNeedUploadAccTimes = 1;
                    }
                // These cases fall through, one after another, into the cache clearing and retry
                // steps below.
                case UPLOAD_TASK_ERROR_EXIST:
                case UPLOAD_TASK_ERROR_QINIU_ETAG_ERROR:
                case UPLOAD_TASK_ERROR_ALI_NO_SUCH_404:
                case UPLOAD_TASK_ERROR_ALI_MD5_INVALID:
                    resetToken();
                // Only on this exact code, with Aliyun and the flag not yet set, are moments
                // delayed from now on; the earlier cases pass through this check without effect.
                case UPLOAD_TASK_ERROR_TIMEHUT_SERVER_EXISTS:
                    if(state == UPLOAD_TASK_ERROR_TIMEHUT_SERVER_EXISTS && !isNeedDelayToCreateMoment
                            && uploadToken != null && uploadToken.isAliyunUpload()) {
                        isNeedDelayToCreateMoment = true;
                        SharedPreferenceProvider.getInstance().putUserSPBoolean("DELAY_TO_CREATE_MOMENT", true);
                    }
                // Clears the moment's stored remote paths and serverPath, then falls into the
                // retry block.
                case UPLOAD_TASK_ERROR_THUMB_URL_ERROR:
                case UPLOAD_TASK_ERROR_PHOTO_PATH:
                    clearDBPathCache();
                case UPLOAD_TASK_ERROR_TIMEOUT:
                case UPLOAD_TASK_ERROR_VIDEO_PATH_WRONG:
                case UPLOAD_TASK_ERROR_VIDEO_TO_PHOTO:
                case UPLOAD_TASK_ERROR_SERVER_PATH_NULL:
                case UPLOAD_TASK_ERROR_ALI_CACHE_CANT_CREATE:
                case UPLOAD_TASK_ERROR_ALI_DIVIDE_BY_ZERO:
                case UPLOAD_TASK_ERROR_ALI_BROKEN_PIPE:
                    // Post-increment allows five resets, for retryCount 0 to 4. At the sixth such
                    // error (count 5) the code breaks out, and the error is reported and kept.
                    if(retryCount++ < 5) {
                        THUploadTaskManager.getInstance().resetTask(id);
                        return;
                    }
                    break;
                // The retry goes ahead uncompressed, sharing the same five-attempt limit.
                case UPLOAD_TASK_ERROR_TIMEHUT_SERVER_FILE_TOO_SMALL:
                    //放弃压缩后重试
                    skipCompress = true;
                    if(retryCount++ < 5) {
                        THUploadTaskManager.getInstance().resetTask(id);
                        return;
                    }
                    break;
                // Ignored while the task holds the server-repeat error. Otherwise the upload
                // record keyed by filePath is removed before retrying.
                case UPLOAD_TASK_ERROR_TIMEHUT_SERVER_CREATE_ERROR:
                    if(getState() == UPLOAD_TASK_ERROR_TIMEHUT_SERVER_REPEAT) {
                        return;
                    }
                    clearDBUrlCache();

                    if(retryCount++ < 5) {
                        THUploadTaskManager.getInstance().resetTask(id);
                        return;
                    }
                    break;
                // These network failures are retried only when the server reports support for
                // accelerated upload; otherwise the error is kept at once.
                case UPLOAD_TASK_ERROR_SSL_HANDSHAKE_TIME_OUT:
                case UPLOAD_TASK_ERROR_ALI_CONNECT_TIMED_OUT:
                case UPLOAD_TASK_ERROR_ALI_TIME_OUT:
                case UPLOAD_TASK_ERROR_ALI_CONNECT_RESET:
                case UPLOAD_TASK_ERROR_ALI_READ_TIME_OUT:
                case UPLOAD_TASK_ERROR_ALI_SERVER_CANT_CONNECT:
                case UPLOAD_TASK_ERROR_ALI_SOFTWARE_CAUSED_CONNECTION_ABORT:
                case UPLOAD_TASK_ERROR_ALI_UNEXPECTED_CONNECTION:
                case UPLOAD_TASK_ERROR_NETWORK_UNABLE_TO_RESOLVE_HOST:
                case UPLOAD_TASK_ERROR_NETWORK_NO_ROUTE_TO_HOST:
                    // Example from retryCount 0: the first two errors reset the task (0 and 1
                    // pass). On the third, the failed check leaves the count at 3; if the token is
                    // accelerated, 3<5 resets again and leaves 4. On the fourth, the count goes
                    // through 5 and 6 and the error sticks.
                    if (null != GlobalData.gServerSupportUploadAcc && GlobalData.gServerSupportUploadAcc) {
                        if (retryCount++ < 2) {
                            THUploadTaskManager.getInstance().resetTask(id);
                            return;
                        }
                        // Counts network failures across tasks in a global value, starting at 1.
                        if (null == GlobalData.gNeedUploadAccTimes) {
                            GlobalData.gNeedUploadAccTimes = 1;
                        } else {
                            GlobalData.gNeedUploadAccTimes++;
                        }
                        // Below 15 failures, a token without acceleration is refreshed. Above 15,
                        // big-file resumable upload is switched off; at exactly 15 neither
                        // happens.
                        if (!UploaderTokenManager.getUploaderToken().has_accelerate && GlobalData.gNeedUploadAccTimes < 15) {
                            resetToken();
                        } else if (GlobalData.gNeedUploadAccTimes > 15) {
                            GlobalData.gBigFileResumeableUpload = false;
                        }
                        if (UploaderTokenManager.getUploaderToken().has_accelerate && retryCount++ < 5) {
                            THUploadTaskManager.getInstance().resetTask(id);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }

            //网络原因不做上报
            if(state != UPLOAD_TASK_ERROR_NETWORK_ERROR) {
                LogForServer.e("上传错误" + state, state + ":" + stateInfo);
                postStatisticsToTHServer(state);
            }
        } else if(state == UPLOAD_TASK_STATE_DONE) {
            serverPath = stateInfo;
            this.state.set(state);
            //超过一定的时间服务器仍然没有响应，则本地失败
            if (checkLogicTimeoutSub != null && !checkLogicTimeoutSub.isUnsubscribed()) {
                checkLogicTimeoutSub.unsubscribe();
            }
            // Any earlier check is cancelled first. After 40 seconds, if the task is still DONE,
            // it is turned into the logic-timeout error.
            checkLogicTimeoutSub = Single.just(0).delay(40, TimeUnit.SECONDS).subscribe(new BaseRxSubscriber() {
                @Override
                public void onNext(Object o) {
                    if (getState() == UPLOAD_TASK_STATE_DONE) {
                        setState(UPLOAD_TASK_ERROR_TH_LOGIC_TIMEOUT);
                    }
                    checkLogicTimeoutSub = null;
                }
            });

            // On the prime thread this cancels the pending check, sets DONE again and records the
            // upload. Meanwhile the shared code below also sets DONE and notifies listeners.
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    if (checkLogicTimeoutSub != null) {
                        checkLogicTimeoutSub.unsubscribe();
                        checkLogicTimeoutSub = null;
                    }
                    THUploadTask.this.state.set(UPLOAD_TASK_STATE_DONE);
                    processTaskUploadDone();
                }
            });
            LogHelper.e("THUPLOADER_TAG", "上传完成:" + filePath);
        } else if(state == UPLOAD_TASK_STATE_DELETE){
            LogHelper.e("THUPLOADER_TAG", "删除任务:" + filePath);
            this.state.set(state) ;
            notifyState(stateInfo);
            recycle();
        } else if(state == UPLOAD_TASK_STATE_WAIT){
            LogHelper.e("THUPLOADER_TAG", "暂停任务:" + filePath);
        } else if(state != UPLOAD_TASK_STATE_UPLOADING){
            // Returning to DEFAULT resets progress to 0 before listeners are notified.
            if(state == UPLOAD_TASK_STATE_DEFAULT) {
                setProgress(0);
            }
            else {
                LogHelper.e("THUPLOADER_TAG", "状态改变:" + state);
            }
        }

        // Every path that did not return ends here, storing the new state and notifying listeners
        // with the current progress.
        this.state.set(state) ;
        notifyState(stateInfo);

        // Server-side completion records a success statistic (error code 0) and removes all
        // listeners, so later state changes reach no listener.
        if(state == UPLOAD_TASK_STATE_TH_DONE) {
            THStatisticsUtils.recordMomentUpload();
            postStatisticsToTHServer(0);
            LogHelper.e("THUPLOADER_TAG", "创建Moment成功:" + id);
            if(null != mListenerCache)
                mListenerCache.clear();
        }
    }

    /**
     * Runs on the prime thread after DONE. It marks the file path as uploaded and passes
     * serverPath to the notify hook that subclasses can override.
     */
    private void processTaskUploadDone() {
        //标记任务已上传
        MultiUploadProcessDBA.getInstance().setTaskToUploaded(filePath);

        //通知服务器
        uploadedToNotifyServer(serverPath);
    }

    /**
     * A code above 0 is sent as "error" with that code; 0 is sent as "success" with "0". The
     * service gets an "_acc" suffix for accelerated tokens, and any exception while posting is
     * ignored.
     */
    private void postStatisticsToTHServer(int errorcode) {   //type：success/error,errorcode:upload:success/error:errorcode
        String type = errorcode > 0 ? "error" : "success";
        String errorCode = errorcode > 0 ? String.valueOf(errorcode) : "0";
        String service = null;
        if(null != uploadToken) {
            service = uploadToken.has_accelerate?uploadToken.service+"_acc":uploadToken.service;
        }
            try {
                StatisticsProcesser.getInstance().postUploadStatistics(
                        id, StringHelper.MD5(filePath),
                        type, errorCode, service, type4Statistics, skipCompress, duration4Statistics, babyId,quickUpload4Statistics);
            }catch (Throwable ignored){

            }
    }

    public int getState() {
        return state.get() ;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    /**
     * Keyed by the listener's class name, so a second listener of the same class replaces the
     * first. Soft references let listeners be collected, and notifyState skips those that are
     * gone.
     */
    private HashMap<String, SoftReference<ITHUploadTaskListener>> mListenerCache = new HashMap<>(2);

    /**
     * A null listener is ignored. Removal, like adding, matches by class name, not by instance.
     */
    public void addUploadTaskListener(ITHUploadTaskListener listener) {
        if(null == listener)
            return;
        mListenerCache.put(listener.getClass().getName(), new SoftReference<ITHUploadTaskListener>(listener));
    }

    public void removeUploadTaskListener(ITHUploadTaskListener listener) {
        if(null == listener)
            return;
        mListenerCache.remove(listener.getClass().getName());
    }

    /**
     * The base version only registers the listener and returns null.
     */
    public Runnable createTask(ITHUploadTaskListener listener) {
        addUploadTaskListener(listener);
        return null;
    }

    private boolean forceRelease = false;

    /**
     * Lets the worker go when a reset forced it, or once the task has left DEFAULT, PREPARE and
     * UPLOADING. For example, WAIT, DONE or any error returns true.
     */
    public boolean releaseThread() {
        if(forceRelease)
            return true;

        int curState = getState();
        return curState != UPLOAD_TASK_STATE_DEFAULT && curState != UPLOAD_TASK_STATE_PREPARE && curState != UPLOAD_TASK_STATE_UPLOADING ;
    }

    /**
     * The String parameter shadows the token field. The string goes to the DB record and the
     * helper, while this.uploadToken must already be set, because it is dereferenced to choose the
     * service.
     */
    public void uploadToServer(String clientId, String uploadToken) {
        if(this instanceof THVideoUploadTask ) {
            MultiUploadProcessDBA.getInstance().addData(clientId, null, uploadToken);
        } else if (this instanceof THImageUploadTask){
            MultiUploadProcessDBA.getInstance().addData(filePath, clientId, uploadToken);
        }
        forceRelease = false;
        // Only Aliyun uploads are carried out; any other service ends in the unsupported-service
        // error, which is reported as a normal error.
        if(this.uploadToken.isAliyunUpload()) {
            getAliyunUploadHelper().uploadWithAliyun(clientId, uploadToken, this.uploadToken);
        } else {
            setState(UPLOAD_TASK_ERROR_UPLOAD_TOKEN_SERVICE_UNSUPPORT);
        }
    }


    private ITHUploadTaskListener mTaskListener;
    /**
     * Created lazily and reused, so the single Aliyun helper always reports back into this task's
     * setState.
     */
    private ITHUploadTaskListener getTaskListener() {
        if(null == mTaskListener) {
            mTaskListener = new ITHUploadTaskListener() {
                @Override
                public void onTHUploadTaskStateChangedListener(String id, double percent, int state, String state_info) {
                    switch (state) {
                        case UPLOAD_TASK_STATE_UPLOADING:
                            setProgress(percent);
                            setState(UPLOAD_TASK_STATE_UPLOADING, percent + "=" + state_info);
                            break;
                        // DELETE falls into default, so setState is called twice; the second call
                        // with the same state is dropped by the equality check.
                        case UPLOAD_TASK_STATE_DELETE:
                            setState(UPLOAD_TASK_STATE_DELETE);
                        default:
                            setState(state, state_info);
                            break;
                        case UPLOAD_TASK_STATE_DONE:
                            setState(UPLOAD_TASK_STATE_DONE, state_info);
                            break;
                    }
                }
            };
        }
        return mTaskListener;
    }

    private AliyunUploadHelper mAliyunUploadHelper;
    /**
     * One helper per task, so pause, reset and delete act on the same upload that uploadWithAliyun
     * started.
     */
    public AliyunUploadHelper getAliyunUploadHelper() {
        if(null == mAliyunUploadHelper)
            mAliyunUploadHelper = new AliyunUploadHelper(getTaskListener());

        return mAliyunUploadHelper;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * Only a waiting or failed task restarts. It goes back to DEFAULT, which also zeroes progress,
     * and the Aliyun upload is reset.
     */
    public boolean restartTask() {
        if(getState() == UPLOAD_TASK_STATE_WAIT || isErrorState() || getState() == UPLOAD_TASK_ERROR_NETWORK_ERROR) {
            setState(UPLOAD_TASK_STATE_DEFAULT);
        } else {
            return false;
        }
        if(uploadToken != null && uploadToken.isAliyunUpload()) {
            getAliyunUploadHelper().resetUpload();
        }
        return true ;
    }

    /**
     * Any state other than WAIT, DELETE, DONE or an error can be paused; the Aliyun transfer is
     * paused after the state is set.
     */
    public boolean pauseTask() {
        if(getState() != UPLOAD_TASK_STATE_WAIT && !isErrorState() && getState() != UPLOAD_TASK_STATE_DELETE && getState() != UPLOAD_TASK_STATE_DONE) {
            setState(UPLOAD_TASK_STATE_WAIT) ;
            if(uploadToken != null && uploadToken.isAliyunUpload()) {
                getAliyunUploadHelper().pauseUpload();
            }
            return true ;
        } else {
            return false ;
        }
    }

    /**
     * Setting DELETE clears the listeners. The Aliyun upload is then removed, and the moment and
     * whisper with this id are deleted on the prime thread.
     */
    public boolean deleteTask() {
        if(getState() != UPLOAD_TASK_STATE_DELETE) {
            setState(UPLOAD_TASK_STATE_DELETE);
            if(uploadToken != null && uploadToken.isAliyunUpload()) {
                getAliyunUploadHelper().deleteUpload();
            }
            //删除相关数据
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    NMomentFactory.getInstance().deleteMoment(id);
                    WhisperDBA.getInstance().deleteWhisper(id);
                }
            });
            return true;
        } else
            return false ;
    }

    /**
     * Returns false when already DEFAULT. Otherwise it drops the remote key and resets the Aliyun
     * upload, and forceRelease makes releaseThread return true so holdTask can exit.
     */
    public boolean resetTask() {
        if(getState() != UPLOAD_TASK_STATE_DEFAULT) {
            setState(UPLOAD_TASK_STATE_DEFAULT);
            serverPath = null;
            if(uploadToken != null && uploadToken.isAliyunUpload()) {
                getAliyunUploadHelper().resetUpload();
            }
            forceRelease = true;
            return true ;
        } else
            return false ;
    }

    /**
     * Blocks the calling thread, checking once per second. An interrupt is printed and the wait
     * goes on, so only releaseThread ends it.
     */
    public void holdTask() {
        while (!releaseThread()) {
            try {
                Thread.sleep(1*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cached token is cleared right away, but the field is refreshed later on the prime
     * thread, so until then it still holds the old token.
     */
    public void resetToken() {
        UploadTokenFile.clearUplaodToken();
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                uploadToken = UploaderTokenManager.getUploaderToken(true);
            }
        });
    }

    public void resetRetryTimes() {
        retryCount = 0;
    }

    /**
     * Returns a live iterator over the map's values, not a copy.
     */
    public Iterator<SoftReference<ITHUploadTaskListener>> getAllUploadTaskListener() {
        if(null == mListenerCache)
            return null;
        return mListenerCache.values().iterator();
    }

    /**
     * Each call delivers the task id, current progress, the stored state and the given info to
     * every listener still reachable.
     */
    public void notifyState(String state_info) {
        if(null != mListenerCache) {
            Iterator<SoftReference<ITHUploadTaskListener>> listeners = getAllUploadTaskListener();
            while (listeners.hasNext()) {
                SoftReference<ITHUploadTaskListener> ref = listeners.next();
                if(ref == null || ref.get() == null)
                    continue;

                ref.get().onTHUploadTaskStateChangedListener(id, progress, state.get(), state_info);
            }
        }
    }

    /**
     * Picks the key builder by type: "picture", "video" or "audio". Any other type, or a missing
     * token, yields null.
     */
    public String createUploadServerFileName(String type, String uploadId) {
        if(null == this.uploadToken)
            return null;
        if("picture".equals(type))
            return this.uploadToken.getUploadKeyForPicture(id, uploadId);
        else if("video".equals(type))
            return this.uploadToken.getUploadKeyForVideo(id, uploadId, null);
        else if("audio".equals(type))
            return this.uploadToken.getUploadKeyForAudio(id, uploadId);

        return null ;
    }

    public boolean isErrorState() {
        return isErrorState(getState());
    }

    public void uploadedToNotifyServer(String url) {

    }

    /**
     * Uses comparisons rather than subtraction, so large time differences cannot overflow. Tasks
     * taken at the same time compare as equal.
     */
    @Override
    public int compareTo(THUploadTask another) {
        if(taken_at_gmt > another.taken_at_gmt)
            return 1;
        else if(taken_at_gmt == another.taken_at_gmt)
            return 0 ;
        else
            return -1 ;
    }

    @Override
    public String getEventId() {
        return tag;
    }

    /**
     * True only for a non-empty value that matches none of the local-storage or http(s) patterns.
     * For example, "/storage/emulated/0/DCIM/a.jpg" contains "storage/" and gives false.
     */
    public static boolean isTHServerUri(String uri) {
        return !TextUtils.isEmpty(uri) && !uri.startsWith("/mnt/") && !uri.startsWith("/data/") && !uri.startsWith("/Removable/") && !uri.startsWith("http://") && !uri.startsWith("https://") && !uri.contains("storage/") && !uri.contains("emulated/") && !uri.contains("sdcard/") && !uri.contains("/MicroSD/") && !uri.contains("/Camera/") && !uri.contains("/Wallpapers/") && !uri.contains("/DCIM/");
    }

    /**
     * Matching is case-sensitive on lowercase extensions, so "a.JPG" gives false. A null path
     * throws NullPointerException.
     */
    public static boolean isPhotoFilePath(String filePath) {
        return filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png") || filePath.endsWith(".gif");
    }

    /**
     * Only all-lowercase or all-uppercase extensions match, so "clip.Mp4" gives false.
     */
    public static boolean isVideoFilePath(String filePath) {
        return filePath.endsWith(".mp4") || filePath.endsWith(".MP4")
                || filePath.endsWith(".3gp") || filePath.endsWith(".3GP") || filePath.endsWith(".mkv") || filePath.endsWith(".MKV")
                || filePath.endsWith(".wmv") || filePath.endsWith(".WMV") || filePath.endsWith(".rmvb") || filePath.endsWith(".RMVB")
                || filePath.endsWith(".avi") || filePath.endsWith(".AVI") || filePath.endsWith(".mpg") || filePath.endsWith(".MPG")
                || filePath.endsWith(".mov") || filePath.endsWith(".MOV");
    }

    //清理当前任务的远程Path
    public void clearDBUrlCache() {
        //删除当前URI记录
        MultiUploadProcessDBA.getInstance().deleteByKey(filePath);
    }

    /**
     * Removes the picture, video and audio paths from the stored moment for this client id, and
     * clears serverPath, so a retry does not reuse the earlier remote key.
     */
    public void clearDBPathCache() {
        NMoment moment = NMomentFactory.getInstance().getDataByClientId(id, false);
        if (moment != null) {
            moment.setPicture(null);
            moment.video_path = null;
            moment.audio_path = null;
            NMomentFactory.getInstance().addOrUpdateData(moment);
        }
        serverPath = null;
    }

    public void recycle() {
        if(null != mListenerCache)
            mListenerCache.clear();
    }

    /**
     * The range includes 600 (the generic ERROR) through 699, so every specific error code counts,
     * while WAIT (500) does not.
     */
    public static boolean isErrorState(int curState) {
        return curState >= UPLOAD_TASK_STATE_ERROR && curState <= UPLOAD_TASK_ERROR_UNKNOW;
    }
}
