package com.seltanex.timehut.views.timecaps.event;

/**
 * A letter or letter draft was added.
 */
public class TimecapNewEvent {
}
