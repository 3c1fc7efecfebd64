package com.seltanex.timehut.views.im.helper;

import com.seltanex.timehut.repository.server.model.Photo;
import com.seltanex.timehut.views.im.map.THLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Local photos worth uploading, grouped by where they were taken, as the photo map recommends
 * them.
 */
public class PhotoRecommendClusterHelper {

    /** Photos taken around one point. */
    public static class Cluster {
        public List<Photo> photos = new ArrayList<>();
        private THLatLng latLng;

        public Cluster(THLatLng latLng) {
            this.latLng = latLng;
        }

        public THLatLng getLatLng() {
            return latLng;
        }
    }
}
