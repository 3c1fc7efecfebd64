package com.seltanex.timehut.views.im.event;

/**
 * A conversation changed: its unread count or its latest message.
 */
public class UnreadChangedEvent {
}
