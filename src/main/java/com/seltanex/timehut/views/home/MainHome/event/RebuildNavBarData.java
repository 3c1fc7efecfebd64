package com.seltanex.timehut.views.home.MainHome.event;

/**
 * Asks to rebuild the date bar of the timeline.
 */
public class RebuildNavBarData {
}
