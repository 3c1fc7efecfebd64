/*
 * Keeps the freshest device fix and its geocoded address in static fields. Every getter goes
 * through current(). With location permission, current() takes the newest last-known fix from each
 * enabled provider and, on its first run, registers one listener on each provider. setLocation
 * replaces the fix, drops the cached address so the next read geocodes again, and passes the
 * position to THLocation. clearListener unregisters the listener, and a later read registers it
 * again.
 */
package com.seltanex.timehut.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.views.im.chat.THLocation;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.model.CustomLocation;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known position and the place it names. Reading it starts listening for a
 * fresher fix (when location may be used); clearListener stops that.
 */
public class LocationHelper {

    /**
     * Newest fix seen so far. It is kept when permission is lost, because current() then returns
     * it unchanged.
     */
    private static Location sLocation;
    /**
     * Address of sLocation. currentAddress fills it lazily, and every new fix clears it.
     */
    private static Address sAddress;
    private static LocationListener sListener;

    private static Location current() {
        Context context = TimeHutApplication.getInstance();
        // Either coarse or fine permission is enough. With neither, the stored fix (possibly null)
        // is returned and no listener is registered.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return sLocation;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            // A fix replaces the stored one only when its time is newer, so an older provider
            // reading cannot overwrite a fresher one.
            if (l != null && (sLocation == null || l.getTime() > sLocation.getTime()))
                setLocation(l);
        }
        // The listener is created only while none exists, so repeated getter calls do not register
        // it again.
        if (sListener == null) {
            sListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    setLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : lm.getProviders(true)) {
                // Requests use a minimum interval of 60 000 ms and a minimum distance of 100 m,
                // and updates arrive on the main thread's looper.
                lm.requestLocationUpdates(provider, 60 * 1000, 100, sListener, Looper.getMainLooper());
            }
        }
        return sLocation;
    }

    private static void setLocation(Location location) {
        sLocation = location;
        sAddress = null;
        // The chat's maps show the device's own position from THLocation.
        CustomLocation cl = new CustomLocation();
        cl.lat = location.getLatitude();
        cl.lng = location.getLongitude();
        cl.coordinate_type = THLatLng.WGS84;
        cl.time = location.getTime();
        cl.bearing = location.getBearing();
        THLocation.updateMyLocation(cl);
    }

    private static Address currentAddress() {
        Location l = current();
        // Geocoding runs only when no address is cached for the current fix.
        // Geocoder.getFromLocation blocks until its lookup finishes.
        if (l != null && sAddress == null)
            sAddress = geocode(l.getLatitude(), l.getLongitude());
        return sAddress;
    }

    private static Address geocode(double lat, double lng) {
        try {
            List<Address> list = new Geocoder(TimeHutApplication.getInstance(), Locale.getDefault()).getFromLocation(lat, lng, 1);
            // Only the best match is requested; an empty result or any exception gives null.
            return list != null && !list.isEmpty() ? list.get(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearListener() {
        // Does nothing when no listener is registered. Nulling the field lets the next read
        // register a new listener.
        if (sListener != null) {
            LocationManager lm = (LocationManager) TimeHutApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(sListener);
            sListener = null;
        }
    }

    public static String getLocationLat() {
        Location l = current();
        return l != null ? String.valueOf(l.getLatitude()) : null;
    }

    public static String getLocationLng() {
        Location l = current();
        return l != null ? String.valueOf(l.getLongitude()) : null;
    }

    /**
     * The name of the place the device is at, or null.
     */
    public static String getLastLocation() {
        Address a = currentAddress();
        if (a == null)
            return null;
        // getMaxAddressLineIndex is -1 when the address has no lines, and then the feature name is
        // used instead.
        return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
    }

    public static String getLocationCountry() {
        Address a = currentAddress();
        return a != null ? a.getCountryName() : null;
    }

    public static String getLocationCity() {
        Address a = currentAddress();
        return a != null ? a.getLocality() : null;
    }

    /**
     * The region (state or province) the device is in.
     */
    public static String getLocationCaption() {
        Address a = currentAddress();
        return a != null ? a.getAdminArea() : null;
    }

    /**
     * The place at a point, from large to small: {country, region, city, district}; unknown
     * parts are null.
     */
    public static String[] getPlaceByXYAMap(double lat, double lng) {
        Address a = geocode(lat, lng);
        // On failure this returns four nulls rather than null, so callers can still read all four
        // slots.
        if (a == null)
            return new String[4];
        return new String[]{a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality()};
    }

    /**
     * Distance between two points in kilometres.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        // distanceBetween writes metres into result[0]; for example, 2500 m gives 2.5.
        return result[0] / 1000d;
    }
}
