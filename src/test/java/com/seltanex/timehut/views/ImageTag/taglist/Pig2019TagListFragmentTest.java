/*
 * Tests for the tags tab fragment, hosted in a bare FragmentActivity. The current member is set
 * through MemberProvider before the fragment loads, and a TimelineMemberChangeEvent on the default
 * EventBus later moves it to another member. The list shows a header, the member's tags and then
 * suggestions, and tapping a tag starts the tag detail page with a JSON enter bean. The tests read
 * both the bound rows and the adapter's data.
 */
package com.seltanex.timehut.views.ImageTag.taglist;

import static com.seltanex.timehut.views.ImageTag.TagTestSupport.laidOut;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.leo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.photo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.tagOn;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.TagRoutes;
import com.seltanex.timehut.views.ImageTag.tagDetails.NTagDetailActivity;

import com.seltanex.timehut.views.pig2019.events.TimelineMemberChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** F1: the member's tags on the tags tab, and opening one. */
@RunWith(StandInRunner.class)
public class Pig2019TagListFragmentTest {

    /**
     * commitNow adds the fragment synchronously into the activity's content view, so its list can
     * be found right after.
     */
    private RecyclerView showTab(FragmentActivity host) {
        Pig2019TagListFragment fragment = Pig2019TagListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host.findViewById(R.id.tag_list_rv);
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void listsTheChildsTagsAndOpensOne() throws Exception {
        IMember leo = leo();
        MemberProvider.getInstance().setLatestCurrentMemberId(leo.getMId());
        long day = System.currentTimeMillis() / 1000 - 2 * DAY;
        MomentRoutes.Moment a = photo(leo.getBabyId(), day);
        MomentRoutes.Moment b = photo(leo.getBabyId(), day + 60);
        TagRoutes.Tag steps = tagOn(leo.getBabyId(), "First steps", a, b);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = showTab(host);
        // More than two items guarantees that the header, the tag row and at least one suggestion
        // exist before positions 0 to 2 are read.
        waitUntil("the tags", () -> list.getAdapter().getItemCount() > 2);
        laidOut(list);

        View header = list.getChildAt(0);
        // The header text is who_tag formatted with the member's display name.
        assertEquals(Global.getString(R.string.who_tag, leo.getMDisplayName()), text(header, R.id.n_tag_list_header_title_tv).getText().toString());
        View row = list.getChildAt(1);
        assertEquals("First steps", text(row, R.id.n_tag_list_tag_name).getText().toString());
        assertEquals(Global.getString(R.string.res_num, 2, 0), text(row, R.id.n_tag_list_tag_desc).getText().toString());
        // The suggestions follow, without the one the child already has.
        View suggestion = list.getChildAt(2);
        assertEquals("First smile", text(suggestion, R.id.n_tag_list_tag_name).getText().toString());
        assertEquals(Global.getString(R.string.create_tag), text(suggestion, R.id.n_tag_list_tag_desc).getText().toString());

        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NTagDetailActivity.class.getName(), next.getComponent().getClassName());
        // A substring check on the JSON extra, so it depends on the exact form "tagId":"<id>" with
        // no spaces.
        assertTrue(next.getStringExtra("enter_bean").contains("\"tagId\":\"" + steps.id + "\""));
    }

    @Test
    public void choosingAnotherMemberShowsThatMembersTags() throws Exception {
        IMember leo = leo();
        IMember mia = addChild("Mia", "daughter", "2020-01-01");
        MemberProvider.getInstance().setLatestCurrentMemberId(leo.getMId());
        long day = System.currentTimeMillis() / 1000 - 2 * DAY;
        tagOn(leo.getBabyId(), "Beach", photo(leo.getBabyId(), day));
        tagOn(mia.getBabyId(), "Zoo", photo(mia.getBabyId(), day));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = showTab(host);
        NTagListAdapter adapter = (NTagListAdapter) list.getAdapter();
        // getData is null until the first load, and its baby id tells Leo's load apart from Mia's.
        waitUntil("Leo's tags", () -> adapter.getData() != null && adapter.getData().getBabyId() == leo.getBabyId());
        assertEquals("Beach", adapter.getData().getNormalTags().get(0).tag_name);

        EventBus.getDefault().post(new TimelineMemberChangeEvent(mia.getMId()));
        waitUntil("Mia's tags", () -> adapter.getData() != null && adapter.getData().getBabyId() == mia.getBabyId());
        // Members are chosen by member id, while the loaded data is matched by baby id.
        assertEquals(mia.getMId(), adapter.getCurrentMemberId());
        assertEquals(1, adapter.getData().getNormalTagsCount());
        assertEquals("Zoo", adapter.getData().getNormalTags().get(0).tag_name);
    }
}
