package com.seltanex.timehut.views.ImageTag.tagmanager.event;

/**
 * Scroll the timeline to new moments: either to an age (months and days from the birthday) or to
 * a time in milliseconds.
 */
public class TimeLineScrollEvent {
    public int month = -1;
    public int day = -1;
    public long time = -1;

    public TimeLineScrollEvent(int month, int day) {
        this.month = month;
        this.day = day;
    }

    public TimeLineScrollEvent(long time) {
        this.time = time;
    }
}
