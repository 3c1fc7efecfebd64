/*
 * Hands video capture to whatever camera app answers ACTION_VIDEO_CAPTURE, points it at a new file
 * in the app's cache, and sends that file's path back to its caller. onCreate picks the path and
 * starts the capture only on a fresh start. The path is saved in onSaveInstanceState so it
 * survives recreation and onActivityResult can still check the file. Every failure closes the
 * screen without calling setResult, so the caller sees the default RESULT_CANCELED.
 */
package com.seltanex.timehut.views.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.THToast;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;

/**
 * Records a video with the phone's camera app and returns its path in the "output" extra
 * (MediaStore.EXTRA_OUTPUT).
 */
public class VideoRecordAcitivity extends Activity {
    private static final int REQUEST_RECORD = 1;
    private static final String KEY_PATH = "path";

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the capture was already started. Restoring the path and returning keeps a
        // second camera from being launched.
        if (savedInstanceState != null) {
            mPath = savedInstanceState.getString(KEY_PATH);
            return;
        }
        // The external cache is preferred. The internal cache is used when getExternalCacheDir
        // returns null.
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "video");
        dir.mkdirs();
        mPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(mPath));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app can handle the intent, the screen shows a toast and closes without a result.
        if (intent.resolveActivity(getPackageManager()) == null) {
            THToast.show(R.string.record_failed);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing or zero-length file counts as failure even when the camera returned OK. On
        // success the path goes back under the MediaStore.EXTRA_OUTPUT key.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && new File(mPath).length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, mPath));
        }
        finish();
    }
}
