/*
 * Follows a family member from the member list into their detail screen, and covers the permission
 * and delete actions there. The main test opens the list, clicks Joe's row and builds the detail
 * screen from the Intent it started. It then changes Joe's album permission, deletes him through
 * the menu and confirm dialog, and checks both the server records and the result code. Further
 * tests cover a permission change the server refuses, a permission change attempted by someone who
 * is not the manager, and a deep link naming a child unknown to the phone.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.tap;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.addMember;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.clickIn;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.clickRowWithText;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.dialogView;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.launched;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.started;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.startedOf;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.views.familytree.dialog.MemberDeleteDialog;
import com.seltanex.timehut.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.timehut.views.familytree.memberlist.MemberListActivity;
import com.seltanex.timehut.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * C10: from the family list to a member's detail, where the album permission is changed and the
 * member deleted.
 */
@RunWith(StandInRunner.class)
public class FamilyDetailActivityTest {

    @Test
    public void changesThePermissionAndDeletesTheMember() {
        Accounts.User me = HomeTestSupport.newUser();
        HomeTestSupport.signIn(me);
        // getMId returns the id as a string, so it is parsed to a long for the server lookups.
        IMember joe = addMember("Joe", "grandpa", "1950-01-02");
        long joeId = Long.parseLong(joe.getMId());

        // The list is opened for the signed-in user's own member record, taken from the local
        // member store.
        IMember myself = MemberProvider.getInstance().getMemberById(String.valueOf(me.id));
        MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class,
                MemberListActivity.geLaunchIntent(RuntimeEnvironment.getApplication(), myself)).setup().get();
        RecyclerView rows = list.findViewById(R.id.RVMemberList);
        // The rows load from the server, so the test polls until Joe appears.
        waitUntil("the list", () -> texts(rows).contains("Joe"));
        clickRowWithText(rows, "Joe");
        // The detail Intent is taken from what the list started, so it carries exactly the extras
        // the list sets.
        Intent detailIntent = startedOf(started(list), FamilyDetailActivity.class);
        assertNotNull("the detail opens", detailIntent);
        FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class, detailIntent).setup().get();
        assertEquals("Joe", ((TextView) detail.findViewById(R.id.detail_family_name_tv)).getText().toString());

        // The album permission: Joe may only view the user's album.
        tap(detail, R.id.layoutPermission);
        Intent permissionIntent = startedOf(started(detail), RelationPermissionSettingActivity.class);
        RelationPermissionSettingActivity permission = Robolectric.buildActivity(RelationPermissionSettingActivity.class,
                permissionIntent).setup().get();
        tap(permission, R.id.btnCheck2);
        // The permission is read from the relation keyed by the user's id and Joe's id.
        waitUntil("the permission on the server", () -> "can_view".equals(FamilyRoutes.get().relation(me.id, joeId).permission));

        // Delete Joe, who has no account of his own.
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        // Lets the menu action run on the main looper so the delete dialog exists before it is
        // looked up.
        idle();
        // The delete takes effect only after the dialog's OK button is pressed.
        clickIn(dialogView(detail, MemberDeleteDialog.class), R.id.family_confirm_ok_btn);
        waitUntil("the detail to close", detail::isFinishing);
        assertNull(FamilyRoutes.get().relation(me.id, joeId));
        assertNull("a member without an account goes with the relation", Accounts.get().users.get(joeId));
        // The detail reports RESULT_OK so the screen that opened it can react to the deletion.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aPermissionTheServerRefusesIsPutBack() {
        Accounts.User me = HomeTestSupport.newUser();
        HomeTestSupport.signIn(me);
        IMember joe = addMember("Joe", "grandpa", "1950-01-02");
        IMember myself = MemberProvider.getInstance().getMemberById(String.valueOf(me.id));
        // A request baseline, so served checks only requests made after it.
        int since = requestCount();
        // Opens the detail directly through launchActivity with the user, Joe and true, skipping
        // the list.
        Intent detailIntent = launched(host -> FamilyDetailActivity.launchActivity(host, myself, joe, true));
        FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class, detailIntent).setup().get();
        // Waits for the detail's user_info request, so Joe's data is loaded before the permission
        // screen is opened.
        waitUntil("Joe's detail", () -> served(since, "GET family_relations/user_info"));
        tap(detail, R.id.layoutPermission);
        RelationPermissionSettingActivity permission = Robolectric.buildActivity(RelationPermissionSettingActivity.class,
                startedOf(started(detail), RelationPermissionSettingActivity.class)).setup().get();

        // Joe leaves the family on another phone, so the server refuses the change.
        assertEquals(200, FamilyHttp.put("family_relations/refresh", "op=delete&user_id=" + joe.getMId()));
        // The relation is already gone on the server when the change is sent.
        tap(permission, R.id.btnCheck2);
        // The refusal is detected through the latest toast matching the prompt_modify_fail string.
        waitUntil("the refusal", () -> app().getString(R.string.prompt_modify_fail).equals(latestToast()));
        // Joe, a grandpa, may still upload, as stored.
        assertEquals(View.VISIBLE, permission.findViewById(R.id.ivCheck1).getVisibility());
        assertEquals(View.INVISIBLE, permission.findViewById(R.id.ivCheck2).getVisibility());
    }

    @Test
    public void onlyTheManagerChangesPermissions() {
        Accounts.User grandma = HomeTestSupport.newUser();
        HomeTestSupport.signIn(grandma);
        IMember amy = addMember("Amy", "granddaughter", "2020-02-02");
        Accounts.User stranger = HomeTestSupport.newUser();

        HomeTestSupport.signIn(stranger);
        // The stranger, who has no relation to Amy, asks the server to make itself her manager.
        int status = FamilyHttp.put("family_relations/refresh", "op=change_permission&user_id=" + stranger.id
                + "&with_user_id=" + amy.getMId() + "&family_relation%5Bpermission%5D=can_manage");
        assertEquals(403, status);
        // A refused request must not create a relation as a side effect.
        assertTrue(FamilyRoutes.get().relation(Long.parseLong(amy.getMId()), stranger.id) == null);
    }

    @Test
    public void aLinkToAChildThePhoneDoesNotKnowClosesThePage() {
        HomeTestSupport.signIn(HomeTestSupport.newUser());
        IMember joe = addMember("Joe", "grandpa", "1950-01-02");
        Accounts.User unknownChild = HomeTestSupport.newUser();

        // A deep link is routed through SwitchToUriHelper with a user_id for an account that was
        // never loaded on this phone.
        Intent link = launched(host -> SwitchToUriHelper.switchTo(host, "babybook://family_relations/setting?user_id="
                + unknownChild.id + "&with_user_id=" + joe.getMId(), SwitchToUriHelper.IN_MAIN_WEB));
        FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class, link).setup().get();
        // The detail screen, having no local member for that id, is expected to close by itself.
        waitUntil("the detail to close", detail::isFinishing);
    }
}
