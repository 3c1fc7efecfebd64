package com.seltanex.timehut.views.pig2019.map;

import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.StandInServer;
import com.seltanex.timehut.views.im.helper.MapMomentProvider;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

/**
 * B2: the photo map tab. Under Robolectric the Google MapView gets no map (there are no Play
 * services: getMapAsync never answers), so no marker or cluster is drawn; these tests check what
 * the tab's own code shows around the map.
 */
@RunWith(StandInRunner.class)
public class Pig2019MapFragmentTest {
    private static final long DAY = 24 * 3600;
    private ActivityController<Pig2019MainActivity> home;

    /** Closes the home screen, so that it leaves the event bus to the next test's. */
    @After
    public void closeHome() {
        if (home != null)
            home.pause().stop().destroy();
    }

    @Test
    public void asksForTheTipsAndFiltersByTheChosenMember() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        addChild("Mia", "daughter", "2020-03-01");
        long now = System.currentTimeMillis() / 1000;
        // Leo's photos on the server: two taken at a place, one not.
        photo(u, leo, now - 3 * DAY, "31.2,121.4");
        photo(u, leo, now - 2 * DAY, "35.6,139.7");
        photo(u, leo, now - DAY, null);
        int since = requestCount();

        View tab = openMapTab();

        waitUntil("the tab's tips", () -> served(since, "GET user_devices/map_tips"));
        ViewGroup map = tab.findViewById(R.id.mapContainer);
        waitUntil("the map view", () -> map.getChildCount() == 1);
        // The member strip offers the family, then Add and Manage.
        RecyclerView strip = tab.findViewById(R.id.pig_2019_map_member_bar);
        assertEquals(MemberProvider.getInstance().getTimelineShowMembers().size() + 2, strip.getAdapter().getItemCount());

        // Choosing Leo in the strip shows only Leo's photos.
        int at = 0;
        while (!leo.getMId().equals(MemberProvider.getInstance().getTimelineShowMembers().get(at).getMId()))
            at++;
        strip.findViewHolderForAdapterPosition(at).itemView.performClick();
        waitUntil("Leo's photos", () -> String.valueOf(leo.getBabyId()).equals(MapMomentProvider.getInstance().getQueryBabyId()));
        // The photos, stored files, are shown from their addresses on the stand-in.
        waitUntil("the photos' places", () -> MapMomentProvider.getInstance().getCopyData().size() == 2);
        for (MapMoment m : MapMomentProvider.getInstance().getCopyData())
            assertTrue(m.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), m.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL).startsWith(StandInServer.get().url() + "pictures/"));
    }

    /** Opens the home screen and taps the map's tab; returns the tab's view. */
    private View openMapTab() {
        // The map's member filter is process-wide and unset at the app's launch; the home screens
        // of earlier tests, still subscribed, may have set it.
        MapMomentProvider.getInstance().clearQueryBabyId();
        home = Robolectric.buildActivity(Pig2019MainActivity.class).setup();
        Pig2019MainActivity activity = home.get();
        ((TabLayout) activity.findViewById(R.id.pig_2019_main_tab)).getTabAt(1).select();
        return ((Pig2019MapFragment) activity.mVP.getAdapter().instantiateItem(activity.mVP, 1)).getView();
    }

    /** A stored photo of the member on the server, taken at a place ("lat,lng") or at none. */
    private static void photo(Accounts.User u, IMember member, long takenAt, String latLng) {
        String json = "{\"client_id\":\"" + UUID.randomUUID() + "\",\"type\":\"picture\",\"taken_at_gmt\":" + takenAt
                + ",\"service\":\"aliyun_cn\",\"picture\":\"pictures/" + UUID.randomUUID() + ".jpg\""
                + (latLng == null ? "" : ",\"lnglat\":{\"lat\":" + latLng.split(",")[0] + ",\"lng\":" + latLng.split(",")[1] + "}")
                + "}";
        MomentRoutes.get().createMoment(u, member.getBabyId(), json, null);
    }
}
