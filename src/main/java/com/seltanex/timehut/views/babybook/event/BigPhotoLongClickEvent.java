package com.seltanex.timehut.views.babybook.event;

/**
 * A long press on a photo of the viewer.
 */
public class BigPhotoLongClickEvent {
    public String momentId;

    public BigPhotoLongClickEvent(String momentId) {
        this.momentId = momentId;
    }
}
