/*
 * Robolectric tests of the family's VIP state and of sharing a VIP with a child. In the first test
 * the user has no VIP: the VIP page shows a manage-members row, and tapping it opens the status
 * list, where the child's row must not offer to bind a VIP. In the second test the user's own
 * member has an annual VIP, the select-baby screen lists the child with the bind text, and
 * confirming the dialog makes the child VIP and records it in the owner's shared list. The
 * findById helper searches view trees by id.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.vip_pig;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.clickRowWithText;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.rowWithText;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.texts;
import static com.seltanex.timehut.views.letter.LetterTestSupport.layout;
import static com.seltanex.timehut.views.letter.LetterTestSupport.next;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.VipRoutes;
import com.seltanex.timehut.views.VideoSpace.VipTestSupport;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** H6: the VIP state of the family's members, and sharing a VIP with a child. */
@RunWith(StandInRunner.class)
public class FamilyMemberStatusListActivityTest {

    @Test
    public void listsTheFamilysVipState() {
        Accounts.User u = newUser();
        signIn(u);
        addChild("Leo", "son", "2019-05-01");
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(String.valueOf(u.id));

        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(app(), babyId, "test");
        VIPDetail_PolicyV2_Activity vip = startedActivity(VIPDetail_PolicyV2_Activity.class);
        RecyclerView rv = vip.findViewById(R.id.vipdetail_policyv2_rv);
        // The row sits inside a RecyclerView filled after the server replies, so each poll forces
        // a layout and then searches its children for the manage row.
        waitUntil("the member's state", () -> {
            layout(rv);
            return rv.getChildCount() > 0 && findById(rv, R.id.cl_manager_member) != null
                    && findById(rv, R.id.cl_manager_member).getVisibility() == View.VISIBLE;
        });
        // Not VIP: the page opens the family's state.
        ((View) findById(rv, R.id.cl_manager_member).getParent()).performClick();
        // idle lets the click's handlers run on the main looper so the status list activity has
        // been started before it is taken.
        idle();

        FamilyMemberStatusListActivity list = next(vip, FamilyMemberStatusListActivity.class);
        RecyclerView members = list.findViewById(R.id.family_member_status_rv);
        View leo = rowWithText(members, "Leo");
        // At least two texts are expected in the child's row, such as the name and a VIP state;
        // the exact wording is not checked.
        assertTrue(texts(leo).toString(), texts(leo).size() >= 2);
        assertFalse("no VIP to share", texts(leo).contains(Global.getString(R.string.letvip_bind_vip)));
    }

    @Test
    public void aVipMemberSharesTheirVipWithAChild() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(String.valueOf(u.id));
        // VIP is bought for the user's own member, not for Leo; Leo only gets VIP later by
        // sharing.
        VipTestSupport.boughtVip(babyId, "vip_annual", "GPA.s-" + u.id, "tok-s-" + u.id);

        // A plain Activity serves as the caller, since the select screen is launched for a result
        // and needs an activity to start from.
        android.app.Activity vipPage = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        VIPSelectBabyActivity.launchActivity(vipPage, null, false, 798);
        VIPSelectBabyActivity select = next(vipPage, VIPSelectBabyActivity.class);
        RecyclerView members = select.findViewById(R.id.family_member_status_rv);
        waitUntil("the children", () -> {
            layout(members);
            return texts(members).contains("Leo");
        });
        assertTrue(texts(rowWithText(members, "Leo")).contains(Global.getString(R.string.letvip_bind_vip)));
        clickRowWithText(members, "Leo");
        // Tapping the row opens a confirm dialog; nothing is shared until its confirm button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.simple_two_btn_confirm).performClick();
        idle();

        waitUntil("Leo covered", () -> VipRoutes.get().isVip(leo.getBabyId()));
        // The VIP record is keyed by the owner's baby id, and its shared collection must now hold
        // Leo's baby id.
        assertTrue(VipRoutes.get().vips.get(babyId).shared.contains(leo.getBabyId()));
    }

    /**
     * Searches depth first in child index order, checking each view before its children, and
     * returns the first view with the id, the root included, or null when no view matches.
     */
    private static View findById(View root, int id) {
        if (root.getId() == id)
            return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findById(((ViewGroup) root).getChildAt(i), id);
                if (v != null)
                    return v;
            }
        }
        return null;
    }
}
