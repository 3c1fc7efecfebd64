/*
 * Drives the family management screen under Robolectric against a server whose family state the
 * tests read back through FamilyRoutes. Each test signs in one fresh account to send an invitation
 * or a request to join, then signs in the other account, opens the screen and taps the accept
 * button in the row that names the sender. Which account a call acts for depends on who is signed
 * in at that moment, so the order of signIn calls against the server calls matters. Results are
 * checked on the server side, relation and permission, as well as on screen.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.addMember;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.clickIn;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.clickRowWithText;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.rowWithText;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.dialogView;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.launched;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.timehut.views.familytree.invite.InviteRedPointHelper;
import com.seltanex.timehut.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.views.invite.dialogs.FamilyPermissionDialog;
import com.seltanex.timehut.views.invite.model.PostInvitationBean;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** C7: the family management page lists the invitations waiting for the user, who accepts them. */
@RunWith(StandInRunner.class)
public class FamilyMemberManagementActivityTest {

    /**
     * Builds the screen from the intent that launchActivity really produces, with true and "hint"
     * as its arguments, rather than a hand-made intent; setup takes it through create, start and
     * resume.
     */
    private static FamilyMemberManagementActivity open() {
        return Robolectric.buildActivity(FamilyMemberManagementActivity.class,
                launched(host -> FamilyMemberManagementActivity.launchActivity(host, true, "hint"))).setup().get();
    }

    /** The signed-in user invites another account into the family, as the detail page does. */
    private static void invite(Accounts.User invitee, String permission) {
        // The invitation goes out as whoever is signed in at call time, so the inviter must be
        // signed in before this is called; invitee_id is the invitee's numeric id as a string.
        PostInvitationBean bean = new PostInvitationBean();
        bean.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        bean.family_invitation.invitee_id = String.valueOf(invitee.id);
        bean.family_invitation.permission = permission;
        // Holds whichever callback fires: the bean on success or the ServerError on failure, so
        // null means no answer yet.
        AtomicReference<Object> result = new AtomicReference<>();
        FamilyServerFactory.invite(bean, new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int code, MemberInvitationBean data) {
                result.set(data);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                result.set(error);
            }
        });
        // Waits for either answer, then fails unless it was the bean; the message is the stored
        // object, so a refusal shows the server's error.
        waitUntil("the invitation", () -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof MemberInvitationBean);
    }

    @Test
    public void acceptsAnInvitation() {
        Accounts.User grandma = HomeTestSupport.newUser();
        Accounts.User me = HomeTestSupport.newUser();
        HomeTestSupport.signIn(grandma);
        // "can_upload" is the permission the accepted relation must still carry at the end.
        invite(me, "can_upload");

        HomeTestSupport.signIn(me);
        FamilyMemberManagementActivity page = open();
        RecyclerView list = page.findViewById(R.id.family_member_management_rv);
        waitUntil("the invitation row", () -> texts(list).contains(grandma.name));
        // One pending invitation puts the badge count at 1 before anything is accepted; after
        // accepting it must fall to 0.
        assertEquals(1, InviteRedPointHelper.getInstance().getCount());

        clickIn(rowWithText(list, grandma.name), R.id.family_manage_invite_accept_btn);

        // Acceptance is judged on the server: the wait polls for a relation from grandma to me, in
        // that argument order, then checks that it kept the invited permission and is a family
        // relation.
        waitUntil("the two to be family", () -> FamilyRoutes.get().relation(grandma.id, me.id) != null);
        FamilyRoutes.Relation r = FamilyRoutes.get().relation(grandma.id, me.id);
        assertEquals("can_upload", r.permission);
        assertTrue(r.family);
        waitUntil("the badge to clear", () -> InviteRedPointHelper.getInstance().getCount() == 0);
    }

    @Test
    public void acceptsARequestToJoinWithRelationAndRole() {
        Accounts.User parent = HomeTestSupport.newUser();
        Accounts.User aunt = HomeTestSupport.newUser();
        HomeTestSupport.signIn(parent);
        // addMember creates Amy under the parent and reloads the family; babyOf maps her member id
        // to the baby record whose id the join request names.
        IMember amy = addMember("Amy", "daughter", "2020-02-02");
        long amyBaby = FamilyRoutes.get().babyOf(Long.parseLong(amy.getMId())).id;

        // The aunt asks to join Amy's family.
        HomeTestSupport.signIn(aunt);
        AtomicReference<Object> sent = new AtomicReference<>();
        // Sent while the aunt is signed in, with her own id and Amy's baby id passed as strings.
        FamilyServerFactory.request2BabyFamily(String.valueOf(aunt.id), String.valueOf(amyBaby), null, null, true,
                new THDataCallback<MemberInvitationBean>() {
                    @Override
                    public void dataLoadSuccess(int code, MemberInvitationBean data) {
                        sent.set(data);
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        sent.set(error);
                    }
                });
        // A ServerError stored in sent never satisfies this condition; only the success bean ends
        // the wait.
        waitUntil("the request", () -> sent.get() instanceof MemberInvitationBean);

        // Back as the parent, who receives the aunt's request; accepting this request, unlike the
        // invitation above, then asks for a relation and a role.
        HomeTestSupport.signIn(parent);
        FamilyMemberManagementActivity page = open();
        RecyclerView list = page.findViewById(R.id.family_member_management_rv);
        waitUntil("the request row", () -> texts(list).contains(aunt.name));
        clickIn(rowWithText(list, aunt.name), R.id.family_manage_invite_accept_btn);

        // dialogView gives null when no NewSelectRelationDialog fragment is attached, so this
        // assert checks that the accept tap opened it.
        View relations = dialogView(page, NewSelectRelationDialog.class);
        assertNotNull("the relation is asked", relations);
        // The last row, the generic one, shows its name rather than its key.
        RecyclerView relationRv = relations.findViewById(R.id.relation_rv);
        // Scrolling to the last position lays that row out; rowWithText and texts only see rows
        // that are attached children, and the wait confirms the last row is drawn.
        relationRv.scrollToPosition(relationRv.getAdapter().getItemCount() - 1);
        waitUntil("the last row", () -> texts(relationRv).contains("Relative"));
        // The row is found by the visible text for the key "grandma", while the server is expected
        // to store the key itself.
        clickRowWithText(relations.findViewById(R.id.relation_rv), StringHelper.getRelationVisibleByKey("grandma"));
        View roles = dialogView(page, FamilyPermissionDialog.class);
        assertNotNull("the role is asked", roles);
        // Picking the uploader layout and confirming is what must end up as "can_upload" on the
        // server.
        clickIn(roles, R.id.layout_uploader);
        clickIn(roles, R.id.tv_ok);

        // The relation is looked up from Amy's member id to the aunt, and must carry the key
        // chosen in the first dialog and the permission from the second.
        waitUntil("the aunt in Amy's family", () -> FamilyRoutes.get().relation(Long.parseLong(amy.getMId()), aunt.id) != null);
        FamilyRoutes.Relation r = FamilyRoutes.get().relation(Long.parseLong(amy.getMId()), aunt.id);
        assertEquals("grandma", r.relation);
        assertEquals("can_upload", r.permission);
    }
}
