package com.seltanex.timehut.views.milestone.event;

import com.seltanex.timehut.models.NMoment;

import java.util.ArrayList;
import java.util.List;

/**
 * Moments were taken out of a tag (their tagging records deleted).
 */
public class BatchDelMomentsInTagEvent {
    public List<NMoment> moments;

    public BatchDelMomentsInTagEvent(NMoment moment) {
        moments = new ArrayList<>();
        moments.add(moment);
    }

    public BatchDelMomentsInTagEvent(List<NMoment> moments) {
        this.moments = moments;
    }
}
