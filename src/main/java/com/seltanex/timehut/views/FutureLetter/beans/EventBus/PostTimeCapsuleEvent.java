package com.seltanex.timehut.views.FutureLetter.beans.EventBus;

import com.seltanex.timehut.models.TimeCapsule;

/**
 * A letter was sent: the copy the server returned.
 */
public class PostTimeCapsuleEvent {
    public TimeCapsule timeCapsule;

    public PostTimeCapsuleEvent(TimeCapsule timeCapsule) {
        this.timeCapsule = timeCapsule;
    }
}
