package com.seltanex.timehut.views.ImageTag.upload.event;

/**
 * The day at position (a row of the upload list) was opened to show all its photos.
 */
public class ListExpandEvent {
    public int position;

    public ListExpandEvent(int position) {
        this.position = position;
    }
}
