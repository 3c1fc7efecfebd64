package com.seltanex.timehut.views.im.event;

/**
 * The location permission was granted or refused; map screens refresh their permission guide.
 */
public class LocationPermissionEvent {
    public boolean granted;

    public LocationPermissionEvent(boolean granted) {
        this.granted = granted;
    }
}
