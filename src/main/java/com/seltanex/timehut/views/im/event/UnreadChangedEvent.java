package com.seltanex.timehut.views.im.event;

/**
 * The unread count of a conversation changed.
 */
public class UnreadChangedEvent {
}
