package com.seltanex.timehut.views.im.map;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seltanex.timehut.models.MapMoment;

import java.util.List;

/**
 * A moment cluster drawn as one Google Maps marker. The marker's title "moments_cover:<key>"
 * (the key of MapMomentProvider.Cluster: its newest moment's id) routes a tap back to the
 * cluster.
 */
public class GoogleMomentCluster extends THMomentCluster {
    private Marker marker;

    void init(GoogleMap map, THLatLng latLng, List<MapMoment> moments) {
        init(latLng, moments);
        marker = map.addMarker(new MarkerOptions()
                .position(latLng.toGoogle())
                .title(KEY + ":" + moments.get(0).id)
                .visible(visible));
    }

    @Override
    protected void setMarkerIcon(Bitmap bitmap) {
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    @Override
    public void remove() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }
}
