package com.seltanex.timehut.views.home.list.beans.eventbus;

import com.seltanex.timehut.models.NEvents;

/**
 * An album of the timeline changed locally; type 0 is an update of its content.
 */
public class HomeNEventChangeEvent {
    public int type;
    public NEvents event;

    public HomeNEventChangeEvent(int type, NEvents event) {
        this.type = type;
        this.event = event;
    }
}
