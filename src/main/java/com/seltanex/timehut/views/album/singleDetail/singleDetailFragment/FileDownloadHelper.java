/*
 * Copies one moment's media into an app folder under the public DCIM directory, from a local file
 * when the path names one and from the network otherwise. init must run before startDownload,
 * because save fails while mDir is still null. startDownload shows the progress dialog and does
 * the copy and media scan on a minor thread. It then hides the dialog and shows a toast with the
 * outcome on the UI thread.
 */
package com.seltanex.timehut.views.album.singleDetail.singleDetailFragment;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.ThreadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Saves one moment's photo or video into the phone's camera folder, with the screen's progress
 * dialog shown meanwhile.
 */
public class FileDownloadHelper {
    /**
     * Must also be a Context, since startDownload casts it to get the application context for the
     * media scan.
     */
    private final ActivityTimeHutInterface mActivity;
    private File mDir;

    public FileDownloadHelper(ActivityTimeHutInterface activity) {
        mActivity = activity;
    }

    /** Picks the folder the files go to: the app's folder in DCIM. */
    public void init() {
        mDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Global.getString(R.string.app_name));
    }

    public void startDownload(NMoment moment) {
        mActivity.showDataLoadProgressDialog();
        ThreadHelper.runOnMinorThread(() -> {
            File file = save(moment);
            if (file != null) {
                // Registers the new file with the media store so gallery apps list it; this runs
                // only when a file was written.
                MediaScannerConnection.scanFile(((Context) mActivity).getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
            }
            ThreadHelper.runOnUIThread(() -> {
                mActivity.hideProgressDialog();
                THToast.show(file != null ? Global.getString(R.string.moment_download_done, 1)
                        : Global.getString(R.string.moment_download_failed, 1));
            });
        });
    }

    /** The saved file, or null when the moment has no media or it could not be read. */
    private File save(NMoment moment) {
        String source = moment.isVideo() ? moment.getVideoPath() : moment.getPicture();
        // Null means failure: there is no media path, init has not picked a folder, or the folder
        // neither exists nor can be created.
        if (TextUtils.isEmpty(source) || mDir == null || (!mDir.exists() && !mDir.mkdirs()))
            return null;
        // The file is named by the moment id, so saving the same moment twice writes over the
        // earlier file.
        File target = new File(mDir, moment.id + (moment.isVideo() ? ".mp4" : ".jpg"));
        try {
            File local = new File(source);
            // A source that is an existing file on the device is copied directly; anything else is
            // fetched as a URL.
            if (local.isFile()) {
                try (InputStream in = new FileInputStream(local)) {
                    copy(in, target);
                }
            } else {
                try (Response response = THNetworkHelper.requestAUrl(source)) {
                    if (!response.isSuccessful() || response.body() == null)
                        return null;
                    copy(response.body().byteStream(), target);
                }
            }
            return target;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // Removes a partly written file so a failed copy leaves nothing in the folder.
            target.delete();
            return null;
        }
    }

    /**
     * Streams in to target in 8 KB chunks and closes only the output; the caller owns and closes
     * in.
     */
    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
    }
}
