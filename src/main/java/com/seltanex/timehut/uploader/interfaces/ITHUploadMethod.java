package com.seltanex.timehut.uploader.interfaces;

/**
 * An upload that can be run: createTask builds the work and registers the listener. Running the
 * method itself (e.g. a copy that is not queued) does the work of createTask on the calling thread.
 */
public interface ITHUploadMethod extends Runnable {
    String getEventId();

    Runnable createTask(ITHUploadTaskListener listener);

    @Override
    default void run() {
        Runnable work = createTask(null);
        if (work != null) {
            work.run();
        }
    }
}
