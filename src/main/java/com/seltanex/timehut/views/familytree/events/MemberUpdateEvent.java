package com.seltanex.timehut.views.familytree.events;

import com.seltanex.timehut.models.IMember;

/**
 * A member's data changed. forAvatarUpdate marks a change of the avatar alone.
 */
public class MemberUpdateEvent {
    public IMember member;
    public boolean forAvatarUpdate;

    public MemberUpdateEvent(IMember member) {
        this.member = member;
    }

    public MemberUpdateEvent(IMember member, boolean forAvatarUpdate) {
        this.member = member;
        this.forAvatarUpdate = forAvatarUpdate;
    }
}
