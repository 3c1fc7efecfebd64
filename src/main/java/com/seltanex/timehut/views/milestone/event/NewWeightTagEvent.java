package com.seltanex.timehut.views.milestone.event;

/**
 * A weight tag was just put on a moment.
 */
public class NewWeightTagEvent {
}
