package com.seltanex.timehut.views.milestone.event;

/**
 * A height tag was just put on a moment.
 */
public class NewHeightTagEvent {
}
