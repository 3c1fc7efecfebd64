package com.seltanex.timehut.views.pig2019.events;

/**
 * Sticky: members were added during sign-up, so the chat tab reloads the family once.
 */
public class RegisterAddFlagStickyEvent {
}
