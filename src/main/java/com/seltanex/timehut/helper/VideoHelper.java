/*
 * Opens a video with MediaMetadataRetriever and reads its width, height, rotation and duration
 * into a VideoInfoBean. Values it cannot read become 0 instead of raising an error.
 */
package com.seltanex.timehut.helper;

import android.media.MediaMetadataRetriever;

/**
 * Facts read from a video file.
 */
public class VideoHelper {

    /**
     * Size as shown (turned by the video's rotation) and duration in milliseconds; zeros for
     * what cannot be read.
     */
    public static class VideoInfoBean {
        public int videoWidth;
        public int videoHeight;
        public long videoDuration;
    }

    public static VideoInfoBean getVideoInfo(String path) {
        VideoInfoBean bean = new VideoInfoBean();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A rotation of 90 or 270 swaps the two sides. For example, a 1920x1080 stream with
            // rotation 90 gives width 1080 and height 1920.
            boolean turned = rotation % 180 != 0;
            bean.videoWidth = turned ? height : width;
            bean.videoHeight = turned ? width : height;
            bean.videoDuration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs whether or not reading worked. Any error from release is ignored, so the
                // bean is still returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return bean;
    }

    /**
     * In milliseconds, 0 when unknown.
     */
    public static long getVideoDuration(String path) {
        return getVideoInfo(path).videoDuration;
    }

    private static int parseInt(String value) {
        return (int) parseLong(value);
    }

    /**
     * extractMetadata returns null for a missing key. Long.parseLong then throws, and the value
     * becomes 0.
     */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
