package com.seltanex.timehut.repository.server.model;

/**
 * A photo on the device, found for recommendation or for the photo map.
 */
public class Photo {
    public String picture;
    public long taken_at_gmt;
    public double latitude;
    public double longitude;
}
