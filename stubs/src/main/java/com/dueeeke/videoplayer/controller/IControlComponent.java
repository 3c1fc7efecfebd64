// Stand-in for the dueeeke video player (com.dueeeke.videoplayer), which is not served by any
// registry. A part of a controller's UI (cover, control bar, completion view...): it gets the
// ControlWrapper to act on the player and is told of every change.
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    /** The view the controller adds into itself, or null when the component lives elsewhere. */
    View getView();

    void onVisibilityChanged(boolean isVisible);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);
}
