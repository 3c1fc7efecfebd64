/*
 * Exercises the add-baby screen shown right after sign-up, from filling in the form to the invite
 * guide that follows. A fresh female user is signed in, the form and avatar page are driven by
 * taps, and the result is read back from the server's relation and account records. The test then
 * waits for the screen to finish and replays the Intent it started, so the invite guide is built
 * with exactly the extras the add screen handed over. The taps must keep their order, because the
 * avatar controls are used only after create has been pressed.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.tap;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.launched;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.pickAvatar;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.pickBirthday;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.relationNamed;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.started;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.startedOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.views.familytree.create.views.AddBabyForRegisterActivity;
import com.seltanex.timehut.views.invite.InviteFamilyGuideActivity;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** C2: right after sign-up the new user adds a baby; the invite guide follows. */
@RunWith(StandInRunner.class)
public class AddBabyForRegisterActivityTest {

    @Test
    public void addsABabyAtSignUpAndGoesOnToInvite() throws Exception {
        // The user is created and signed in before the activity is built, so the screen starts
        // with a session in place.
        Accounts.User me = HomeTestSupport.newUser();
        // The gender matters to the result: a female parent choosing mom yields the peer relation
        // asserted further down.
        me.gender = "female";
        HomeTestSupport.signIn(me);
        // The activity is built from the Intent that launchActivity(host, true) yields, so it
        // receives the same extras as when opened through that call.
        AddBabyForRegisterActivity add = Robolectric.buildActivity(AddBabyForRegisterActivity.class,
                launched(host -> AddBabyForRegisterActivity.launchActivity(host, true))).setup().get();

        // Right after sign-up there is no way back, only skip.
        assertEquals(View.GONE, add.findViewById(R.id.add_baby_for_register_back_btn).getVisibility());
        type(add, R.id.txtName, "Leo");
        tap(add, R.id.get_gender_maleTV);
        // The year, month and day 2023, 3, 1 must come back from the server as the date string
        // 2023-03-01, which is checked below.
        pickBirthday(add, R.id.btnBirthday, 2023, 3, 1);
        // With a male child and the mom relation picked, the server is expected to store the pair
        // son for the child and mom for the parent.
        tap(add, R.id.get_relationship_momTV);
        tap(add, R.id.btn_create);
        tap(add, R.id.btn_avatar_tv);
        pickAvatar(add);
        tap(add, R.id.btn_avatar_done);

        // Saving runs asynchronously, so the test polls the server until a relation named Leo
        // exists before reading it.
        waitUntil("the baby on the server", () -> relationNamed(me, "Leo") != null);
        FamilyRoutes.Relation leo = relationNamed(me, "Leo");
        assertEquals("son", leo.relation);
        assertEquals("mom", leo.peerRelation);
        // withId is the child's own account id, so the birthday is looked up on that account
        // rather than on the relation.
        assertEquals("2023-03-01", Accounts.get().users.get(leo.withId).birthday);
        // The screen must finish before its started Intents are inspected.
        waitUntil("the next step", add::isFinishing);
        Intent next = startedOf(started(add), InviteFamilyGuideActivity.class);
        assertNotNull("the invite guide opens", next);
        // The guide receives the new child's id as a string extra named id.
        assertEquals(String.valueOf(leo.withId), next.getStringExtra("id"));
        InviteFamilyGuideActivity guide = Robolectric.buildActivity(InviteFamilyGuideActivity.class, next).setup().get();
        // Matching the guide's text against a string resource confirms the guide actually laid out
        // its views.
        assertEquals(guide.getString(R.string.more_family),
                ((TextView) guide.findViewById(R.id.invite_family_guide_tv4)).getText().toString());
    }
}
