package com.seltanex.timehut.views.ImageTag.upload.event;

import com.seltanex.timehut.models.NMoment;

import java.util.List;

/**
 * The photos of one day were edited one by one: headerPosition is the day's row, dayMoments what
 * is left of the day, timeChangedMoments those moved to another date.
 */
public class SingleEventEditEvent {
    public int headerPosition;
    public List<NMoment> dayMoments;
    public List<NMoment> timeChangedMoments;
}
