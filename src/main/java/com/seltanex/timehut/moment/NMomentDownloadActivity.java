/*
 * Takes a set of moments handed over as a sticky EventBus event and turns any ids into moments. On
 * a background thread it copies each moment's video or picture into a folder named after the app
 * under DCIM. Media is read from a local file when the path names one, and fetched over the
 * network otherwise. Each saved file is passed to the media scanner. Progress and the final toast
 * are posted back to the UI thread, and the activity finishes when the run ends or when no event
 * was waiting.
 */
package com.seltanex.timehut.moment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Response;

/**
 * Saves the chosen moments' photos and videos to the phone's camera folder, one after another,
 * showing the progress, then closes.
 */
public class NMomentDownloadActivity extends BaseActivityV2 {

    /** Handed over as a sticky event: the moments themselves or their ids. */
    public static class EnterBean {
        /**
         * Filled by launchActivity; when it is null, downloadAll builds the list from momentIds
         * instead.
         */
        List<NMoment> moments;
        /**
         * Looked up through NMomentFactory only when moments is null; ids with no moment found are
         * skipped and count toward neither saved nor failed.
         */
        List<String> momentIds;
    }

    private ProgressBar mProgressBar;
    private TextView mProgressTV;
    /**
     * Read once from the sticky event; it is null if the activity was opened without going through
     * start, and loadDataOnCreate then closes it.
     */
    private EnterBean mEnterBean;

    public static void launchActivity(Context context, ArrayList<NMoment> moments) {
        EnterBean bean = new EnterBean();
        // Copied so that later changes to the caller's list do not reach the download.
        bean.moments = new ArrayList<>(moments);
        start(context, bean);
    }

    public static void startMomentDownloadActivity(AppCompatActivity activity, Collection<String> momentIds) {
        EnterBean bean = new EnterBean();
        bean.momentIds = new ArrayList<>(momentIds);
        start(activity, bean);
    }

    private static void start(Context context, EnterBean bean) {
        // Posted before startActivity so the event is already waiting when the new activity reads
        // it; because it is removed on read, a later launch can't pick up this set again.
        EventBus.getDefault().postSticky(bean);
        context.startActivity(new Intent(context, NMomentDownloadActivity.class));
    }

    @Override
    public int onCreateBase() {
        return R.layout.moment_download_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mEnterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.dlg_more_download);
        mProgressBar = findViewById(R.id.moment_download_pb);
        mProgressTV = findViewById(R.id.moment_download_tv);
    }

    @Override
    protected void loadDataOnCreate() {
        if (mEnterBean == null) {
            finish();
            return;
        }
        // Lookups, file copies and network reads stay off the UI thread.
        ThreadHelper.runOnMinorThread(this::downloadAll);
    }

    private void downloadAll() {
        List<NMoment> moments = mEnterBean.moments;
        if (moments == null) {
            moments = new ArrayList<>();
            for (String id : mEnterBean.momentIds) {
                NMoment moment = NMomentFactory.getInstance().getMomentById(id);
                if (moment != null)
                    moments.add(moment);
            }
        }

        // Created only inside save, the first time an item gets that far.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getString(R.string.app_name));
        int saved = 0;
        int total = moments.size();
        for (int i = 0; i < total; i++) {
            // Posted before each item, so the label is 1-based while the bar is 0-based: with 3
            // moments, the first item shows 1/3 with the bar at 0.
            showProgress(i, total);
            File file = save(moments.get(i), dir);
            if (file != null) {
                saved++;
                // Makes the new file visible to gallery apps.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
            }
        }

        // For example, 5 moments with 4 saved gives failed 1 and the failure toast; the done toast
        // with the saved count appears only when nothing failed. savedCount exists because saved
        // is reassigned and can't be captured by the lambda.
        int failed = total - saved;
        int savedCount = saved;
        ThreadHelper.runOnUIThread(() -> {
            THToast.show(failed > 0 ? getString(R.string.moment_download_failed, failed)
                    : getString(R.string.moment_download_done, savedCount));
            finish();
        });
    }

    private void showProgress(int done, int total) {
        ThreadHelper.runOnUIThread(() -> {
            mProgressBar.setMax(total);
            mProgressBar.setProgress(done);
            mProgressTV.setText(getString(R.string.moment_download_progress, done + 1, total));
        });
    }

    /** The saved file, or null when the moment has no media or it could not be read. */
    private File save(NMoment moment, File dir) {
        String source = moment.isVideo() ? moment.getVideoPath() : moment.getPicture();
        if (TextUtils.isEmpty(source) || (!moment.isVideo() && !moment.isPicture()))
            return null;
        // Named by moment id, so saving the same moment again overwrites the earlier file.
        File target = new File(dir, moment.id + (moment.isVideo() ? ".mp4" : ".jpg"));
        if (!dir.exists() && !dir.mkdirs())
            return null;
        try {
            File local = new File(source);
            // A source that names an existing local file is copied directly; anything else is
            // requested as a URL.
            if (local.isFile()) {
                try (InputStream in = new FileInputStream(local)) {
                    copy(in, target);
                }
            } else {
                // try-with-resources closes the response and its body even when the copy throws.
                try (Response response = THNetworkHelper.requestAUrl(source)) {
                    if (!response.isSuccessful() || response.body() == null)
                        return null;
                    copy(response.body().byteStream(), target);
                }
            }
            return target;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // Removes any partly written file so a failed item leaves nothing broken behind.
            target.delete();
            return null;
        }
    }

    /**
     * Copies in 8 KB chunks and truncates any existing file at target; it closes only the output,
     * leaving the input to the caller.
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
