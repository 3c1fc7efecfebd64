package com.seltanex.timehut.views.im.views.map;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.addMember;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.im.ImEvents;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.im.chat.THLocation;
import com.seltanex.timehut.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.timehut.views.im.event.LocationPermissionEvent;
import com.seltanex.timehut.views.im.map.MapTestSupport;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.model.CustomLocation;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;

/** I1: a member's shared location on its own map, opened from a "maps" link. */
@RunWith(StandInRunner.class)
public class MultiShareLocationActivityTest {

    @Test
    public void aLocationLinkOpensTheMembersMap() {
        signIn(newUser());
        IMember grandma = addMember("Grandma", "grandma", "1950-03-01");
        // The account the chat service knows her by, as the server gave it.
        String session = grandma.getIMAccount();
        // The location update below is keyed by this account, so the test stops here if the member
        // has none.
        assertNotNull(session);

        // The link carries a geofence_id of 7, but no check in this test reads it.
        MultiShareLocationActivity activity = MapTestSupport.openedFrom(host -> SwitchToUriHelper.switchTo(host,
                "babybook://maps?user_id=" + grandma.getMId() + "&geofence_id=7", null), MultiShareLocationActivity.class);
        assertNotNull(MapTestSupport.mapOf(activity));
        View chat = activity.findViewById(R.id.btnChat);
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertTrue(chat.isEnabled());

        // Without the location permission the screen asks for it, and drops the guide once given.
        View guide = activity.findViewById(R.id.layout_on_location_permission_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The permission is granted before the event is posted, so it is already held when the
        // screen reacts to LocationPermissionEvent(true).
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EventBus.getDefault().post(new LocationPermissionEvent(true));
        idle();
        assertEquals(View.GONE, guide.getVisibility());

        // Her phone shares where she is; the map hears of it.
        try (ImEvents events = ImEvents.listen()) {
            CustomLocation cl = new CustomLocation();
            cl.lat = 51.5007;
            cl.lng = -0.1246;
            // WGS84 marks these as plain GPS coordinates.
            cl.coordinate_type = THLatLng.WGS84;
            cl.time = System.currentTimeMillis();
            THLocation.update(session, cl);
            idle();
            // assertSame proves two things: the event carries the very object that was passed in,
            // and the per-account store keeps that same object rather than a copy.
            assertSame(cl, events.last(CustomLocationUpdateEvent.class).cl);
            assertSame(cl, THLocation.getMap(session));
        }

        chat.performClick();
        idle();
        // The started intent is only read from the shadow, not launched, so the test can check its
        // target and member_id extra without opening the chat.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(grandma.getMId(), next.getStringExtra("member_id"));
    }

    @Test
    public void aLinkToAnUnknownMemberHasNoChatButton() {
        signIn(newUser());

        // This test adds no members, so no member has the id 999999999.
        MultiShareLocationActivity activity = MapTestSupport.openedFrom(host -> SwitchToUriHelper.switchTo(host,
                "babybook://maps?user_id=999999999", null), MultiShareLocationActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.btnChat).getVisibility());

        activity.findViewById(R.id.btnBack).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
