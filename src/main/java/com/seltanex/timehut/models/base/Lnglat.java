package com.seltanex.timehut.models.base;

/**
 * A geographic point. The constructor takes longitude first.
 */
public class Lnglat {
    public double lng;
    public double lat;

    public Lnglat() {
    }

    public Lnglat(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }
}
