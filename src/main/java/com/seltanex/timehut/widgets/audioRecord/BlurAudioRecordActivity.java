/*
 * Full-screen recorder that returns a voice file to the calling activity. launchActivity keeps a
 * weak reference to the caller's window view and starts this screen for a result. loadDataOnCreate
 * blurs that view into the background if it still exists. A non-null mRecorder means recording is
 * running, and the single button starts or stops based on that alone. releaseRecorder stops the
 * timer and frees the recorder on every way out, and the file is deleted on every path except a
 * stop long enough to be returned.
 */
package com.seltanex.timehut.widgets.audioRecord;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.widgets.THToast;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Records a voice over a blurred picture of the calling screen. A first tap starts recording and
 * a second one stops it; the result carries the file ("path") and its length in milliseconds
 * ("duration"). Closing the screen in any other way throws the recording away.
 */
public class BlurAudioRecordActivity extends BaseActivityV2 {
    public static final int REQUEST_CODE = 8002;
    /**
     * A stop sooner than this many milliseconds after start counts as too short, and the file is
     * deleted.
     */
    private static final long MIN_DURATION = 1000;
    /**
     * Refresh period of the time label in milliseconds, so it updates five times a second.
     */
    private static final long TIMER_INTERVAL = 200;

    /** Screen to blur behind the recorder, set by launchActivity. */
    private static WeakReference<View> sBlurSource;

    private ImageView mBgIV;
    private TextView mTimeTV;
    private TextView mHintTV;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    /**
     * Reposts itself on mTimeTV until releaseRecorder removes it. elapsedRealtime keeps counting
     * correctly even if the wall clock changes.
     */
    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            mTimeTV.setText(DateHelper.getDurationFromMill(SystemClock.elapsedRealtime() - mStartTime));
            mTimeTV.postDelayed(this, TIMER_INTERVAL);
        }
    };

    public static void launchActivity(Activity activity) {
        // Held weakly, so the static field does not keep the calling activity alive. If that view
        // is gone by loadDataOnCreate, the background stays unblurred.
        sBlurSource = new WeakReference<>(activity.getWindow().getDecorView());
        activity.startActivityForResult(new Intent(activity, BlurAudioRecordActivity.class), REQUEST_CODE);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_blur_audio_record;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        mBgIV = findViewById(R.id.blur_audio_record_bgIV);
        mTimeTV = findViewById(R.id.blur_audio_record_timeTV);
        mHintTV = findViewById(R.id.blur_audio_record_hintTV);
        findViewById(R.id.blur_audio_record_btn).setOnClickListener(v -> {
            if (mRecorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        });
        findViewById(R.id.blur_audio_record_closeBtn).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void loadDataOnCreate() {
        View source = sBlurSource != null ? sBlurSource.get() : null;
        if (source != null) {
            ImageLoaderHelper.getInstance().showBlur(source, mBgIV);
        }
        mTimeTV.setText(DateHelper.getDurationFromMill(0));
        mHintTV.setText(R.string.widgets_record_tap_to_start);
    }

    private void startRecording() {
        File dir = new File(getFilesDir(), "audio");
        // The result is ignored because mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        mFile = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // Leaves mRecorder null, so the next tap starts again from scratch.
            releaseRecorder();
            mFile.delete();
            THToast.show(R.string.record_failed);
            return;
        }
        // Taken only after start succeeded, so the measured length excludes setup time.
        mStartTime = SystemClock.elapsedRealtime();
        mTimeTV.post(mTimer);
        mHintTV.setText(R.string.widgets_record_tap_to_stop);
    }

    private void stopRecording() {
        // Measured before stop. For example, a stop 600 ms after start gives 600, which is below
        // MIN_DURATION, so the file is deleted and the screen returns to its start state.
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet
            stopped = false;
        }
        // Runs on both outcomes, so the recorder is always freed and the next tap begins a new
        // recording.
        releaseRecorder();

        if (!stopped || duration < MIN_DURATION) {
            mFile.delete();
            mTimeTV.setText(DateHelper.getDurationFromMill(0));
            mHintTV.setText(R.string.widgets_record_tap_to_start);
            THToast.show(R.string.widgets_record_too_short);
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", mFile.getAbsolutePath());
        // Stored as a long, so the caller must read it with getLongExtra.
        data.putExtra("duration", duration);
        setResult(RESULT_OK, data);
        finish();
    }

    private void releaseRecorder() {
        mTimeTV.removeCallbacks(mTimer);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mRecorder != null) {
            releaseRecorder();
            mFile.delete();
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip onBackPressed. After a result has been returned, mRecorder is
        // already null, so the kept file is not deleted.
        if (mRecorder != null) {
            releaseRecorder();
            mFile.delete();
        }
        super.onDestroy();
    }
}
