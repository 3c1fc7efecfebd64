/*
 * Tests the ordinary future-letter flow. The first test picks a delivery day ten years ahead,
 * chooses two children, types the letter and sends it. It then checks that the server holds one
 * letter per child with that day and that text, and that the upload screen shows success. Each
 * screen is reached through next(), which builds the activity the previous screen started, so the
 * steps must run in this order. The second test opens the writing screen directly with an empty
 * body and checks that sending is refused with a toast and that nothing reaches the server.
 */
package com.seltanex.timehut.views.letter.time;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.letter.LetterTestSupport.host;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.clickRowWithText;
import static com.seltanex.timehut.views.letter.LetterTestSupport.lettersBy;
import static com.seltanex.timehut.views.letter.LetterTestSupport.next;
import static com.seltanex.timehut.views.letter.LetterTestSupport.pickDate;
import static com.seltanex.timehut.views.letter.LetterTestSupport.typeLetter;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.LetterRoutes;
import com.seltanex.timehut.views.FutureLetter.views.FutureLetterWriteActivity;
import com.seltanex.timehut.views.letter.consignee.LetterConsigneeSettingActivity;
import com.seltanex.timehut.views.letter.upload.LetterUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/** G1: a letter to children, from the delivery day through the recipients and the writing to sending. */
@RunWith(StandInRunner.class)
public class LetterTimeSettingActivityTest {

    @Test
    public void writesAndSendsALetterToTwoChildren() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        addChild("Mia", "daughter", "2020-02-02");
        // Ten years ahead keeps the chosen day in the future whenever the test runs.
        int year = LocalDate.now().getYear() + 10;

        Activity home = host();
        LetterTimeSettingActivity.launchActivity(home);
        LetterTimeSettingActivity time = next(home, LetterTimeSettingActivity.class);
        // Next starts disabled; the date pick below is what should enable it.
        assertFalse("no day chosen yet", time.findViewById(R.id.btnNext).isEnabled());
        click(time, R.id.tvSendTime);
        // pickDate takes months from 1 to 12, so 6 means June, and the label then reads
        // year-06-01.
        pickDate(year, 6, 1);
        assertEquals(year + "-06-01", ((TextView) time.findViewById(R.id.tvSendTime)).getText().toString());
        click(time, R.id.btnNext);

        LetterConsigneeSettingActivity who = next(time, LetterConsigneeSettingActivity.class);
        clickRowWithText(who.findViewById(R.id.RV), "Leo(" + StringHelper.getMemberInternationalizingRelation(null, null, "son") + ")");
        clickRowWithText(who.findViewById(R.id.RV), "Mia(" + StringHelper.getMemberInternationalizingRelation(null, null, "daughter") + ")");
        click(who, R.id.btnNext);
        // Next on the recipient screen finishes both that screen and the earlier day screen.
        assertTrue(who.isFinishing());
        assertTrue("the day screen closes with the flow", time.isFinishing());

        FutureLetterWriteActivity write = next(who, FutureLetterWriteActivity.class);
        // typeLetter lays the editor out first, so that its rows and the text block inside them
        // exist.
        typeLetter(write.richEditorView.recyclerView, "Dear Leo and Mia");
        // textView2 is the send action in the writing screen's menu; it is a custom action view,
        // so the click goes to that view.
        shadowOf(write).getOptionsMenu().findItem(R.id.textView2).getActionView().performClick();
        idle();

        LetterUploadActivity upload = next(write, LetterUploadActivity.class);
        // Two recipients give two letters, one per child; the upload runs in the background, so
        // the test polls for them.
        waitUntil("the letters on the server", () -> lettersBy(u.id).size() == 2);
        // The first letter is checked against Leo, whose row was tapped first.
        LetterRoutes.Letter letter = lettersBy(u.id).get(0);
        assertEquals(leo.getBabyId(), letter.babyId);
        assertEquals(LocalDate.of(year, 6, 1), letter.revealOn);
        assertTrue(letter.content, letter.content.contains("Dear Leo and Mia"));
        // The home button appearing marks the end of the upload; the hint text and the hidden
        // retry button then confirm it succeeded.
        waitUntil("the sent screen", () -> upload.findViewById(R.id.btnToHome).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.letter_uploaded), ((TextView) upload.findViewById(R.id.tvHint)).getText().toString());
        assertEquals(View.GONE, upload.findViewById(R.id.btnRetry).getVisibility());
    }

    @Test
    public void anEmptyLetterIsNotSent() {
        Accounts.User u = newUser();
        signIn(u);
        IMember mia = addChild("Mia", "daughter", "2020-02-02");
        TimeCapsule tc = TimeCapsuleFactory.createNewTimeCapsule();
        // 365 days in milliseconds puts the reveal day about a year ahead, so the day is valid and
        // only the empty body can be refused.
        tc.reveal_on = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        tc.to_members = new ArrayList<>(Collections.singletonList(mia));

        Activity home = host();
        // The empty string is the letter's starting content.
        FutureLetterWriteActivity.launchEditActivity(home, tc, "");
        FutureLetterWriteActivity write = next(home, FutureLetterWriteActivity.class);
        shadowOf(write).getOptionsMenu().findItem(R.id.textView2).getActionView().performClick();
        idle();

        assertEquals(app().getString(R.string.prompt_content_empty), latestToast());
        assertFalse(write.isFinishing());
        // Nothing was sent, so the server holds no letters for this user.
        assertTrue(lettersBy(u.id).isEmpty());
    }
}
