/*
 * Plays a voice block's audio with a MediaPlayer that is created on each play and released on each
 * stop. A click stops playback when a player exists and starts it otherwise. Sound begins in
 * onPrepared, after asynchronous preparation; that callback also sizes the progress bar and starts
 * a runnable that polls the position every 200 ms. Completion, error, a different model, detach
 * and onDestroy all end in stop. stop cancels polling, frees the player and shows the idle state
 * again.
 */
package com.seltanex.timehut.widgets.RichEditor;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.seltanex.timehut.widgets.THToast;

import java.io.IOException;

/**
 * Plays a recorded voice block: a play/stop button, the progress and the time. Only one voice
 * plays at a time; starting one stops the other.
 */
public class VoicePlayerView extends LinearLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final long PROGRESS_INTERVAL = 200;
    /**
     * The view whose player is live. It is set only after prepareAsync was started and is cleared
     * by stop only while it still points at this view.
     */
    private static VoicePlayerView sPlaying;

    private final ImageView mPlayIV;
    private final ProgressBar mProgressPB;
    private final TextView mTimeTV;
    private RichVoiceDataModel mData;
    private MediaPlayer mPlayer;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Once stop has released the player the runnable returns without posting itself again,
            // which ends the polling loop.
            if (mPlayer == null) {
                return;
            }
            mProgressPB.setProgress(mPlayer.getCurrentPosition());
            mTimeTV.setText(DateHelper.getDurationFromMill(mPlayer.getCurrentPosition()));
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.voice_player_view, this, true);
        mPlayIV = findViewById(R.id.voice_player_playIV);
        mProgressPB = findViewById(R.id.voice_player_pb);
        mTimeTV = findViewById(R.id.voice_player_timeTV);
        mPlayIV.setOnClickListener(v -> {
            if (mPlayer != null) {
                stop();
            } else {
                play();
            }
        });
    }

    public void setData(RichVoiceDataModel data) {
        // Only a different model stops playback, so rebinding the same block keeps it playing.
        if (mData != data) {
            stop();
        }
        mData = data;
        // While playing, the pause icon and the progress are left as they are.
        if (mPlayer == null) {
            showIdle();
        }
    }

    private void showIdle() {
        mPlayIV.setImageResource(android.R.drawable.ic_media_play);
        mProgressPB.setProgress(0);
        // The model's duration is read as seconds: 75 becomes 75000 ms for the time text.
        mTimeTV.setText(mData == null ? null : DateHelper.getDurationFromMill(mData.duration * 1000L));
    }

    private void play() {
        if (mData == null) {
            return;
        }
        // Stopping the other view releases its player and resets its display before this one
        // starts.
        if (sPlaying != null && sPlaying != this) {
            sPlaying.stop();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(mData.getAudioPath());
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            stop();
            THToast.show(R.string.load_failed);
            return;
        }
        sPlaying = this;
        // The pause icon shows from the moment preparation starts, before any sound.
        mPlayIV.setImageResource(android.R.drawable.ic_media_pause);
    }

    private void stop() {
        removeCallbacks(mProgressRunnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (sPlaying == this) {
            sPlaying = null;
        }
        showIdle();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // The maximum is the duration in milliseconds, the same scale getCurrentPosition reports.
        mProgressPB.setMax(mp.getDuration());
        post(mProgressRunnable);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        THToast.show(R.string.load_failed);
        // Returning true marks the error handled, so the player does not also call onCompletion.
        return true;
    }

    /**
     * Stops playing and frees the player.
     */
    public void onDestroy() {
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view leaving the window, such as a scrolled-off row, stops so that no player outlives
        // it.
        stop();
    }
}
