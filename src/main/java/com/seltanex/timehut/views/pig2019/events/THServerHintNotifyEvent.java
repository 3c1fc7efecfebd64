package com.seltanex.timehut.views.pig2019.events;

/**
 * Posted when the server hint of the timeline changed.
 */
public class THServerHintNotifyEvent {
}
