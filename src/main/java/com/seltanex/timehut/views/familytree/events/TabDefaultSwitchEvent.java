package com.seltanex.timehut.views.familytree.events;

/**
 * Sticky: the home screen opens on this tab the next time it starts.
 */
public class TabDefaultSwitchEvent {
    public int toTabIndex;

    public TabDefaultSwitchEvent(int toTabIndex) {
        this.toTabIndex = toTabIndex;
    }
}
