package com.seltanex.timehut.views.im.event;

/**
 * The device's own location changed; the new one is THLocation.curLocation.
 */
public class MyLocationUpdateEvent {
}
