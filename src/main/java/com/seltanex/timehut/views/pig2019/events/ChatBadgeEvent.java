package com.seltanex.timehut.views.pig2019.events;

/**
 * The chat badge may have changed.
 */
public class ChatBadgeEvent {
}
