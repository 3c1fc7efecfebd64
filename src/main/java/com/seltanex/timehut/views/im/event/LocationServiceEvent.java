package com.seltanex.timehut.views.im.event;

/**
 * The device's location service was switched on or off.
 */
public class LocationServiceEvent {
    public boolean enabled;

    public LocationServiceEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
