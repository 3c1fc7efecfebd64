package com.seltanex.timehut.views.diary.events;

/**
 * The likes and comments of the open diary were loaded.
 */
public class DiarySocialLoadedEvent {
}
