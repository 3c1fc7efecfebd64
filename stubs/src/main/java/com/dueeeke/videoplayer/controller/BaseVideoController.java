// Stand-in for the dueeeke video player (com.dueeeke.videoplayer), which is not served by any
// registry. The layer over the player that holds the control components: it forwards the
// player's state to them, shows and hides them (hiding again after a few seconds), switches full
// screen, and when orientation following is on enters full screen as the device turns to
// landscape and leaves it when the device turns back.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashSet;

public abstract class BaseVideoController extends FrameLayout {
    private static final int DEFAULT_TIMEOUT = 4000;

    protected ControlWrapper mControlWrapper;
    protected VideoView mPlayer;
    private final LinkedHashSet<IControlComponent> mControlComponents = new LinkedHashSet<>();
    private boolean mShowing;
    private boolean mEnableOrientation;
    private final OrientationEventListener mOrientationListener;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                onOrientationChangedTo(orientation);
            }
        };
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(VideoView player) {
        mPlayer = player;
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : mControlComponents) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    /** A private component is attached to the player but its view stays where it is. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mControlComponents.add(component);
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        View view = component.getView();
        if (view != null && !isPrivate && view.getParent() == null) {
            addView(view, 0);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        mShowing = true;
        for (IControlComponent component : mControlComponents) {
            component.onVisibilityChanged(true);
        }
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, DEFAULT_TIMEOUT);
    }

    public void hide() {
        removeCallbacks(mFadeOut);
        mShowing = false;
        for (IControlComponent component : mControlComponents) {
            component.onVisibilityChanged(false);
        }
    }

    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
        if (enableOrientation && isAttachedToWindow()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    public void toggleFullScreen() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isFullScreen()) {
            mPlayer.stopFullScreen();
        } else {
            mPlayer.startFullScreen();
        }
    }

    /** Leaves full screen on back; returns whether the key was used. */
    public boolean onBackPressed() {
        if (mPlayer != null && mPlayer.isFullScreen()) {
            mPlayer.stopFullScreen();
            return true;
        }
        return false;
    }

    /** Called by the player on every play state change. */
    public void setPlayState(int playState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayStateChanged(playState);
        }
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PLAYBACK_COMPLETED
                || playState == VideoView.STATE_ERROR) {
            hide();
        }
        if (mPlayer != null) {
            setProgress((int) mPlayer.getDuration(), (int) mPlayer.getCurrentPosition());
        }
    }

    /** Called by the player when it enters or leaves full screen. */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayerStateChanged(playerState);
        }
    }

    public void setProgress(int duration, int position) {
        for (IControlComponent component : mControlComponents) {
            component.setProgress(duration, position);
        }
    }

    private void onOrientationChangedTo(int orientation) {
        if (!mEnableOrientation || mPlayer == null || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
        boolean portrait = orientation < 30 || orientation > 330;
        if (landscape && !mPlayer.isFullScreen()) {
            mPlayer.startFullScreen();
        } else if (portrait && mPlayer.isFullScreen()) {
            mPlayer.stopFullScreen();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableOrientation) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOrientationListener.disable();
        removeCallbacks(mFadeOut);
    }
}
