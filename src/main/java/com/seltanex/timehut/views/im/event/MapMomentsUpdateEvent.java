package com.seltanex.timehut.views.im.event;

/**
 * MapMomentProvider has new data: count moments to show; isMemberChanged when the data now
 * belongs to another member than before.
 */
public class MapMomentsUpdateEvent {
    public int count;
    public boolean isMemberChanged;

    public MapMomentsUpdateEvent(int count, boolean isMemberChanged) {
        this.count = count;
        this.isMemberChanged = isMemberChanged;
    }
}
