package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.MapMoment;

import java.util.List;

/**
 * Moments with a location, as shown on the photo map.
 */
public class MapMomentsServerModel {
    public List<MapMoment> moments;
}
