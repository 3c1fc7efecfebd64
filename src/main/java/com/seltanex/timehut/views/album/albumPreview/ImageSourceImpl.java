package com.seltanex.timehut.views.album.albumPreview;

/**
 * A picture (or a video's first frame) to show full screen: where it is, its size and turn, and the
 * video behind it.
 */
public interface ImageSourceImpl {
    String getPicture();

    long getPictureSize();

    /** Identifies the item, e.g. as the shared element's transition name. */
    String getBundleKey();

    String getVideoPath();

    /** Degrees the picture is turned by. */
    int getRotation();

    void setRotation(int rotation);

    /** Video length; 0 for a photo. */
    long getDuration();
}
