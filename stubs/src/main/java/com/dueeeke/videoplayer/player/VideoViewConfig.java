// Stand-in for the dueeeke video player (com.dueeeke.videoplayer), which is not served by any
// registry. App-wide player settings, set once through VideoViewManager.
package com.dueeeke.videoplayer.player;

public class VideoViewConfig {
    final boolean mLogEnabled;
    final int mScreenScaleType;

    private VideoViewConfig(Builder builder) {
        mLogEnabled = builder.mLogEnabled;
        mScreenScaleType = builder.mScreenScaleType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean mLogEnabled;
        private int mScreenScaleType = VideoView.SCREEN_SCALE_DEFAULT;

        public Builder setLogEnabled(boolean enabled) {
            mLogEnabled = enabled;
            return this;
        }

        /** The scale type a new VideoView starts with. */
        public Builder setScreenScaleType(int screenScaleType) {
            mScreenScaleType = screenScaleType;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
