package com.seltanex.timehut.views.album.event;

/**
 * The photo viewer moved on to another album of the timeline.
 */
public class ScrollToLoadEvent {
    public String eventId;

    public ScrollToLoadEvent(String eventId) {
        this.eventId = eventId;
    }
}
