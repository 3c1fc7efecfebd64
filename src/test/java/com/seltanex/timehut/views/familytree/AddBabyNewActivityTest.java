/*
 * Covers adding a child from the regular add screen, and the form's rules before the avatar page.
 * The first test fills in the form, uploads an avatar and then checks the server's relation and
 * child account, before opening the member list for the signed-in user and polling until the child
 * appears there. The second test presses create on an incomplete form and shows that the screen
 * stays on the form. Server-side effects are asynchronous, so every read of them goes through
 * waitUntil.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.tap;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.pickAvatar;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.pickBirthday;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.relationNamed;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.views.familytree.create.views.AddBabyNewActivity;
import com.seltanex.timehut.views.familytree.memberlist.MemberListActivity;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** C1: adding a child; C9: the family list shows it. */
@RunWith(StandInRunner.class)
public class AddBabyNewActivityTest {

    @Test
    public void addsAChildThatTheFamilyListShows() throws Exception {
        Accounts.User me = HomeTestSupport.newUser();
        // A male parent makes dad the expected peer relation for the new daughter.
        me.gender = "male";
        HomeTestSupport.signIn(me);

        // No launch Intent is given, unlike the sign-up variant, so the screen runs with its
        // default extras.
        AddBabyNewActivity add = Robolectric.buildActivity(AddBabyNewActivity.class).setup().get();
        type(add, R.id.txtName, "Lily");
        tap(add, R.id.get_gender_femaleTV);
        // 2021, 5, 6 is expected to be stored as 2021-05-06.
        pickBirthday(add, R.id.btnBirthday, 2021, 5, 6);
        tap(add, R.id.btn_create);
        // With a name, gender and birthday set, create swaps the form for the avatar page.
        assertEquals(View.VISIBLE, add.findViewById(R.id.avatar_layout).getVisibility());

        // The avatar picker opens from the image itself on this screen.
        tap(add, R.id.avatar_iv);
        pickAvatar(add);
        tap(add, R.id.btn_avatar_done);
        // The upload and save finish off the main thread, so the test polls for the relation named
        // Lily.
        waitUntil("the child on the server", () -> relationNamed(me, "Lily") != null);

        FamilyRoutes.Relation lily = relationNamed(me, "Lily");
        assertEquals("daughter", lily.relation);
        assertEquals("dad", lily.peerRelation);
        // The child's own account is read through withId to check the gender and birthday that
        // were sent.
        Accounts.User child = Accounts.get().users.get(lily.withId);
        assertEquals("female", child.gender);
        assertEquals("2021-05-06", child.birthday);
        // profilePicture is set only once the picked avatar has reached the server.
        assertNotNull("the avatar was uploaded", child.profilePicture);
        waitUntil("the screen to close", add::isFinishing);

        // C9: the user's family list, read from the server, has the child.
        MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class,
                MemberListActivity.geLaunchIntent(RuntimeEnvironment.getApplication(),
                        MemberProvider.getInstance().getMemberById(String.valueOf(me.id))))
                .setup().get();
        // The list loads from the server, so the test polls until a row reads Lily.
        waitUntil("the list", () -> texts(list.findViewById(R.id.RVMemberList)).contains("Lily"));
    }

    /**
     * Shows that create is refused until both a name and a birthday are present.
     */
    @Test
    public void needsANameAndABirthdayBeforeTheAvatarPage() {
        HomeTestSupport.signIn(HomeTestSupport.newUser());
        AddBabyNewActivity add = Robolectric.buildActivity(AddBabyNewActivity.class).setup().get();

        // An empty form: create must leave the avatar page hidden.
        tap(add, R.id.btn_create);
        assertEquals(View.GONE, add.findViewById(R.id.avatar_layout).getVisibility());

        type(add, R.id.txtName, "Max");
        tap(add, R.id.btn_create);
        // Without a birthday the form stays.
        assertEquals(View.GONE, add.findViewById(R.id.avatar_layout).getVisibility());
        // The form itself must still be showing, so the user can add the birthday.
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_member_layout).getVisibility());
    }
}
