package com.seltanex.timehut.uploader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.timehut.thcommon.thread.ThreadHelper;

/**
 * Keeps the app alive while the upload queue runs. Each start loads the moments waiting in the
 * store into the queue; the queue stops the service once it has run empty.
 */
public class THUploadService extends Service {

    public static void start() {
        Context context = TimeHutApplication.getInstance();
        context.startService(new Intent(context, THUploadService.class));
    }

    public static void stop() {
        Context context = TimeHutApplication.getInstance();
        context.stopService(new Intent(context, THUploadService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ThreadHelper.runOnMinorThread(() -> THUploadTaskManager.getInstance().reloadAllData());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
