package com.seltanex.timehut.views.milestone.event;

import com.seltanex.timehut.models.NMoment;

import java.util.List;

/**
 * The dates of these moments of a tag were changed, so they move to other days.
 */
public class BatchEditMomentsDateInTagEvent {
    public List<NMoment> moments;

    public BatchEditMomentsDateInTagEvent(List<NMoment> moments) {
        this.moments = moments;
    }
}
