/*
 * Keeps one upload-status notification in step with the upload task manager. Callers may call
 * refreshSystemNotification as often as they like. Each call feeds a subject that is debounced by
 * one second on the main thread, so only the last call in a burst rebuilds the notification. The
 * rebuild reads the task counts, picks a title and a summary line, and posts under id 9999, which
 * clearAll cancels. Tapping the notification opens the upload queue screen.
 */
package com.seltanex.timehut.uploader.helpers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.views.upload.queue.mvp.NewUploadQueueActivity;
import com.timehut.thcommon.notification.NotificationHelper;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class THUploadNotificationManager {
    /**
     * Created on the first refresh call and kept for the life of the singleton, so the debounced
     * subscription is set up only once.
     */
    private PublishSubject mRefreshSystemNotificationPS;
    private static final class HolderClass{
        private static final THUploadNotificationManager INSTANCE = new THUploadNotificationManager();
    }
    public static THUploadNotificationManager getInstance() {return HolderClass.INSTANCE;}
    public void refreshSystemNotification(){
        if(null == mRefreshSystemNotificationPS) {
            mRefreshSystemNotificationPS = PublishSubject.create();
            mRefreshSystemNotificationPS.debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber() {
                @Override
                public void onNext(Object o) {
                    // Task state is read when the debounce fires, not when refresh was called, so
                    // the notification shows the latest counts.
                    showUploadSystemNotification(
                            Global.getString(THUploadTaskManager.getInstance().hasUnuploadTask() ? R.string.prompt_uploading : R.string.label_upload_queue_state_done)
                            , getContentWhenUploading()
                            , null
                            , getPendingIntent()
                            , THUploadTaskManager.getInstance().hasUnuploadTask());
                }
            });
        }
        // The value is ignored; it only signals that a refresh was asked for.
        mRefreshSystemNotificationPS.onNext(0);
    }

    /**
     * While uploads are pending, the notification is ongoing and stays when tapped. Once uploads
     * are done, it can be swiped away, closes on tap and uses only the default lights.
     */
    private void showUploadSystemNotification(String title, String content, Bitmap bitmap, PendingIntent intent, boolean isActive){
        Notification notification = NotificationHelper.createSpecifyChannelNotificationBuilder("timehut_minor", title, content)
                .setContentIntent(intent)
                .setOngoing(isActive)
                .setAutoCancel(!isActive)
                .build();
        if (!isActive)
            notification.defaults = Notification.DEFAULT_LIGHTS;
        NotificationHelper.show(9999, notification);
    }

    /**
     * Example: with 5 tasks, 3 done and 2 failed gives the failed header with 2. With 3 done and 1
     * failed, one task is still pending, so the progress text is formatted with 3, 5 and the total
     * progress. With no tasks, 0 equals 0 and the done text is shown.
     */
    public static String getContentWhenUploading(){
        int success = THUploadTaskManager.getInstance().getDoneTaskCount();
        int size = THUploadTaskManager.getInstance().getAllTaskCount();
        int error = THUploadTaskManager.getInstance().getErrorTaskCount();
        float totalProcess = THUploadTaskManager.getInstance().getTotalProgress();
        String message;
        if (success == size){
            message = Global.getString(R.string.upload_task_done);
        }else {
            if ((success + error) >= size) {
                message = Global.getString(R.string.header_upload_queue_failed, error);
            }else {
                message = String.format(Global.getString(R.string.prompt_uploading_process),
                        success, size, totalProcess);
            }
        }

        return message;
    }

    /**
     * True once every task has either finished or failed, which includes the case where all
     * succeeded and the case where there are no tasks.
     */
    public boolean isAllError(){
        int succ = THUploadTaskManager.getInstance().getDoneTaskCount();
        int allTask = THUploadTaskManager.getInstance().getAllTaskCount();
        int error = THUploadTaskManager.getInstance().getErrorTaskCount();
        if ((succ + error) >= allTask) {
            return true;
        }

        return false;
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(TimeHutApplication.getInstance(), NewUploadQueueActivity.class);
        intent.putExtra("action", "intent_from_notifier");
        // FLAG_UPDATE_CURRENT with the fixed request code 9998 means repeated calls update the
        // same pending intent's extras.
        return PendingIntent.getActivity(TimeHutApplication.getInstance(), 9998, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void clearAll(){
        NotificationHelper.cancelById(9999);
    }

}
