// Stand-in for the dueeeke video player (com.dueeeke.videoplayer), which is not served by any
// registry. A player is a decoder and a screen surface, which a JVM does not have, so this view
// decodes nothing: it keeps the player's state as a real one would (the url, preparing, playing,
// paused, completed, error, full screen, mute), keeps a play clock that ends at the video's length
// when that is known, and tells its controller and listeners of every change. Preparing is
// asynchronous as in a real player: start() answers PREPARING and the result follows on the main
// thread.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the public VideoView, which is generic over a player engine and implements a
 * player-control interface, this is a plain FrameLayout with no engine or render view, and the
 * controller classes here call it directly.
 */
public class VideoView extends FrameLayout {
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_16_9 = 1;
    public static final int SCREEN_SCALE_4_3 = 2;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Never set in this stub, as nothing buffers; the public STATE_BUFFERING (6) and
     * STATE_START_ABORT (8) are not defined here.
     */
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    /**
     * The public PLAYER_TINY_SCREEN (12) is not defined here.
     */
    public static final int PLAYER_FULL_SCREEN = 11;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    protected final FrameLayout mPlayerContainer;
    protected BaseVideoController mVideoController;
    protected String mUrl;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> mListeners = new ArrayList<>();
    private int mCurrentPlayState = STATE_IDLE;
    private int mCurrentPlayerState = PLAYER_NORMAL;
    private boolean mIsFullScreen;
    private boolean mIsMute;
    private int mScreenScaleType;
    private long mDuration;
    private long mPosition;
    private long mPlayingSince;

    private final Runnable mPrepared = new Runnable() {
        @Override
        public void run() {
            onPrepared();
        }
    };

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            setPlayState(STATE_PLAYBACK_COMPLETED);
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScreenScaleType = VideoViewManager.getConfig().mScreenScaleType;
        mPlayerContainer = new FrameLayout(context);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.remove(listener);
    }

    /** Starts from idle, error or completion; continues a prepared or paused video. */
    public void start() {
        // In the public player, start() from error or completion does nothing until replay(); this
        // stub prepares the url again from position 0 in those states.
        switch (mCurrentPlayState) {
            case STATE_IDLE:
            case STATE_ERROR:
            case STATE_PLAYBACK_COMPLETED:
                mPosition = 0;
                startPrepare();
                break;
            case STATE_PREPARED:
            case STATE_PAUSED:
                startClock();
                setPlayState(STATE_PLAYING);
                break;
        }
    }

    public void pause() {
        if (mCurrentPlayState == STATE_PLAYING) {
            stopClock();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            startClock();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Prepares the url again, from the start when resetPosition is set, else from where it was. */
    public void replay(boolean resetPosition) {
        stopClock();
        if (resetPosition || mPosition >= mDuration && mDuration > 0) {
            mPosition = 0;
        }
        startPrepare();
    }

    /** Drops the source; the url is kept for a later start(). */
    public void release() {
        mHandler.removeCallbacks(mPrepared);
        stopClock();
        mPosition = 0;
        mDuration = 0;
        if (mCurrentPlayState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    public void seekTo(long pos) {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_PREPARING || mCurrentPlayState == STATE_ERROR) {
            return;
        }
        boolean playing = mCurrentPlayState == STATE_PLAYING;
        stopClock();
        mPosition = Math.max(0, mDuration > 0 ? Math.min(pos, mDuration) : pos);
        if (playing) {
            startClock();
        }
        if (mVideoController != null) {
            mVideoController.setProgress((int) getDuration(), (int) getCurrentPosition());
        }
    }

    public long getDuration() {
        return mDuration;
    }

    public long getCurrentPosition() {
        if (mCurrentPlayState == STATE_PLAYING) {
            long pos = mPosition + SystemClock.uptimeMillis() - mPlayingSince;
            return mDuration > 0 ? Math.min(pos, mDuration) : pos;
        }
        return mPosition;
    }

    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public int getCurrentPlayerState() {
        return mCurrentPlayerState;
    }

    /**
     * Only the flag is stored; the public player also sets the engine volume to 0 or 1, but
     * nothing here makes sound.
     */
    public void setMute(boolean isMute) {
        mIsMute = isMute;
    }

    public boolean isMute() {
        return mIsMute;
    }

    /**
     * Only stored; the public player also applies the type to its render view, which this stub
     * lacks.
     */
    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
    }

    public int getScreenScaleType() {
        return mScreenScaleType;
    }

    public void setPlayerBackgroundColor(int color) {
        mPlayerContainer.setBackgroundColor(color);
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /** Moves the player onto the activity's whole window, in landscape and without system bars. */
    public void startFullScreen() {
        Activity activity = scanForActivity(getContext());
        if (activity == null || mIsFullScreen) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        removeView(mPlayerContainer);
        decorView.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mIsFullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = scanForActivity(getContext());
        if (activity == null || !mIsFullScreen) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mIsFullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    /** The source the player opens for a url; subclasses may give a local copy instead. */
    protected String getDataSource(String url) {
        return url;
    }

    private void startPrepare() {
        mHandler.removeCallbacks(mPrepared);
        setPlayState(STATE_PREPARING);
        mHandler.post(mPrepared);
    }

    // A source is playable when it is a network or content address, or a local file that exists.
    private void onPrepared() {
        String source = TextUtils.isEmpty(mUrl) ? null : getDataSource(mUrl);
        if (source == null) {
            L.e("no url to play");
            setPlayState(STATE_ERROR);
            return;
        }
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        if (path.startsWith("/")) {
            if (!new File(path).isFile()) {
                L.e("video file not found: " + path);
                setPlayState(STATE_ERROR);
                return;
            }
            mDuration = readDuration(path);
        } else {
            // A network or content source is taken as playable without being opened and gets
            // length 0, so startClock posts no completion and an http url never reaches
            // PLAYBACK_COMPLETED.
            mDuration = 0;
        }
        setPlayState(STATE_PREPARED);
        startClock();
        setPlayState(STATE_PLAYING);
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void startClock() {
        mPlayingSince = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mCompletion);
        // Completion takes the place of the decoder's end of stream: with length 10000 ms and
        // position 4000 ms it fires 6000 ms later, and stopClock cancels it on pause or seek.
        if (mDuration > 0) {
            mHandler.postDelayed(mCompletion, Math.max(0, mDuration - mPosition));
        }
    }

    private void stopClock() {
        if (mCurrentPlayState == STATE_PLAYING) {
            mPosition = getCurrentPosition();
        }
        mHandler.removeCallbacks(mCompletion);
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        L.d("play state: " + playState);
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
