package com.seltanex.timehut.views.FutureLetter.beans.EventBus;

import com.seltanex.timehut.models.TimeCapsule;

/**
 * A letter was saved as a draft.
 */
public class SaveTimeCapsuleEvent {
    public TimeCapsule timeCapsule;

    public SaveTimeCapsuleEvent(TimeCapsule timeCapsule) {
        this.timeCapsule = timeCapsule;
    }
}
