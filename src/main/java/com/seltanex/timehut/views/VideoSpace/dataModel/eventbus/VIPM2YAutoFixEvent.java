package com.seltanex.timehut.views.VideoSpace.dataModel.eventbus;

/**
 * The store refused a monthly-to-yearly upgrade: the purchase is to be tried again as a plain
 * subscription.
 */
public class VIPM2YAutoFixEvent {
}
