/*
 * Static helpers that share one context and one small-icon resource, both set in init; every
 * builder, show and cancel call uses them, so nothing works before init. On Android O and later,
 * init also registers the two channels with their labels and importance. The text helper builds a
 * pending intent and a big-text notification from the shared builder, then posts it through show.
 */
package com.timehut.thcommon.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.seltanex.timehut.R;

/**
 * Posts the app's notifications on its two channels: "timehut_core" for reminders the user should
 * see, and "timehut_minor" for quiet progress such as uploads. init must run first.
 */
public class NotificationHelper {
    public static final String CHANNEL_CORE = "timehut_core";
    public static final String CHANNEL_MINOR = "timehut_minor";

    private static Context sContext;
    private static int sSmallIconRes;

    public static void init(Context context, int smallIconRes) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sSmallIconRes = smallIconRes;
        // Channels exist only from Android O on; creating a channel that already exists does not
        // reset the user's settings for it, so init can run on every launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Default importance lets the core channel make a sound; low importance keeps the
            // minor channel silent.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_CORE,
                    sContext.getString(R.string.th_notification_channel_core), NotificationManager.IMPORTANCE_DEFAULT));
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_MINOR,
                    sContext.getString(R.string.th_notification_channel_minor), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The builder sets only the icon, title, text and the time of this call; callers add style,
     * tap action and flags before build.
     */
    public static NotificationCompat.Builder createSpecifyChannelNotificationBuilder(String channelId, String title, String content) {
        return new NotificationCompat.Builder(sContext, channelId)
                .setSmallIcon(sSmallIconRes)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis());
    }

    /**
     * A later notification with the same id replaces the earlier one.
     */
    public static void show(int id, Notification notification) {
        NotificationManagerCompat.from(sContext).notify(id, notification);
    }

    /**
     * Removes the shown notification with this id; an id with nothing showing is ignored.
     */
    public static void cancelById(int id) {
        NotificationManagerCompat.from(sContext).cancel(id);
    }

    /**
     * A plain text notification that opens the intent's activity when tapped and then goes away.
     */
    public static void sendTextNotificationToSpecifyChannel(String channelId, int id, String title, String content, Intent intent) {
        // A pending intent already held for the same request code and an equal intent gets this
        // intent's extras in place of the old ones; from M on it is also immutable, so no receiver
        // can fill in its fields.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The notification id doubles as the request code, so notifications with different ids
        // keep separate pending intents even when their intents are equal.
        PendingIntent pendingIntent = PendingIntent.getActivity(sContext, id, intent, flags);
        Notification notification = createSpecifyChannelNotificationBuilder(channelId, title, content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        show(id, notification);
    }
}
