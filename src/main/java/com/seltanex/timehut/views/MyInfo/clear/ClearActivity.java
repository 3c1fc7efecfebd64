/*
 * Shows the combined size of the internal and external cache folders and empties both when the
 * button is tapped. Measuring and deleting run on an io thread, and their results are delivered on
 * the main thread. After a clear, the size is measured again, so the label shows what remains.
 * size and delete walk each folder tree recursively.
 */
package com.seltanex.timehut.views.MyInfo.clear;

import android.os.Bundle;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.io.File;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Frees space: shows how much the app's cache holds and empties it. Moments kept on the server
 * are not touched.
 */
public class ClearActivity extends BaseActivityV2 {
    private TextView sizeTV;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.clear_title);
        sizeTV = findViewById(R.id.clear_cache_size_tv);
        findViewById(R.id.clear_cache_btn).setOnClickListener(v -> clear());
    }

    @Override
    protected void loadDataOnCreate() {
        refreshSize();
    }

    private void refreshSize() {
        // A missing external cache folder (null) counts as 0, so the sum is then just the internal
        // cache.
        Single.fromCallable(() -> size(getCacheDir()) + size(getExternalCacheDir()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long bytes) {
                        sizeTV.setText(StringHelper.formatFileSize(bytes));
                    }
                });
    }

    private void clear() {
        Single.fromCallable(() -> {
            // self is false here, so the two cache folders stay and only their contents go.
            delete(getCacheDir(), false);
            delete(getExternalCacheDir(), false);
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        THToast.show(R.string.clear_done);
                        // The size is measured again rather than set to zero, so any file that
                        // could not be deleted is still counted.
                        refreshSize();
                    }
                });
    }

    /**
     * A file gives its length and a folder gives the sum of its children. For example, a folder
     * with a 1000-byte file and a subfolder holding 500 bytes gives 1500. A null or missing path,
     * or a folder whose listing fails, adds 0.
     */
    private static long size(File file) {
        if (file == null || !file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long sum = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                sum += size(child);
        }
        return sum;
    }

    /** Deletes what the folder holds, and the folder itself when self is true. */
    private static void delete(File file, boolean self) {
        if (file == null || !file.exists())
            return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child, true);
        }
        if (self)
            file.delete();
    }

    @Override
    public int onCreateBase() {
        return R.layout.clear_activity;
    }
}
