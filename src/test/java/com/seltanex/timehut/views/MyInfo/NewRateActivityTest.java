/*
 * Tests the rating screen opened from the settings. Tapping a star sets the mark and shows the
 * confirm button, and confirming posts "true" and opens FeedbackActivity. The star images follow
 * the tapped count, and skipping posts "false". The server keeps marks as strings in a map keyed
 * by user id, and the tests poll that map until the expected value appears.
 */
package com.seltanex.timehut.views.MyInfo;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.TimelineRoutes;
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** K3: rating posts the mark; a low mark leads to the feedback page, skipping posts "not rated". */
@RunWith(StandInRunner.class)
public class NewRateActivityTest {

    private NewRateActivity open() {
        // Every test opens the screen through the companion factory with "setting" as the source.
        Intent intent = NewRateActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), "setting");
        return Robolectric.buildActivity(NewRateActivity.class, intent).setup().get();
    }

    @Test
    public void ratingPostsTheMark() {
        Accounts.User u = newUser();
        signIn(u);
        NewRateActivity activity = open();

        // After a two-star tap, the confirm button is visible and reads go_to_tucao.
        click(activity, R.id.new_rate_star2);
        TextView confirm = activity.findViewById(R.id.new_rate_confirm_btn);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(activity.getString(R.string.go_to_tucao), confirm.getText().toString());
        click(activity, R.id.new_rate_confirm_btn);

        // Confirming writes "true" for this user, so the poll ends only once the post has reached
        // the server.
        waitUntil("the mark on the server", () -> "true".equals(TimelineRoutes.get().marked.get(u.id)));
        assertTrue(activity.isFinishing());
        // The next started screen is the feedback page.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedStarsShowAsSelected() {
        signIn(newUser());
        NewRateActivity activity = open();

        click(activity, R.id.new_rate_star3);

        // Star ids in order. Tapping the third selects the first three, so i = 2 (star 3) expects
        // the selected image and i = 3 (star 4) expects the unselected one.
        int[] stars = {R.id.new_rate_star1, R.id.new_rate_star2, R.id.new_rate_star3, R.id.new_rate_star4, R.id.new_rate_star5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = activity.findViewById(stars[i]);
            // Images are compared by the resource id each drawable was created from, read through
            // its shadow.
            assertEquals("star " + (i + 1), i < 3 ? R.drawable.rate_star_selected : R.drawable.rate_star_unselected,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void skippingPostsNotRated() {
        Accounts.User u = newUser();
        signIn(u);
        NewRateActivity activity = open();

        click(activity, R.id.new_rate_skip_btn);

        // Skipping writes "false", which tells it apart from no post at all (null).
        waitUntil("the mark on the server", () -> "false".equals(TimelineRoutes.get().marked.get(u.id)));
        assertTrue(activity.isFinishing());
    }
}
