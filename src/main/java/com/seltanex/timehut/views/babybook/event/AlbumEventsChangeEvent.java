package com.seltanex.timehut.views.babybook.event;

/**
 * An album was changed (like, comment, moments): lists that show it reload it.
 */
public class AlbumEventsChangeEvent {
    public String eventId;

    public AlbumEventsChangeEvent(String eventId) {
        this.eventId = eventId;
    }
}
