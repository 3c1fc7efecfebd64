package com.seltanex.timehut.views.home.MainHome.event;

/**
 * Opens the date picker that jumps the timeline to a date.
 */
public class ToBabyDateJumpDialog {
}
