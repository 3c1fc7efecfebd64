package com.seltanex.timehut.uploader.helpers;

import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.db.dba.UploadTimeDBA;
import com.seltanex.timehut.repository.db.models.UploadTimeDTO;
import com.seltanex.timehut.uploader.THUploadService;
import com.seltanex.timehut.uploader.beans.THAudioUploadTask;
import com.seltanex.timehut.uploader.beans.THDiaryUploadTask;
import com.seltanex.timehut.uploader.beans.THImageUploadTask;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.seltanex.timehut.uploader.beans.THVideoUploadTask;
import com.seltanex.timehut.uploader.beans.UploadQueueCompleteTask;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * The upload queue: one task per moment waiting in the store (keyed by client id), run one after
 * another on the upload thread. Finished tasks stay in the queue as completed entries until a new
 * batch starts after the queue ran empty; then the babies that got new moments are announced.
 */
public class THUploadTaskManager {
    private static final class HolderClass {
        private static final THUploadTaskManager INSTANCE = new THUploadTaskManager();
    }

    public static THUploadTaskManager getInstance() {
        return HolderClass.INSTANCE;
    }

    private final LinkedHashMap<String, THUploadTask> mTasks = new LinkedHashMap<>();
    private final Set<Long> mUploadedBabyIds = new LinkedHashSet<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final ITHUploadTaskListener mListener = new ITHUploadTaskListener() {
        @Override
        public void onTHUploadTaskStateChangedListener(String id, double percent, int state, String stateInfo) {
            onTaskStateChanged(id, state);
        }
    };

    private THUploadTaskManager() {
    }

    /**
     * Queues the moments of this user still waiting for upload that have no task yet, oldest first.
     */
    public void reloadAllData() {
        List<NMoment> moments = NMomentFactory.getInstance().getWaitToUploadMoments();
        List<THUploadTask> newTasks = new ArrayList<>();
        synchronized (this) {
            // The last batch is over: its completed entries make way for the new one.
            if (!hasUnuploadTask()) {
                mTasks.clear();
            }
            if (moments != null) {
                for (NMoment moment : moments) {
                    if (mTasks.containsKey(moment.getClientId()))
                        continue;
                    THUploadTask task;
                    if (moment.isVideo()) {
                        task = new THVideoUploadTask(moment);
                    } else if (moment.isPicture()) {
                        task = new THImageUploadTask(moment);
                    } else if (moment.isAudio()) {
                        task = new THAudioUploadTask(moment);
                    } else {
                        continue;
                    }
                    mTasks.put(task.id, task);
                    newTasks.add(task);
                }
            }
        }
        Collections.sort(newTasks);
        for (THUploadTask task : newTasks) {
            execute(task);
        }
        if (!newTasks.isEmpty()) {
            THUploadNotificationManager.getInstance().refreshSystemNotification();
        }
    }

    private void execute(THUploadTask task) {
        mExecutor.execute(task.createTask(mListener));
    }

    /**
     * A diary or letter runs at once, beside the photo queue; its screen follows it through its own
     * listener.
     */
    public void addDiaryTask(THDiaryUploadTask task) {
        ThreadHelper.runOnPrimeThread(task);
    }

    /**
     * Runs the task again from the start, as the tasks ask after a failure they can retry.
     */
    public void resetTask(String id) {
        THUploadTask task;
        synchronized (this) {
            task = mTasks.get(id);
        }
        if (task == null)
            return;
        task.resetTask();
        execute(task);
    }

    /**
     * Runs a paused or failed task again (from the upload queue screen).
     */
    public void restartTask(String id) {
        THUploadTask task;
        synchronized (this) {
            task = mTasks.get(id);
        }
        if (task != null && task.restartTask()) {
            execute(task);
        }
    }

    public void pauseTask(String id) {
        THUploadTask task;
        synchronized (this) {
            task = mTasks.get(id);
        }
        if (task != null)
            task.pauseTask();
    }

    /**
     * Drops the task from the queue and stops it; the task deletes its moment.
     */
    public void deleteTask(String id) {
        THUploadTask task;
        synchronized (this) {
            task = mTasks.remove(id);
        }
        if (task != null)
            task.deleteTask();
        THUploadNotificationManager.getInstance().refreshSystemNotification();
    }

    public synchronized List<THUploadTask> getAllTasks() {
        return new ArrayList<>(mTasks.values());
    }

    public synchronized int getAllTaskCount() {
        return mTasks.size();
    }

    public synchronized int getDoneTaskCount() {
        int count = 0;
        for (THUploadTask task : mTasks.values()) {
            if (task.getState() == THUploadTask.UPLOAD_TASK_STATE_TH_DONE)
                count++;
        }
        return count;
    }

    public synchronized int getErrorTaskCount() {
        int count = 0;
        for (THUploadTask task : mTasks.values()) {
            if (task.isErrorState())
                count++;
        }
        return count;
    }

    /**
     * Percent of the queue uploaded: finished tasks count whole, running ones by their progress.
     */
    public synchronized int getTotalProgress() {
        if (mTasks.isEmpty())
            return 0;
        double sum = 0;
        for (THUploadTask task : mTasks.values()) {
            if (task.getState() == THUploadTask.UPLOAD_TASK_STATE_TH_DONE)
                sum += 1;
            else if (!task.isErrorState())
                sum += Math.min(1, task.progress);
        }
        return (int) (sum * 100 / mTasks.size());
    }

    /**
     * True while some task is neither finished nor failed.
     */
    public synchronized boolean hasUnuploadTask() {
        for (THUploadTask task : mTasks.values()) {
            if (task.getState() != THUploadTask.UPLOAD_TASK_STATE_TH_DONE && !task.isErrorState())
                return true;
        }
        return false;
    }

    public synchronized boolean hasBabyUploadingTask(long babyId) {
        for (THUploadTask task : mTasks.values()) {
            if (task.babyId == babyId && task.getState() != THUploadTask.UPLOAD_TASK_STATE_TH_DONE && !task.isErrorState())
                return true;
        }
        return false;
    }

    public void recordUploadTime(NMoment moment, long time) {
        UploadTimeDTO dto = new UploadTimeDTO();
        dto.client_id = moment.client_id;
        dto.baby_id = moment.baby_id;
        dto.time = time;
        UploadTimeDBA.getInstance().addData(dto);
    }

    private void onTaskStateChanged(String id, int state) {
        List<Long> finishedBabies = null;
        synchronized (this) {
            THUploadTask task = mTasks.get(id);
            if (task != null && state == THUploadTask.UPLOAD_TASK_STATE_TH_DONE) {
                mUploadedBabyIds.add(task.babyId);
                // The finished upload is kept only as an entry of the queue.
                mTasks.put(id, new UploadQueueCompleteTask(task));
            }
            if ((state == THUploadTask.UPLOAD_TASK_STATE_TH_DONE || THUploadTask.isErrorState(state))
                    && !hasUnuploadTask()) {
                finishedBabies = new ArrayList<>(mUploadedBabyIds);
                mUploadedBabyIds.clear();
            }
        }
        THUploadNotificationManager.getInstance().refreshSystemNotification();
        if (finishedBabies != null) {
            THUploadSpeedMonitor.getInstance().postSpeed();
            EventBus.getDefault().post(new UploadTaskFinishEvent(finishedBabies));
            THUploadService.stop();
        }
    }
}
