package com.seltanex.timehut.views.home.event;

/**
 * Asks the home screen to reload its list of babies.
 */
public class HomepageRefreshBabyListEvent {
}
