/*
 * Tests moving a photo to a new place on the map. Each test signs in, adds a child and one photo
 * dated a day back, and opens the screen for that photo's id. It then sets the map centre with a
 * camera-idle event and taps confirm, which sends a PUT for the moment. The first test checks the
 * success toast, the coordinates the server stored, and that MapMomentProvider then fetches the
 * photo at its new place. The second marks the photo inactive first and checks that the server's
 * error keeps the screen open and leaves the position unset.
 */
package com.seltanex.timehut.views.im.views.map;

import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.photo;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.views.im.ImEvents;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.views.im.event.MapMomentsUpdateEvent;
import com.seltanex.timehut.views.im.helper.MapMomentProvider;
import com.seltanex.timehut.views.im.map.MapTestSupport;
import com.seltanex.timehut.views.im.map.THLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** I3: move a photo to another place on the map (PUT moments/{id} with its new lnglat). */
@RunWith(StandInRunner.class)
public class UpdateMomentPositionActivityTest {

    @Test
    public void movesAPhotoAndTheMapShowsItThere() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // The timestamp is in seconds: the current milliseconds divided by 1000, minus DAY.
        MomentRoutes.Moment m = photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);

        UpdateMomentPositionActivity activity = MapTestSupport.openedFrom(
                host -> UpdateMomentPositionActivity.launchActivity(host, m.id), UpdateMomentPositionActivity.class);
        // This camera centre is the position that the confirm button sends.
        MapTestSupport.cameraIdle(MapTestSupport.mapOf(activity), new THLatLng(48.8584, 2.2945), 12);
        activity.findViewById(R.id.btnConfirm).performClick();

        // The save runs in the background, so the test polls until the screen finishes instead of
        // checking right after the click.
        waitUntil("the screen to close", activity::isFinishing);
        assertEquals("修改照片位置成功", latestToast());
        // Outside China the map's coordinates are already WGS84 and go as they are.
        assertEquals(48.8584, m.lat, 1e-9);
        assertEquals(2.2945, m.lng, 1e-9);

        // The photo map now fetches it with its place.
        try (ImEvents events = ImEvents.listen()) {
            // Setting the query baby id before updateFromServer points the fetch at Leo. The
            // finally block clears it even if the wait fails, so the singleton carries nothing
            // into later tests.
            MapMomentProvider.getInstance().setQueryBabyId(String.valueOf(leo.getBabyId()));
            MapMomentProvider.getInstance().updateFromServer(leo.getBabyId());
            waitUntil("the map's moments", () -> events.last(MapMomentsUpdateEvent.class) != null);
            assertEquals(1, events.last(MapMomentsUpdateEvent.class).count);
        } finally {
            MapMomentProvider.getInstance().clearQueryBabyId();
        }
        // The data is read after the listener closes; the single moment counted above should be
        // the moved photo.
        List<MapMoment> shown = MapMomentProvider.getInstance().getCopyData();
        assertEquals(m.id, shown.get(0).id);
        assertEquals(48.8584, shown.get(0).latitude, 1e-6);
        assertEquals(2.2945, shown.get(0).longitude, 1e-6);
    }

    @Test
    public void aPhotoDeletedMeanwhileKeepsTheScreenOpen() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment m = photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);
        // The flag is changed while holding the lock on MomentRoutes.get(), so it cannot
        // interleave with other code that synchronizes on that object.
        synchronized (MomentRoutes.get()) {
            m.active = false;
        }

        UpdateMomentPositionActivity activity = MapTestSupport.openedFrom(
                host -> UpdateMomentPositionActivity.launchActivity(host, m.id), UpdateMomentPositionActivity.class);
        MapTestSupport.cameraIdle(MapTestSupport.mapOf(activity), new THLatLng(35.6586, 139.7454), 12);
        // Counting requests before the click lets served() look only at requests made after it.
        int before = requestCount();
        activity.findViewById(R.id.btnConfirm).performClick();

        waitUntil("the server's answer", () -> "This moment does not exist".equals(latestToast()));
        assertEquals(true, served(before, "PUT moments/" + m.id));
        assertFalse(activity.isFinishing());
        // lat stays null because the failed PUT stored no position.
        assertNull(m.lat);
    }
}
