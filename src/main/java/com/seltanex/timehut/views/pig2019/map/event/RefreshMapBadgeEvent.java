package com.seltanex.timehut.views.pig2019.map.event;

/**
 * Shows or hides the badge of the map tab.
 */
public class RefreshMapBadgeEvent {
    public boolean show;

    public RefreshMapBadgeEvent(boolean show) {
        this.show = show;
    }
}
