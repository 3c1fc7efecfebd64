package com.seltanex.timehut.views.pig2019.events;

/**
 * Posted when the AI photo card of the timeline was read or closed.
 */
public class TimelineAICloseEvent {
}
