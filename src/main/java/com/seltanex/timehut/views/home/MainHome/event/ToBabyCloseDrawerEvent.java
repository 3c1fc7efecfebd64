package com.seltanex.timehut.views.home.MainHome.event;

/**
 * Closes the date drawer of the timeline.
 */
public class ToBabyCloseDrawerEvent {
}
