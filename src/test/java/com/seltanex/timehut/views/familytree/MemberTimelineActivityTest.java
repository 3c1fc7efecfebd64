/*
 * Checks that the member timeline screen loads one member's moments from the server and lists
 * them. The test signs in a new user and adds a member. It posts a picture moment and a text
 * moment for that member through the family HTTP helper, then opens the timeline for that member.
 * It waits for three rows and a hidden empty-state text, then lays the list out so the diary's
 * text can be found among the bound rows.
 */
package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.addMember;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.launched;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.familytree.memberlist.MemberTimelineActivity;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** C12: a member's timeline shows the member's albums and diaries from the server. */
@RunWith(StandInRunner.class)
public class MemberTimelineActivityTest {

    @Test
    public void showsTheMembersAlbumsAndDiaries() {
        Accounts.User me = HomeTestSupport.newUser();
        HomeTestSupport.signIn(me);
        IMember amy = addMember("Amy", "daughter", "2020-02-02");

        // A photo album and a diary of Amy, as another phone of the family posted them.
        assertEquals(200, FamilyHttp.postJson("moments", "{\"baby_id\":\"" + amy.getBabyId() + "\",\"event_caption\":\"At the park\","
                + "\"moment\":{\"type\":\"picture\",\"picture\":\"http://127.0.0.1/p.jpg\",\"taken_at_gmt\":1600000000}}"));
        // The second post is a text moment with no caption; its content is the text searched for
        // at the end.
        assertEquals(200, FamilyHttp.postJson("moments", "{\"baby_id\":\"" + amy.getBabyId() + "\","
                + "\"moment\":{\"type\":\"text\",\"content\":\"Her first word\",\"taken_at_gmt\":1650000000}}"));

        // The activity is built from the intent that launchActivity starts for Amy, and setup
        // takes it up to resumed.
        MemberTimelineActivity timeline = Robolectric.buildActivity(MemberTimelineActivity.class, launched(host -> MemberTimelineActivity.launchActivity(host, amy, null))).setup().get();
        assertEquals("Amy", timeline.getTitle().toString());
        RecyclerView list = timeline.findViewById(R.id.member_timeline_rv);
        // An album, a diary and the closing row.
        waitUntil("the albums", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, timeline.findViewById(R.id.member_timeline_empty_tv).getVisibility());
        // Rows are bound only during layout, so the list is measured and laid out by hand, 5000
        // pixels tall so that all three rows fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // This is polled too, since the diary's text may bind after the first layout pass.
        waitUntil("the diary's text", () -> texts(list).contains("Her first word"));
    }
}
