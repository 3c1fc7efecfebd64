package com.seltanex.timehut.views.familytree.events;

import com.seltanex.timehut.models.IMember;

/**
 * The timeline should show this member.
 */
public class SwitchTimelineEvent {
    public IMember member;

    public SwitchTimelineEvent(IMember member) {
        this.member = member;
    }
}
