package com.seltanex.timehut.views.ImageTag.upload.event;

/**
 * The day at position (a row of the upload list) was folded again.
 */
public class ListCollapsEvent {
    public int position;

    public ListCollapsEvent(int position) {
        this.position = position;
    }
}
