/*
 * Bus message carrying the edited moment object itself to its listeners.
 */
package com.seltanex.timehut.models.event;

import com.seltanex.timehut.models.NMoment;

/**
 * A moment's content was edited.
 */
public class UpdateMomentContentEvent {
    public NMoment moment;

    public UpdateMomentContentEvent(NMoment moment) {
        this.moment = moment;
    }
}
