package com.seltanex.timehut.views.ImageTag.upload;

/**
 * The full-screen preview moved to the grid item at scrollPosition; the grid follows it.
 */
public class ScrollPhotoGridEvent {
    public int scrollPosition;

    public ScrollPhotoGridEvent(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }
}
