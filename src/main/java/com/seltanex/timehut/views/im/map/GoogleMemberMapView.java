/*
 * Backs the member map with a Google Maps MapView. inflateMapView creates the view and adds it to
 * the container; onCreateMap forwards the saved state and waits for the GoogleMap, and only then
 * does the map field become non-null. The ready callback sets zoom limits, turns off rotation,
 * tilt and the compass, applies the raw style and places the first camera. It also routes
 * camera-idle, marker and map click events to the listeners kept by THMemberMapView. Lifecycle
 * calls go straight to the MapView, and THLatLng values reach Google through toGoogle.
 */
package com.seltanex.timehut.views.im.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.Photo;
import com.seltanex.timehut.views.im.map.model.ChatLocation;
import com.seltanex.timehut.views.pig2019.map.THSimpleMapActivity;

import java.util.List;

public class GoogleMemberMapView extends THMemberMapView {
    private MapView mapView;
    /**
     * Null until onMapReady stores it; the two camera-move methods return early while it is null.
     */
    private GoogleMap map;

    public GoogleMemberMapView(Context context) {
        super(context);
    }

    @Override
    protected THMemberMarker createMemberMarker(IMember member, int count) {
        return null;
    }

    @Override
    protected THChatMarker createChatMarker(ChatLocation chatLocation) {
        return null;
    }

    @Override
    protected THMomentCluster createMomentCluster(THLatLng coverPos, List<MapMoment> list) {
        // The cluster is initialised with the map field as it stands, which is null before
        // onMapReady has run.
        GoogleMomentCluster momentCluster = new GoogleMomentCluster();
        momentCluster.init(map, coverPos, list);
        return momentCluster;
    }

    @Override
    protected THPhotoRecommend createPhotoRecommend(THLatLng pos, List<Photo> photos) {
        return null;
    }

    @Override
    public void setCustomStyle(String path) {

    }

    /**
     * Converts latlng through toGoogle and animates to it at the given zoom; nothing happens when
     * the map is not ready or latlng is null.
     */
    @Override
    public void moveCameraTo(THLatLng latlng, float zoom, final IMap.OnActionListener listener) {
        if (map == null || latlng == null)
            return;
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latlng.toGoogle());
        builder.zoom(zoom);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(builder.build());

        // Both outcomes report onFinish, so the listener is told once whether the animation
        // completes or is cut short by another camera move; with no listener a null callback is
        // passed.
        GoogleMap.CancelableCallback callback = null;
        if (listener != null) {
            callback = new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    listener.onFinish();
                }

                @Override
                public void onCancel() {
                    listener.onFinish();
                }
            };
        }
        map.animateCamera(update, callback);
    }


    /**
     * Animates the camera to a bounds that contains every point in latlngs; a null or empty list,
     * or a map that is not ready, does nothing.
     */
    @Override
    protected void moveCameraIncludes(final List<THLatLng> latlngs, int iPadingL, int iPadingT, int iPadingR, int iPadingB, final IMap.OnActionListener listener) {
        if (map == null || latlngs == null || latlngs.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (THLatLng thLatlng : latlngs) {
            builder.include(thLatlng.toGoogle());
        }
        // Padding is a fifth of DeviceUtils.screenWPixels on each side, e.g. 1080 gives 216 px.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), DeviceUtils.screenWPixels / 5);

        // Same finish-or-cancel mapping as in moveCameraTo.
        GoogleMap.CancelableCallback callback = null;
        if (listener != null) {
            callback = new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    listener.onFinish();
                }

                @Override
                public void onCancel() {
                    listener.onFinish();
                }
            };
        }
        map.animateCamera(update, callback);
    }

    /**
     * Checks the point, after toGoogle, against the bounds the camera currently shows.
     */
    @Override
    public boolean visibleRegionContains(THLatLng latlng) {
        return map.getProjection().getVisibleRegion().latLngBounds.contains(latlng.toGoogle());
    }

    @Override
    protected Point getScreenPosition(THLatLng latlng) {
        return null;
    }

    /**
     * The result shrinks with cos(latitude) and halves with each zoom step: at the equator and
     * zoom 0 it is 156543.03392, at zoom 1 half that, and at latitude 60 (cos 0.5) half again.
     */
    @Override
    public float getScalePerPixel() {
        return (float) (156543.03392 * Math.cos(map.getCameraPosition().target.latitude * Math.PI / 180)
                / Math.pow(2, map.getCameraPosition().zoom));
    }

    @Override
    public void getScreenShot(IMap.OnScreenShotListener listener) {

    }

    /**
     * mapView must already exist from inflateMapView; onCreate is forwarded before getMapAsync,
     * and the rest runs later in onMapReady on the main thread.
     */
    @Override
    public void onCreateMap(Bundle savedInstanceState, IMap.OnActionListener listener) {
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;

                // initParams sets these limits to 16 and 2.
                map.setMaxZoomPreference(MAX_ZOOM);
                map.setMinZoomPreference(MIN_ZOOM);
                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(true);
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.style_json));

                // The stored user position is used only when both lat and lng are positive, e.g.
                // 31.2/121.5 is kept, while any zero, southern or western value falls back to the
                // fixed default centre, shown at zoom 8.5.
                LatLng latLng;
                if (UserProvider.getUser().lnglat != null && UserProvider.getUser().lnglat.lat > 0 && UserProvider.getUser().lnglat.lng > 0) {
                    latLng = new LatLng(UserProvider.getUser().lnglat.lat, UserProvider.getUser().lnglat.lng);
                } else {
                    latLng = new LatLng(38.89, -77.15);
                }
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(latLng);
                builder.zoom(8.5f);

                CameraUpdate update = CameraUpdateFactory.newCameraPosition(builder.build());
                map.moveCamera(update);

                // On each camera stop, the centre (wrapped as THLatLng with no conversion) and the
                // zoom go to every listener in onCameraIdleListeners.
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        THLatLng latLng = new THLatLng(map.getCameraPosition().target);
                        float zoom = map.getCameraPosition().zoom;
                        for (IMap.OnCameraIdleListener listener : onCameraIdleListeners) {
                            listener.onCameraIdle(latLng, zoom);
                        }
                    }
                });

                // Marker titles have the form kind:id, e.g. member:42 calls OnMemberMarkerClick
                // with 42. The check runs only when onMemberMarkerClickListener is set; otherwise
                // every click returns false and the map's default marker handling runs.
                map.setOnMarkerClickListener(marker -> {
                    if (onMemberMarkerClickListener != null) {
                        String title = marker.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            // Titles that do not split into exactly two parts, such as member or
                            // a:b:c, dispatch nothing.
                            String[] titles = title.split(":");
                            if (titles.length == 2) {
                                switch (titles[0]) {
                                    case "member":
                                        onMemberMarkerClickListener.OnMemberMarkerClick(titles[1]);
                                        break;
                                    case "moments_cover":
                                        onMomentsCoverClickListener.OnMomentsCoverClick(titles[1]);
                                        break;
                                    case "photo_recommend":
                                        onPhotoRecommendClickListener.OnPhotoRecommendClick(titles[1]);
                                        break;
                                }
                            }
                            // Any non-empty title consumes the click, even an unknown kind, so the
                            // map's default centring and info window do not happen.
                            return true;
                        }
                    }
                    return false;
                });

                map.setOnMapClickListener(latLng1 -> {
                    if (onMapClickListener != null) {
                        onMapClickListener.OnMapClick(new THLatLng(latLng1));
                    }
                });

                // mapLoaded is set only after all listeners are wired; the completion listener is
                // called only when the host is a THSimpleMapActivity.
                mapLoaded = true;
                if (getContext() instanceof THSimpleMapActivity) {
                    listener.onFinish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onStop() {
        mapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    /**
     * A true hint resumes the MapView; a false hint is not passed on.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            mapView.onResume();
        }
    }

    /**
     * Zoom range 2 to 16, ALBUM_ZOOM zero, and onMapClickListener cleared, so map taps are dropped
     * until another listener is assigned.
     */
    @Override
    protected void initParams() {
        CURRENT_MAP = "google";
        MAX_ZOOM = 16;
        ALBUM_ZOOM = 0;
        MIN_ZOOM = 2;
        onMapClickListener = null;
    }

    /**
     * Builds the MapView in code and adds it to mapContainer; this must happen before onCreateMap,
     * which uses mapView directly.
     */
    @Override
    protected void inflateMapView(Context context) {
        mapView = new MapView(context);
        mapContainer.addView(mapView);
    }
}
