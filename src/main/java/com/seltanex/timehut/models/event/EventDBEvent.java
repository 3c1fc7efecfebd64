package com.seltanex.timehut.models.event;

import com.seltanex.timehut.models.NEvents;

/**
 * An event row changed in the local store. type: 0 created, 1 deleted, 2 updated.
 */
public class EventDBEvent {
    public int type;
    public NEvents event;
    public String eventId;

    public EventDBEvent(int type, NEvents event) {
        this.type = type;
        this.event = event;
        this.eventId = event != null ? event.id : null;
    }
}
