package com.seltanex.timehut.uploader.beans;

/**
 * A finished upload as it stays listed in the upload queue: what was sent, where it went and its
 * kind; it is always in the done state.
 */
public class UploadQueueCompleteTask extends THUploadTask {
    /** picture, video or audio */
    public String type;
    /** Seconds, for videos and audios. */
    public long duration;

    public UploadQueueCompleteTask(THUploadTask done) {
        id = done.id;
        filePath = done.filePath;
        serverPath = done.serverPath;
        babyId = done.babyId;
        tag = done.tag;
        taken_at_gmt = done.taken_at_gmt;
        progress = 1;
        if (done instanceof THVideoUploadTask) {
            type = "video";
            duration = ((THVideoUploadTask) done).duration;
        } else if (done instanceof THAudioUploadTask) {
            type = "audio";
            duration = ((THAudioUploadTask) done).duration;
        } else {
            type = "picture";
        }
    }

    @Override
    public int getState() {
        return UPLOAD_TASK_STATE_TH_DONE;
    }

    /**
     * A finished upload keeps its state.
     */
    @Override
    public void setState(int state, String stateInfo) {
    }
}
