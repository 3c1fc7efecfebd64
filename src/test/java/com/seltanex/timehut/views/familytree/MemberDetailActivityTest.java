/*
 * Opens the page of a grandpa added to the signed-in user's family, then adds a phone number for
 * him through the dialog screen the page starts. The number is checked first in the server's
 * record of the member, then on the page that stayed open, so the page must pick up the change
 * without being rebuilt.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.tap;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.addMember;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.started;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.startedOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;
import com.seltanex.timehut.views.familytree.views.MemberDetailActivity;
import com.seltanex.timehut.views.familytree.views.dialog.MemberPhoneAddDialog;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** C11: a member's page, and keeping a phone number for a member without one. */
@RunWith(StandInRunner.class)
public class MemberDetailActivityTest {

    @Test
    public void showsTheMemberAndKeepsAPhoneNumber() {
        Accounts.User me = HomeTestSupport.newUser();
        HomeTestSupport.signIn(me);
        IMember joe = addMember("Joe", "grandpa", "1950-01-02");

        // babybook://users/{id} opens the page with the member's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("id", joe.getMId());
        MemberDetailActivity page = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        assertEquals("Joe", ((TextView) page.findViewById(R.id.member_detail_name_tv)).getText().toString());
        // The family title fills in later than the name, so it is waited for instead of read
        // straight away.
        waitUntil("Joe's family", () -> ((TextView) page.findViewById(R.id.family_title_tv)).getText().toString().contains("(1)"));

        tap(page, R.id.layoutMultiPhone);
        // MemberPhoneAddDialog is an activity started by the tap, so the test builds it from the
        // intent the page sent.
        Intent dialogIntent = startedOf(started(page), MemberPhoneAddDialog.class);
        assertNotNull(dialogIntent);
        MemberPhoneAddDialog dialog = Robolectric.buildActivity(MemberPhoneAddDialog.class, dialogIntent).setup().get();
        type(dialog, R.id.member_phone_add_dialog_phone, "13912345678");
        tap(dialog, R.id.member_phone_add_dialog_phone_btn);

        // entity gives the server's record of Joe as seen from my account; reserved_phones must
        // equal a one-item list holding exactly this number.
        waitUntil("the phone on the server", () -> Collections.singletonList("13912345678")
                .equals(FamilyRoutes.get().entity(me.id, Accounts.get().users.get(Long.parseLong(joe.getMId()))).get("reserved_phones")));
        // The page that stayed open must show the number once the dialog's change reaches it.
        waitUntil("the page to show it", () -> ((TextView) page.findViewById(R.id.member_detail_multi_phone_tv))
                .getText().toString().equals("13912345678"));
    }
}
