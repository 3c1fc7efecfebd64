package com.seltanex.timehut.models.event;

/**
 * Asks the home timeline to refresh as if pulled down.
 */
public class PullDownToRefreshEvent {
}
