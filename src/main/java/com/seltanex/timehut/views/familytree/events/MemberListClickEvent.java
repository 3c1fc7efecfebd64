package com.seltanex.timehut.views.familytree.events;

import com.seltanex.timehut.models.IMember;

/**
 * A row of a member list was tapped; ownerAdmin tells whether the list's owner is managed by the
 * user.
 */
public class MemberListClickEvent {
    public boolean ownerAdmin;
    public IMember clickMember;

    public MemberListClickEvent(boolean ownerAdmin, IMember clickMember) {
        this.ownerAdmin = ownerAdmin;
        this.clickMember = clickMember;
    }
}
