package com.seltanex.timehut.views.familytree.register.event;

/**
 * An invitation for the user arrived.
 */
public class HasInviteEvent {
}
