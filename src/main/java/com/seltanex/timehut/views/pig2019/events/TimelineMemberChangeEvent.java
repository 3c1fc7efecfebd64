package com.seltanex.timehut.views.pig2019.events;

/**
 * Posted when another member is chosen for the timeline tab.
 */
public class TimelineMemberChangeEvent {
    public String memberId;

    public TimelineMemberChangeEvent(String memberId) {
        this.memberId = memberId;
    }
}
