package com.seltanex.timehut.views.ImageTag.upload.event;

import com.seltanex.timehut.views.ImageTag.upload.bean.ImageSourceWithTag;

/**
 * A picked photo was edited before upload (caption, date, rotation): position is its index in the
 * preview, data the edited photo.
 */
public class EditMomentEvent {
    public int position;
    public ImageSourceWithTag data;

    public EditMomentEvent(int position, ImageSourceWithTag data) {
        this.position = position;
        this.data = data;
    }
}
