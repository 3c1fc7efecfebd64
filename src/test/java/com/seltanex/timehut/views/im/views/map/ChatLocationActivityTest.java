/*
 * Checks the chat location screen across three steps. It opens on a map for a location message. It
 * stays open when a newer location arrives for the same conversation. It finishes when its chat
 * button is tapped. The screen is started from a host activity through its own launch method, and
 * its map is found by walking the view tree.
 */
package com.seltanex.timehut.views.im.views.map;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.views.im.chat.THLocation;
import com.seltanex.timehut.views.im.map.MapTestSupport;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.model.CustomLocation;
import com.seltanex.timehut.views.im.model.MsgVM;

import org.junit.Test;
import org.junit.runner.RunWith;

/** I2: a location sent in the chat, on a map; the chat button leads back to the chat. */
@RunWith(StandInRunner.class)
public class ChatLocationActivityTest {

    /**
     * Builds a WGS84 location at the given latitude and longitude, with time in epoch
     * milliseconds.
     */
    private static CustomLocation location(double lat, double lng, long time) {
        CustomLocation cl = new CustomLocation();
        cl.lat = lat;
        cl.lng = lng;
        cl.coordinate_type = THLatLng.WGS84;
        cl.time = time;
        return cl;
    }

    @Test
    public void showsTheSentLocationAndGoesBackToTheChat() {
        signIn(newUser());
        MsgVM msg = new MsgVM();
        // nanoTime keeps the session id distinct per run, so updates for other conversations don't
        // match it.
        msg.sessionId = "im_chat_" + System.nanoTime();
        // One hour earlier than now, so the location posted below is the newer one.
        msg.cl = location(48.8738, 2.295, System.currentTimeMillis() - 3600_000);

        ChatLocationActivity activity = MapTestSupport.openedFrom(
                host -> ChatLocationActivity.launchActivity(host, msg), ChatLocationActivity.class);
        assertNotNull(MapTestSupport.mapOf(activity));

        // A newer location from the same conversation is taken while the map is open.
        THLocation.update(msg.sessionId, location(48.8606, 2.3376, System.currentTimeMillis()));
        // Runs the work the update posted on the main looper before the screen is checked.
        idle();
        // A newer location for the same session must not close the screen.
        assertFalse(activity.isFinishing());

        View chat = activity.findViewById(R.id.btnChat);
        assertEquals(View.VISIBLE, chat.getVisibility());
        chat.performClick();
        idle();
        // Tapping the chat button finishes this screen, leading back to the chat.
        assertTrue(activity.isFinishing());
    }
}
