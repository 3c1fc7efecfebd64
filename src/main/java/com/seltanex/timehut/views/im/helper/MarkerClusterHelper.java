package com.seltanex.timehut.views.im.helper;

import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.map.THMemberMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps member markers that stand at almost the same place from covering each other: such members
 * are drawn on a small ring around their common centre, the others at their own position.
 */
public class MarkerClusterHelper {
    /** Members closer than this (km) share a ring. */
    private static final double NEAR_KM = 0.05;
    /** Radius of the ring, in degrees (about 30 m). */
    private static final double RING = 0.0003;

    public static void cluster(Collection<THMemberMarker> markers) {
        List<List<THMemberMarker>> groups = new ArrayList<>();
        for (THMemberMarker marker : markers) {
            THLatLng p = marker.getPosition();
            if (p == null)
                continue;
            List<THMemberMarker> found = null;
            for (List<THMemberMarker> group : groups) {
                THLatLng first = group.get(0).getPosition();
                if (LocationHelper.getDistance(first.lat, first.lng, p.lat, p.lng) < NEAR_KM) {
                    found = group;
                    break;
                }
            }
            if (found == null) {
                found = new ArrayList<>();
                groups.add(found);
            }
            found.add(marker);
        }

        for (List<THMemberMarker> group : groups) {
            if (group.size() == 1) {
                group.get(0).resetPosition();
                continue;
            }
            double lat = 0;
            double lng = 0;
            for (THMemberMarker m : group) {
                lat += m.getPosition().lat;
                lng += m.getPosition().lng;
            }
            lat /= group.size();
            lng /= group.size();
            for (int i = 0; i < group.size(); i++) {
                double angle = 2 * Math.PI * i / group.size();
                group.get(i).adjustPosition(new THLatLng(lat + RING * Math.cos(angle), lng + RING * Math.sin(angle)));
            }
        }
    }
}
