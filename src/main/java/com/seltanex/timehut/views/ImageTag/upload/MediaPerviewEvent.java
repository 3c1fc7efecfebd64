package com.seltanex.timehut.views.ImageTag.upload;

/**
 * A full-screen preview opened on the grid item at clickPosition.
 */
public class MediaPerviewEvent {
    public int clickPosition;

    public MediaPerviewEvent(int clickPosition) {
        this.clickPosition = clickPosition;
    }
}
