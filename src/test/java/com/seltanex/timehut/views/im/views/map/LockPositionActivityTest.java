/*
 * Tests that a point picked on the lock-position map becomes the app's own location. The first
 * test moves the map camera, checks the coordinates shown, confirms, and then checks that a later
 * device fix gives way to the picked point. The second test confirms before any camera move. Both
 * tests write static fields of THLocation and go through LocationHelper's listener, so the cleanup
 * method resets all three after each test.
 */
package com.seltanex.timehut.views.im.views.map;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.LocationHelper;
import com.seltanex.timehut.views.im.ImEvents;
import com.seltanex.timehut.views.im.chat.THLocation;
import com.seltanex.timehut.views.im.event.MyLocationUpdateEvent;
import com.seltanex.timehut.views.im.map.MapTestSupport;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.map.THMemberMapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** I4: pick a place on the map to stand in for the phone's own location. */
@RunWith(StandInRunner.class)
public class LockPositionActivityTest {

    /**
     * Runs after every test, whether it passed or failed; without it, a fakeLocation left by one
     * test would override the device location that the next test reads.
     */
    @After
    public void forgetFakeLocation() {
        THLocation.fakeLocation = null;
        THLocation.curLocation = null;
        LocationHelper.clearListener();
    }

    @Test
    public void theMapCentreBecomesMyLocation() {
        LockPositionActivity activity = MapTestSupport.openedFrom(LockPositionActivity::launchActivity, LockPositionActivity.class);
        THMemberMapView map = MapTestSupport.mapOf(activity);

        // The simulated camera-idle event is what hands the map centre to the screen; 15 is the
        // zoom level passed along with it.
        MapTestSupport.cameraIdle(map, new THLatLng(48.8584, 2.2945), 15);
        idle();
        // The label puts longitude first and latitude second, on separate lines: 2.2945, then
        // 48.8584.
        assertEquals("2.2945\n48.8584", ((TextView) activity.findViewById(R.id.tvLatLng)).getText().toString());

        activity.findViewById(R.id.btnConfirm).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(48.8584, THLocation.fakeLocation.lat, 0);
        assertEquals(2.2945, THLocation.fakeLocation.lng, 0);
        // The picked point is stored with the GCJ02 coordinate type.
        assertEquals(THLatLng.GCJ02, THLocation.fakeLocation.coordinate_type);

        // The phone then knows where it really is and the app reads it: the picked place stands in for it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The device fix (40.7128, -74.006) is far from the picked point, so the checks below can
        // tell which of the two won.
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(40.7128);
        device.setLongitude(-74.006);
        device.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        try (ImEvents events = ImEvents.listen()) {
            // Reading the latitude makes LocationHelper post MyLocationUpdateEvent; the
            // try-with-resources block closes the listener afterwards.
            LocationHelper.getLocationLat();
            assertNotNull(events.last(MyLocationUpdateEvent.class));
        }
        // curLocation holds the picked point rather than the device fix.
        assertEquals(48.8584, THLocation.curLocation.lat, 0);
        assertEquals(2.2945, THLocation.curLocation.lng, 0);
    }

    @Test
    public void nothingIsPickedBeforeTheMapKnowsItsCentre() {
        LockPositionActivity activity = MapTestSupport.openedFrom(LockPositionActivity::launchActivity, LockPositionActivity.class);

        // No camera-idle event has come, so the screen has no centre to confirm.
        activity.findViewById(R.id.btnConfirm).performClick();
        idle();
        assertFalse(activity.isFinishing());
        // The click makes the (blank) fake location, but no point goes into it.
        assertNull(THLocation.fakeLocation.coordinate_type);
    }
}
