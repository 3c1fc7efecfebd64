/*
 * Tests the insurance letter flow. The first test checks that nothing was saved before, that back
 * leaves neither the day screen nor the writing screen, and that the confirm dialog shows the
 * cover left. It then checks that saving stores one insurance letter for the child, revealed after
 * 30 offline days, and marks the insurance as saved. The second test has no children, so the same
 * steps end in a failed upload, a retry button and no letter on the server; back still keeps the
 * upload screen open.
 */
package com.seltanex.timehut.views.letter.upload;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.letter.LetterTestSupport.host;
import static com.seltanex.timehut.views.letter.LetterTestSupport.layout;
import static com.seltanex.timehut.views.letter.LetterTestSupport.lettersBy;
import static com.seltanex.timehut.views.letter.LetterTestSupport.next;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.LetterRoutes;
import com.seltanex.timehut.views.FutureLetter.views.FutureLetterWriteActivity;
import com.seltanex.timehut.views.letter.consignee.InsuranceConfigHelper;
import com.seltanex.timehut.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.timehut.widgets.ConfirmInsuranceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** G2: the insurance letter, which covers the family and can't be left until it is saved. */
@RunWith(StandInRunner.class)
public class LetterInsuranceUploadActivityTest {

    @Test
    public void savesAnInsuranceLetterForTheFamily() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // neverSend is true here and is checked again at the end, where saving the letter has
        // turned it false.
        assertTrue("nothing saved yet", InsuranceConfigHelper.neverSend());

        Activity home = host();
        LetterTimeSettingActivity.launchForInsurance(home);
        LetterTimeSettingActivity time = next(home, LetterTimeSettingActivity.class);
        // onBackPressed is called directly so the test can see whether the screen refuses to
        // finish.
        time.onBackPressed();
        assertFalse("the first insurance letter can't be left", time.isFinishing());
        // Unlike the ordinary flow, Next is enabled without any date, because delivery depends on
        // 30 offline days.
        assertTrue("it is sent after 30 days offline", time.findViewById(R.id.btnNext).isEnabled());
        click(time, R.id.btnNext);

        FutureLetterWriteActivity write = next(time, FutureLetterWriteActivity.class);
        // The writing screen fetches the insurance rules in the background, so the test waits for
        // the model before opening the dialog.
        waitUntil("the insurance rules", () -> InsuranceConfigHelper.getModel() != null);
        // Laying the editor out makes its rows exist before back and save are tried.
        layout(write.richEditorView.recyclerView);
        write.onBackPressed();
        assertFalse(write.isFinishing());
        // textView is the save action view in this screen's menu, where the ordinary letter uses
        // textView2.
        shadowOf(write).getOptionsMenu().findItem(R.id.textView).getActionView().performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue("asked to confirm the cover", confirm instanceof ConfirmInsuranceDialog);
        // One member (the son) is insured: 50k of 300k, 250k left.
        assertEquals("25" + app().getString(R.string.insurance_amount_unit),
                ((TextView) confirm.findViewById(R.id.tvLeftAmount)).getText().toString());
        // Saving from the dialog is what starts the upload screen.
        confirm.findViewById(R.id.btnSave).performClick();
        idle();

        LetterInsuranceUploadActivity upload = next(write, LetterInsuranceUploadActivity.class);
        waitUntil("the letter on the server", () -> lettersBy(u.id).size() == 1);
        LetterRoutes.Letter letter = lettersBy(u.id).get(0);
        assertTrue(letter.insurance);
        // revealOfflineDays is an Integer, so the expected 30 is boxed for assertEquals to match.
        assertEquals(Integer.valueOf(30), letter.revealOfflineDays);
        assertEquals(1, letter.receivers.size());
        // The receiver's userId is a number while getMId gives a string, so the id is parsed
        // before comparing.
        assertEquals(Long.parseLong(leo.getMId()), letter.receivers.get(0).userId);
        waitUntil("the saved screen", () -> upload.findViewById(R.id.btnDone).getVisibility() == View.VISIBLE);
        // One unit stands for ten thousand: the 250k left read as 25 in the dialog, and the 50k
        // cover reads as 5 here.
        assertEquals("5" + app().getString(R.string.insurance_amount_unit),
                ((TextView) upload.findViewById(R.id.tvAmount)).getText().toString());
        assertFalse("saved once", InsuranceConfigHelper.neverSend());
        // Done closes the saved screen.
        click(upload, R.id.btnDone);
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aLetterToNobodyIsRefused() {
        Accounts.User u = newUser();
        signIn(u);

        Activity home = host();
        LetterTimeSettingActivity.launchForInsurance(home);
        LetterTimeSettingActivity time = next(home, LetterTimeSettingActivity.class);
        // The insurance flow needs no date pick, so Next goes straight on to writing.
        click(time, R.id.btnNext);
        FutureLetterWriteActivity write = next(time, FutureLetterWriteActivity.class);
        shadowOf(write).getOptionsMenu().findItem(R.id.textView).getActionView().performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The dialog is confirmed even with no one to cover, so the refusal comes from the server.
        confirm.findViewById(R.id.btnSave).performClick();
        idle();

        // Without family there is nobody to cover: the server keeps nothing and the letter can be retried.
        LetterInsuranceUploadActivity upload = next(write, LetterInsuranceUploadActivity.class);
        waitUntil("the failure", () -> upload.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.upload_timecapsule_failed), ((TextView) upload.findViewById(R.id.tvHint)).getText().toString());
        assertTrue(lettersBy(u.id).isEmpty());
        // Back on the failed screen still keeps it open, as the letter is not saved.
        upload.onBackPressed();
        assertFalse(upload.isFinishing());
    }
}
