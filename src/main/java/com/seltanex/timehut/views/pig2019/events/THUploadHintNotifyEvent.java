package com.seltanex.timehut.views.pig2019.events;

/**
 * Posted when the upload hint of the timeline changed.
 */
public class THUploadHintNotifyEvent {
}
