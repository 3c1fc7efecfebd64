package com.seltanex.timehut.views.timecaps.event;

/**
 * A sent letter was changed.
 */
public class TimecapModifyEvent {
}
