/*
 * Opens the upload queue screen from any kind of context.
 */
package com.seltanex.timehut.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seltanex.timehut.views.upload.queue.mvp.NewUploadQueueActivity;

/**
 * Opens screens reached from several places.
 */
public class IntentHelper {

    public static void startUploadQueueActivity(Context context) {
        Intent intent = new Intent(context, NewUploadQueueActivity.class);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or the call fails.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
