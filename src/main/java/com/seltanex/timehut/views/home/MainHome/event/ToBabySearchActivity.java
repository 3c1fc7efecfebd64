package com.seltanex.timehut.views.home.MainHome.event;

/**
 * Opens the search of the current timeline.
 */
public class ToBabySearchActivity {
}
