package com.seltanex.timehut.views.babybook.home.models;

import com.seltanex.timehut.models.NEvents;

/**
 * A row of a timeline that shows one album or diary (an event).
 */
public class TimelineItemWithEventBase {
    protected NEvents data;

    public TimelineItemWithEventBase(NEvents data) {
        this.data = data;
    }

    public NEvents getData() {
        return data;
    }

    public String getId() {
        return data != null ? data.id : null;
    }
}
