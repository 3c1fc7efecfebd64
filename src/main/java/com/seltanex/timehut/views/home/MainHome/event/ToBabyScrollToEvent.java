package com.seltanex.timehut.views.home.MainHome.event;

/**
 * Scrolls the timeline to an age (month, day) or to one album.
 */
public class ToBabyScrollToEvent {
    public int month;
    public int day;
    public String eventId;

    public ToBabyScrollToEvent(int month, int day) {
        this.month = month;
        this.day = day;
    }

    public ToBabyScrollToEvent(String eventId) {
        this.eventId = eventId;
    }
}
