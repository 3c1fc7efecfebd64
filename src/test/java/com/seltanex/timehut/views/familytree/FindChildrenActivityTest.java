/*
 * Tests the screen that finds a child by its album identifier: one account adds a child, and a
 * second account types that identifier, picks the child in the results and asks to join. The join
 * is checked in the server's invitation list and on the button's text. A second test types an
 * identifier that matches nothing and checks the empty view's message.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.tap;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.addMember;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.clickRowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.views.familytree.management.FindChildrenActivity;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** C8: finding a child by the ID on its QR code and asking to join its family. */
@RunWith(StandInRunner.class)
public class FindChildrenActivityTest {

    @Test
    public void findsAChildByIdAndAsksToJoin() {
        Accounts.User parent = HomeTestSupport.newUser();
        HomeTestSupport.signIn(parent);
        IMember amy = addMember("Amy", "daughter", "2020-02-02");
        long amyId = Long.parseLong(amy.getMId());
        // The search field takes the album's identifier, not Amy's member id.
        FamilyRoutes.Baby album = FamilyRoutes.get().babyOf(amyId);

        Accounts.User aunt = HomeTestSupport.newUser();
        // The aunt is a fresh account, so the invitations with her as inviter come from this test.
        HomeTestSupport.signIn(aunt);
        FindChildrenActivity find = Robolectric.buildActivity(FindChildrenActivity.class).setup().get();
        type(find, R.id.et_search, album.identifier);
        tap(find, R.id.a_find_children_search_btn);
        waitUntil("the result", () -> find.findViewById(R.id.a_find_children_result_root).getVisibility() == View.VISIBLE);
        // A child's own ID shows just the child.
        assertEquals(View.GONE, find.findViewById(R.id.a_find_children_master_root).getVisibility());
        clickRowWithText(find.findViewById(R.id.a_find_children_rv), "Amy");

        tap(find, R.id.a_find_children_find_btn);
        // The find button opens an AlertDialog of choices; the test takes the first item, which is
        // what sends the request checked below.
        AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(ways).clickOnItem(0);
        idle();

        // Polls until the server holds an entry from the aunt with apply set and Amy's id among
        // its babies.
        waitUntil("the request on the server", () -> {
            for (FamilyRoutes.Invitation inv : FamilyRoutes.get().invitations.values()) {
                if (inv.inviterId == aunt.id && inv.apply && inv.babies.contains(amyId))
                    return true;
            }
            return false;
        });
        // Keeps the last invitation from the aunt in the map's iteration order; the wait above
        // ensures there is at least one.
        FamilyRoutes.Invitation request = null;
        for (FamilyRoutes.Invitation inv : FamilyRoutes.get().invitations.values()) {
            if (inv.inviterId == aunt.id)
                request = inv;
        }
        // inviteeId is compared as a Long: the request must go to the parent who added Amy, and be
        // a family one.
        assertEquals(Long.valueOf(parent.id), request.inviteeId);
        assertTrue(request.family);
        // The button text changes to has_added once the screen has handled the sent request.
        waitUntil("the button to show the request went out",
                () -> RuntimeEnvironment.getApplication().getString(R.string.has_added)
                        .equals(((TextView) find.findViewById(R.id.a_find_children_find_btn)).getText().toString()));
    }

    @Test
    public void anUnknownIdFindsNothing() {
        HomeTestSupport.signIn(HomeTestSupport.newUser());
        FindChildrenActivity find = Robolectric.buildActivity(FindChildrenActivity.class).setup().get();
        // "NOSUCHID" is expected to match no album, so the empty view must show the not-matched
        // message instead of a result list.
        type(find, R.id.et_search, "NOSUCHID");
        tap(find, R.id.a_find_children_search_btn);
        waitUntil("the empty result", () -> find.findViewById(R.id.a_find_children_result_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.baby_id_not_match),
                ((TextView) find.findViewById(R.id.a_find_children_result_empty_tv)).getText().toString());
    }
}
