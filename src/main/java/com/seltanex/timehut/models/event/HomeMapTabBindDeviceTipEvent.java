package com.seltanex.timehut.models.event;

/**
 * Asks the home screen to show the bind-device tip on the map tab.
 */
public class HomeMapTabBindDeviceTipEvent {
}
