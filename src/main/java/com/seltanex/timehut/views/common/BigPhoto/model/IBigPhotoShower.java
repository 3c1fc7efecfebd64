package com.seltanex.timehut.views.common.BigPhoto.model;

import com.seltanex.timehut.views.album.albumPreview.ImageSourceImpl;

/**
 * One page of BigPhotoShowerActivity: the picture or video and the texts of its bars.
 */
public interface IBigPhotoShower extends ImageSourceImpl {
    String getTitle();

    String getDesc();

    /** An upload state to show over the item, or null. */
    String getState();

    boolean isVideo();
}
