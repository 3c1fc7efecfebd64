package com.seltanex.timehut.views.familytree.events;

/**
 * The order of the timeline's members changed.
 */
public class TimelineMemberResortEvent {
}
