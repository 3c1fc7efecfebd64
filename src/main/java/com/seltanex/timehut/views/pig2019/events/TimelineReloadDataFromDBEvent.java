package com.seltanex.timehut.views.pig2019.events;

/**
 * Asks the timeline to reload its albums from the local store.
 */
public class TimelineReloadDataFromDBEvent {
}
