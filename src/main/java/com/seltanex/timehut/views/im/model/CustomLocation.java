package com.seltanex.timehut.views.im.model;

/**
 * A location a member shared (or the device's own): where, in which coordinate system, when and
 * facing which way.
 */
public class CustomLocation {
    public double lat;
    public double lng;
    /** THLatLng.WGS84 or THLatLng.GCJ02; null is read as GCJ02. */
    public String coordinate_type;
    /** When the location was taken, in milliseconds. */
    public long time;
    /** Degrees clockwise from north. */
    public float bearing;

    /**
     * A location of 0,0 is what an unset one holds, so it does not count; nor do values out of
     * range.
     */
    public boolean isValid() {
        if (lat == 0 && lng == 0) {
            return false;
        }
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
    }
}
