/*
 * Checks that pressing back on the letter upload page while the letter is still being sent stops
 * the plane animation. The test signs in a new user and builds a time capsule addressed to one new
 * child. Inside a block synchronized on server(), it launches the upload page, presses back and
 * destroys the page. It then advances the main looper and checks whether the plane view still
 * moves.
 */
package com.seltanex.timehut.views.letter.upload;

import static com.seltanex.timehut.views.auth.AuthTestSupport.server;
import static com.seltanex.timehut.views.letter.LetterTestSupport.host;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.moment.TimeCapsuleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Sending a letter to a child, and leaving the page while it is on its way. */
@RunWith(StandInRunner.class)
public class LetterUploadActivityTest {

    @Test
    public void backDuringTheUploadStopsThePlane() {
        signIn(newUser());
        TimeCapsule tc = TimeCapsuleFactory.createNewTimeCapsule();
        // The capsule's recipients are just the one child just added to the signed-in user's
        // family.
        tc.to_members = new ArrayList<>(Collections.singletonList(addChild("Mia", "daughter", "2020-02-02")));

        Activity home = host();
        // While the test holds the server it answers nothing, so the letter stays on its way.
        synchronized (server()) {
            LetterUploadActivity.launchActivity(home, tc);
            // The page is built from the intent that launchActivity started on the host, so it
            // receives the capsule as a real launch would; setup() carries it through create,
            // start and resume.
            ActivityController<LetterUploadActivity> upload = Robolectric.buildActivity(LetterUploadActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            View plane = upload.get().findViewById(R.id.ivPlane);
            upload.get().onBackPressed();
            upload.pause().stop().destroy();

            // The offset is read after destroy, and the looper is then advanced by 200 ms: an
            // animator still running would move the plane in that time.
            float y = plane.getTranslationY();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // A delta of 0f asks for exact equality, so any movement at all fails the test.
            assertEquals("the closed page's plane stands still", y, plane.getTranslationY(), 0f);
        }
    }
}
