package com.seltanex.timehut.views.familytree.events;

/**
 * A member was invited.
 */
public class MemberInviteEvent {
}
