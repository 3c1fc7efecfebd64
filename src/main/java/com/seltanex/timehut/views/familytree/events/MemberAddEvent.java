package com.seltanex.timehut.views.familytree.events;

import com.seltanex.timehut.models.IMember;

/**
 * A member was added to a family.
 */
public class MemberAddEvent {
    public IMember member;

    public MemberAddEvent(IMember member) {
        this.member = member;
    }
}
