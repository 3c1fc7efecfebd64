package com.seltanex.timehut.views.familytree.events;

/**
 * The member with this id was removed from the user's family.
 */
public class MemberDeleteEvent {
    public String id;

    public MemberDeleteEvent(String id) {
        this.id = id;
    }
}
