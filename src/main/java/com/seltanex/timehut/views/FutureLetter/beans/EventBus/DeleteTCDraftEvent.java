package com.seltanex.timehut.views.FutureLetter.beans.EventBus;

import com.seltanex.timehut.models.TimeCapsule;

/**
 * The local draft of a letter was removed (it was sent).
 */
public class DeleteTCDraftEvent {
    public TimeCapsule timeCapsule;

    public DeleteTCDraftEvent(TimeCapsule timeCapsule) {
        this.timeCapsule = timeCapsule;
    }
}
