// Stand-in for the dueeeke video player (com.dueeeke.videoplayer), which is not served by any
// registry. What a control component may do: the player's and the controller's operations in
// one place.
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Takes the concrete VideoView rather than the public wrapper's player-control and controller
 * interfaces, and offers only part of its operations: lock, mute, speed and tiny-screen calls are
 * absent.
 */
public class ControlWrapper {
    private final VideoView mPlayer;
    private final BaseVideoController mController;

    public ControlWrapper(VideoView player, BaseVideoController controller) {
        mPlayer = player;
        mController = controller;
    }

    public void start() {
        mPlayer.start();
    }

    public void replay(boolean resetPosition) {
        mPlayer.replay(resetPosition);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void togglePlay() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    public void seekTo(long pos) {
        mPlayer.seekTo(pos);
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getCurrentPlayState() {
        return mPlayer.getCurrentPlayState();
    }

    public boolean isFullScreen() {
        return mPlayer.isFullScreen();
    }

    public void toggleFullScreen() {
        mController.toggleFullScreen();
    }

    public boolean isShowing() {
        return mController.isShowing();
    }

    public void show() {
        mController.show();
    }

    public void hide() {
        mController.hide();
    }
}
