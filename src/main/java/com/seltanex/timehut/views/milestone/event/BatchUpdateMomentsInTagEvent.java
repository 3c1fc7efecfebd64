package com.seltanex.timehut.views.milestone.event;

/**
 * Moments shown in a tag were changed in a batch (privacy, date or tag removed): reload the tag.
 */
public class BatchUpdateMomentsInTagEvent {
}
