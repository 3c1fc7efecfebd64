/*
 * Runs the add-relative screen through its pages: the details page, a phone page for some
 * children, then the avatar page, and checks what the server holds afterwards. A created member
 * shows up as a relation on the server and as a MemberCreatedActivity started with created=true. A
 * grown-up child entered with a phone becomes an invitation instead, and the result screen gets
 * created=false. Adding a second dad must leave no relation on the server and keep the screen
 * open.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.unique;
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
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.views.familytree.create.views.MemberAddActivity;
import com.seltanex.timehut.views.familytree.views.MemberCreatedActivity;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** C3: adding a relative, and inviting a grown-up child by phone. */
@RunWith(StandInRunner.class)
public class MemberAddActivityTest {

    private static MemberAddActivity open(Accounts.User me, String relation) {
        // The intent comes from launchActivity with the user's id as a string, the relation key
        // and false, so the screen reads it as it would in the app.
        Intent intent = launched(host -> MemberAddActivity.launchActivity(host, String.valueOf(me.id), relation, false));
        return Robolectric.buildActivity(MemberAddActivity.class, intent).setup().get();
    }

    @Test
    public void addsAGrandpa() throws Exception {
        Accounts.User me = HomeTestSupport.newUser();
        HomeTestSupport.signIn(me);
        MemberAddActivity add = open(me, "grandpa");
        // The label follows from the "grandpa" key passed at launch.
        assertEquals("my Grandpa", ((TextView) add.findViewById(R.id.relation_tv)).getText().toString());

        type(add, R.id.txtName, "Joe");
        // Month is 1-12 here, so this picks 2 January 1950.
        pickBirthday(add, R.id.btnBirthday, 1950, 1, 2);
        // With a name and a birthday, the first create tap moves on to the avatar page.
        tap(add, R.id.btn_create);
        assertEquals(View.VISIBLE, add.findViewById(R.id.avatar_layout).getVisibility());
        tap(add, R.id.btn_avatar_tv);
        pickAvatar(add);
        tap(add, R.id.btn_avatar_done);

        waitUntil("grandpa on the server", () -> relationNamed(me, "Joe") != null);
        FamilyRoutes.Relation joe = relationNamed(me, "Joe");
        assertEquals("grandpa", joe.relation);
        // No gender was tapped, so the male gender stored for Joe's account follows from the
        // grandpa relation.
        assertEquals("male", Accounts.get().users.get(joe.withId).gender);
        waitUntil("the result page", add::isFinishing);
        Intent result = startedOf(started(add), MemberCreatedActivity.class);
        assertNotNull(result);
        // The default is false, so this passes only if the screen put created=true into the
        // intent.
        assertEquals(true, result.getBooleanExtra("created", false));
    }

    @Test
    public void invitesAGrownUpChildByPhone() throws Exception {
        Accounts.User me = HomeTestSupport.newUser();
        HomeTestSupport.signIn(me);
        MemberAddActivity add = open(me, "child");
        // unique() must parse as a long; its last eight digits, zero-padded, follow "139" to make
        // 11 digits, so 1234567890123 gives 13967890123 and 42 gives 13900000042.
        String phone = "139" + String.format("%08d", Long.parseLong(unique()) % 100000000L);

        type(add, R.id.txtName, "Tom");
        tap(add, R.id.get_gender_maleTV);
        // Twenty years back on 1 June puts the child at 19 or 20 on any day, well past the age at
        // which the phone page appears.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 20;
        pickBirthday(add, R.id.btnBirthday, year, 6, 1);
        // A child of 14 or more gets a phone page first.
        tap(add, R.id.btn_create);
        assertEquals(View.VISIBLE, add.findViewById(R.id.phone_layout).getVisibility());
        type(add, R.id.et_phone, "123");
        tap(add, R.id.btn_create);
        // Not a phone number: the phone page stays.
        assertEquals(View.GONE, add.findViewById(R.id.avatar_layout).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.phone_layout).getVisibility());

        // The generated number is accepted, so this create tap moves on to the avatar page.
        type(add, R.id.et_phone, phone);
        tap(add, R.id.btn_create);
        tap(add, R.id.btn_avatar_tv);
        pickAvatar(add);
        tap(add, R.id.btn_avatar_done);

        waitUntil("the invitation", add::isFinishing);
        // Keeps the last invitation, in the map's order, whose phone equals the generated number.
        FamilyRoutes.Invitation sent = null;
        for (FamilyRoutes.Invitation inv : FamilyRoutes.get().invitations.values()) {
            if (phone.equals(inv.phone))
                sent = inv;
        }
        assertNotNull("the server keeps the invitation", sent);
        // The screen turns the "child" key plus the male tap into "son".
        assertEquals("son", sent.relation);
        assertEquals(me.id, sent.ownerId);
        // Invited, not created: nobody was added yet.
        assertNull(relationNamed(me, "Tom"));
        Intent result = startedOf(started(add), MemberCreatedActivity.class);
        // The default is true, so this passes only if the screen set created=false itself.
        assertEquals(false, result.getBooleanExtra("created", true));
    }

    @Test
    public void aSecondDadIsRefused() throws Exception {
        Accounts.User me = HomeTestSupport.newUser();
        HomeTestSupport.signIn(me);
        // Papa is added first through FamilyServerFactory, so the dad the screen tries to add is
        // the second.
        FamilyTestSupport.addMember("Papa", "dad", "1960-01-01");
        MemberAddActivity add = open(me, "dad");

        type(add, R.id.txtName, "Another");
        pickBirthday(add, R.id.btnBirthday, 1961, 1, 1);
        tap(add, R.id.btn_create);
        tap(add, R.id.btn_avatar_tv);
        pickAvatar(add);
        // The count is read just before the done tap and handed to served, so the wait is measured
        // from this tap's requests on.
        int before = requestCount();
        tap(add, R.id.btn_avatar_done);

        // Waiting also for the done button to be clickable again lets the screen finish handling
        // the refusal before the checks run.
        waitUntil("the server's answer", () -> served(before, "POST family_relations")
                && add.findViewById(R.id.btn_avatar_done).isClickable());
        assertNull(relationNamed(me, "Another"));
        assertEquals(false, add.isFinishing());
    }
}
