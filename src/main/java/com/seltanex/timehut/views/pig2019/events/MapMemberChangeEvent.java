package com.seltanex.timehut.views.pig2019.events;

/**
 * Posted when another member is chosen on the map tab.
 */
public class MapMemberChangeEvent {
    public String memberId;

    public MapMemberChangeEvent(String memberId) {
        this.memberId = memberId;
    }
}
