/*
 * Tests the pet variant of the add screen, opened with the pet argument. The first test checks
 * that the gender field is hidden and that the done button stays invisible until a picture is
 * chosen. It then saves the pet, finds a relation of kind pet on the server, and confirms that the
 * share-after-create screen was started. The second test shows that back on the avatar page
 * returns to the form without closing the screen.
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

import android.view.View;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.familytree.invite.AddPetActivity;
import com.seltanex.timehut.views.familytree.invite.ShareMemberAfterCreateActivity;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** C4: adding a pet; sharing it with the family is offered next. */
@RunWith(StandInRunner.class)
public class AddPetActivityTest {

    @Test
    public void addsAPet() throws Exception {
        Accounts.User me = HomeTestSupport.newUser();
        HomeTestSupport.signIn(me);
        // Built from the Intent that launchActivity(host, "pet") yields, so the screen runs in its
        // pet mode.
        AddPetActivity add = Robolectric.buildActivity(AddPetActivity.class, launched(host -> AddPetActivity.launchActivity(host, "pet"))).setup().get();

        // Pets have no gender field, so only the name and birthday are needed before create.
        assertEquals(View.GONE, add.findViewById(R.id.gender_layout).getVisibility());
        type(add, R.id.txtName, "Kitty");
        pickBirthday(add, R.id.btnBirthday, 2022, 8, 8);
        tap(add, R.id.btn_create);
        // Create with a name and birthday moves to the avatar page.
        assertEquals(View.VISIBLE, add.findViewById(R.id.avatar_layout).getVisibility());
        // The done button waits for a picture.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.btn_avatar_done).getVisibility());
        // Tapping the image opens the picker; pickAvatar then supplies a picture, which is what
        // makes done usable.
        tap(add, R.id.avatar_iv);
        pickAvatar(add);
        tap(add, R.id.btn_avatar_done);

        waitUntil("the pet on the server", () -> relationNamed(me, "Kitty") != null);
        // The server must store the relation kind as pet.
        assertEquals("pet", relationNamed(me, "Kitty").relation);
        waitUntil("the screen to close", add::isFinishing);
        // Once the screen finishes, the next screen started is the offer to share the pet.
        assertNotNull(startedOf(started(add), ShareMemberAfterCreateActivity.class));
    }

    @Test
    public void backFromTheAvatarPageReturnsToTheForm() {
        HomeTestSupport.signIn(HomeTestSupport.newUser());
        AddPetActivity add = Robolectric.buildActivity(AddPetActivity.class, launched(host -> AddPetActivity.launchActivity(host, "pet"))).setup().get();
        type(add, R.id.txtName, "Bo");
        pickBirthday(add, R.id.btnBirthday, 2022, 1, 1);
        tap(add, R.id.btn_create);

        // Back is pressed while the avatar page is showing.
        add.onBackPressed();
        assertEquals(View.GONE, add.findViewById(R.id.avatar_layout).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_member_layout).getVisibility());
        // Back must step within the screen and not close it.
        assertEquals(false, add.isFinishing());
    }
}
