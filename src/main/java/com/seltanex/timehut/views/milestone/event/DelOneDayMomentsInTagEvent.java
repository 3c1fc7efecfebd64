package com.seltanex.timehut.views.milestone.event;

import com.seltanex.timehut.models.NMoment;

import java.util.List;

/**
 * Moments of one day (row index in the detail list) were taken out of a tag. isCleanDesc is set
 * when the day is left empty, so its description goes too.
 */
public class DelOneDayMomentsInTagEvent {
    public int index;
    public boolean isCleanDesc;
    public List<NMoment> moments;

    public DelOneDayMomentsInTagEvent(int index, boolean isCleanDesc, List<NMoment> moments) {
        this.index = index;
        this.isCleanDesc = isCleanDesc;
        this.moments = moments;
    }
}
