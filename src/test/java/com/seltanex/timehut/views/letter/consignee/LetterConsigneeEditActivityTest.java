/*
 * Tests the screen where a letter recipient's phone and mail are entered. The first test goes from
 * a letter's recipient list to Leo's edit screen, opens the phone and mail fields by tapping their
 * labels, and saves. It then checks the inbox that LetterInboxHelper keeps for Leo, and finishes
 * the recipient list to see Leo added to the time capsule. The second test opens Mia's edit screen
 * directly. It shows that an invalid mail is refused with a toast, then feeds a contact-pick
 * result back into the phone field.
 */
package com.seltanex.timehut.views.letter.consignee;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.letter.LetterTestSupport.host;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.clickRowWithText;
import static com.seltanex.timehut.views.letter.LetterTestSupport.next;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.LetterInboxHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.familytree.create.views.GetContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** G3: choosing a recipient asks where letters to them also go (phone, mail). */
@RunWith(StandInRunner.class)
public class LetterConsigneeEditActivityTest {

    @Test
    public void savesARecipientsPhoneAndMail() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        TimeCapsule tc = TimeCapsuleFactory.createNewTimeCapsule();

        // host() is a plain activity that only serves as a starting point, so next() can find the
        // intent that launchActivity started from it.
        Activity letter = host();
        LetterConsigneeSettingActivity.launchActivity(letter, tc, false);
        LetterConsigneeSettingActivity who = next(letter, LetterConsigneeSettingActivity.class);
        // Rows are matched by their visible text: the name followed by the localized relation in
        // brackets.
        clickRowWithText(who.findViewById(R.id.RV), leoRow());

        LetterConsigneeEditActivity edit = next(who, LetterConsigneeEditActivity.class);
        // The phone field starts hidden; tapping tvPhone below is what reveals it before typing.
        assertEquals(View.GONE, edit.findViewById(R.id.layoutEditPhone).getVisibility());
        click(edit, R.id.tvPhone);
        type(edit, R.id.etPhone, "5551234");
        click(edit, R.id.tvMail);
        type(edit, R.id.etMail, "leo@example.com");
        click(edit, R.id.btnSave);
        assertTrue(edit.isFinishing());

        LetterInboxHelper.Inbox inbox = LetterInboxHelper.getInbox(leo.getMId());
        assertNotNull(inbox);
        assertEquals("5551234", inbox.phone);
        assertEquals("leo@example.com", inbox.mail);
        // The saved area code is whatever the screen showed by default, since the test never
        // changes it.
        assertEquals(((TextView) edit.findViewById(R.id.tv_area_code)).getText().toString(), inbox.phoneCode);

        // Done hands the choice back to the letter.
        shadowOf(who).getOptionsMenu().findItem(R.id.textView).getActionView().performClick();
        idle();
        assertTrue(who.isFinishing());
        // Only Leo's row was tapped, so exactly one member is handed back.
        assertEquals(1, tc.to_members.size());
        assertEquals(leo.getMId(), tc.to_members.get(0).getMId());
    }

    @Test
    public void aWrongMailIsNotSavedAndAContactFillsThePhone() {
        Accounts.User u = newUser();
        signIn(u);
        IMember mia = addChild("Mia", "daughter", "2020-02-02");

        Activity recipients = host();
        LetterConsigneeEditActivity.launchActivity(recipients, mia);
        LetterConsigneeEditActivity edit = next(recipients, LetterConsigneeEditActivity.class);
        click(edit, R.id.tvMail);
        type(edit, R.id.etMail, "not a mail");
        click(edit, R.id.btnSave);
        // The message is read from resources, so the check holds in any locale.
        assertEquals(app().getString(R.string.invalid_email_tips), latestToast());
        assertFalse(edit.isFinishing());
        // The save was refused, so either there is no inbox yet or its mail is still null.
        assertTrue(LetterInboxHelper.getInbox(mia.getMId()) == null || LetterInboxHelper.getInbox(mia.getMId()).mail == null);

        // The contacts permission is granted before the contact button is tapped, so the picker
        // below is expected to open.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(edit, R.id.tvPhone);
        click(edit, R.id.btnContact);
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull("the contact picker", picker);
        assertEquals(GetContactActivity.class.getName(), picker.intent.getComponent().getClassName());
        Intent data = new Intent();
        data.putExtra("name", "Mia");
        data.putExtra("phone", "5559876");
        // receiveResult delivers the data as if GetContactActivity had returned it; the screen
        // then fills the phone field from the "phone" extra.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, data);
        idle();
        assertEquals("5559876", ((EditText) edit.findViewById(R.id.etPhone)).getText().toString());
    }

    private static String leoRow() {
        // Builds the row label the way the screen shows it: "Leo(" plus the localized word for son
        // plus ")".
        return "Leo(" + StringHelper.getMemberInternationalizingRelation(null, null, "son") + ")";
    }
}
