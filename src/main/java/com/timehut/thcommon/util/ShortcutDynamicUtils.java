package com.timehut.thcommon.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.Collections;

/**
 * Launcher shortcuts added at run time (Android 7.1 and later; nothing happens on older systems).
 */
public class ShortcutDynamicUtils {

    /**
     * Adds or updates the shortcut with this id; it opens the intent.
     */
    public static void createIconShortcut(Context context, String id, Icon icon, String label, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        // The launcher refuses a shortcut intent without an action.
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        ShortcutInfo info = new ShortcutInfo.Builder(context, id)
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(icon)
                .setIntent(intent)
                .build();
        manager.addDynamicShortcuts(Collections.singletonList(info));
    }
}
