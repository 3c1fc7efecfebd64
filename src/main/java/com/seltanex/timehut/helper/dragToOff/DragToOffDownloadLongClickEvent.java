/*
 * Shows a one-item dialog when a picture in the image viewer is long-pressed. Choosing the item
 * starts a save on a minor thread: it finds the picture as a local file, copies it to a new JPEG
 * at the path IOHelper.getDCIMPath gives, and asks the system media database to pick it up. Then
 * it shows a success or failure toast on the UI thread.
 */
package com.seltanex.timehut.helper.dragToOff;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.github.ielse.imagewatcher.ImageWatcher;
import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.ThreadHelper;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;

/**
 * Long press on a picture in the full-screen viewer offers to save it to the phone's gallery.
 */
public class DragToOffDownloadLongClickEvent implements ImageWatcher.OnPictureLongPressListener {

    @Override
    public void onPictureLongPress(ImageView v, final Uri uri, int pos) {
        Context context = v.getContext();
        // The list holds a single entry, so the index `which` is ignored and any tap on it starts
        // the save.
        new AlertDialog.Builder(context)
                .setItems(new String[]{context.getString(R.string.dlg_more_download)}, (dialog, which) -> save(uri))
                .show();
    }

    private void save(final Uri uri) {
        // The file copy and the possibly blocking bitmap fetch must stay off the UI thread.
        ThreadHelper.runOnMinorThread(() -> {
            // A file: URI is read in place; any other scheme goes through the image loader's
            // blocking call, which returns the picture as a File.
            File source = "file".equals(uri.getScheme())
                    ? new File(uri.getPath())
                    : ImageLoaderHelper.getInstance().syncGetBmpAsFile(uri.toString());
            boolean saved = false;
            if (FileUtils.isFileExists(source)) {
                // Each save gets its own name from the current millisecond time, like
                // IMG_<millis>.jpg.
                String target = IOHelper.getDCIMPath("IMG_" + System.currentTimeMillis() + ".jpg", false);
                try {
                    FileUtils.copyFile(source, new File(target));
                    ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(target);
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The lambda below needs an effectively final copy of `saved`.
            final boolean done = saved;
            // A missing source and a failed copy both end in the failure text.
            ThreadHelper.runOnUIThread(() -> THToast.show(done ? R.string.saved : R.string.helper_save_failed));
        });
    }
}
