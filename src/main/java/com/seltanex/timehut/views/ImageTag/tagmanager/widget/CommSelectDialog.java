/*
 * Builds an AlertDialog once from a title and a list of strings. A tap on an item passes that
 * item's string to the listener, and the standard item list closes the dialog after the tap.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A titled list of choices; picking one reports it and closes the dialog.
 */
public class CommSelectDialog {
    private final AlertDialog mDialog;

    public CommSelectDialog(Context context, String title, List<String> values, OnResultListener listener) {
        // The strings are copied into an array here, so later changes to values do not reach the
        // dialog.
        String[] items = values.toArray(new String[0]);
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> {
                    // which is the tapped row's index into items; a null listener still lets the
                    // tap close the dialog.
                    if (listener != null)
                        listener.onResult(items[which]);
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }

    public interface OnResultListener {
        void onResult(String str);
    }
}
