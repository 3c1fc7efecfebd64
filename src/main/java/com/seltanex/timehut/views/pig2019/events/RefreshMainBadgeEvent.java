package com.seltanex.timehut.views.pig2019.events;

/**
 * Asks the home screen to recount the unread chat badge.
 */
public class RefreshMainBadgeEvent {
}
