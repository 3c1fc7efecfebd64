package com.seltanex.timehut.uploader.interfaces;

/**
 * Receives the state changes of an upload task. percent is the task's progress as a fraction
 * (0 to 1); state is one of THUploadTask's UPLOAD_TASK_* codes.
 */
public interface ITHUploadTaskListener {
    void onTHUploadTaskStateChangedListener(String id, double percent, int state, String stateInfo);
}
