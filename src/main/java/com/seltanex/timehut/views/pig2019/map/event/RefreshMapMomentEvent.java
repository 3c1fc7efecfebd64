package com.seltanex.timehut.views.pig2019.map.event;

/**
 * Asks the simple map to reload its moments from the local store.
 */
public class RefreshMapMomentEvent {
}
