/*
 * Tests for the height detail screen and for the screen that records a new height. Each test seeds
 * height records on the server with height(), builds the activity from its launch intent and waits
 * for the server tag shell and the list view. The unit is a saved setting that TagUtil keeps
 * across tests, so most tests set centimetres first, and the inch test sets it back at its end.
 * Saving is checked both on the server records and on the reloaded detail title.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance;

import static com.seltanex.timehut.views.ImageTag.TagTestSupport.height;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.heightTag;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.laidOut;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.leo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.records;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.ImageTag.tagInstance.height.HeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** F5 and F6: the height records with their chart, switching the unit, and recording a height. */
@RunWith(StandInRunner.class)
public class HeightDetailActivityTest {

    /**
     * Builds the activity directly, and setup runs it through to resumed. It waits until
     * getServerTagShell returns data and height_rv exists, then idles so pending main-thread work
     * can bind the loaded records.
     */
    private HeightDetailActivity open(IMember child) throws Exception {
        HeightDetailActivity activity = Robolectric.buildActivity(HeightDetailActivity.class,
                HeightDetailActivity.getLaunchIntent(host(), child.getBabyId())).setup().get();
        waitUntil("the records", () -> activity.getServerTagShell() != null && activity.findViewById(R.id.height_rv) != null);
        idle();
        return activity;
    }

    /**
     * The record list laid out, so that getChildAt returns bound rows.
     */
    private static RecyclerView recordList(HeightDetailActivity activity) {
        return laidOut(activity.findViewById(R.id.height_rv));
    }

    @Test
    public void showsTheHeightsAndSwitchesToInches() throws Exception {
        IMember leo = leo();
        TagUtil.saveHeightUnit(TagUtil.UNIT_CM);
        long now = System.currentTimeMillis() / 1000;
        height(leo.getBabyId(), 75f, now - 60 * DAY);
        height(leo.getBabyId(), 80f, now - DAY);

        HeightDetailActivity activity = open(leo);
        assertEquals("Height 80 cm", ((TextView) activity.findViewById(R.id.tag_height_detail_family_tree_title)).getText().toString());
        RecyclerView list = recordList(activity);
        // The chart, then the newest record first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("80 cm", ((TextView) list.getChildAt(1).findViewById(R.id.tv_record_value)).getText().toString());
        assertEquals("75 cm", ((TextView) list.getChildAt(2).findViewById(R.id.tv_record_value)).getText().toString());

        // The chart row's second unit option switches the saved unit to inches.
        list.getChildAt(0).findViewById(R.id.unit_spinner_second_tv).performClick();
        idle();
        assertEquals(TagUtil.UNIT_INCH, TagUtil.getHeightUnit());
        // Laid out again so the rows show the values rebound in the new unit.
        list = recordList(activity);
        // 80 cm / 2.54 = 31.496 inches, shown to one decimal as 31.5.
        assertEquals("31.5 inch", ((TextView) list.getChildAt(1).findViewById(R.id.tv_record_value)).getText().toString());
        // Centimetres are restored for the tests that follow, since the setting outlives this
        // test.
        TagUtil.saveHeightUnit(TagUtil.UNIT_CM);
    }

    @Test
    public void recordsANewHeight() throws Exception {
        IMember leo = leo();
        TagUtil.saveHeightUnit(TagUtil.UNIT_CM);
        height(leo.getBabyId(), 75f, System.currentTimeMillis() / 1000 - 30 * DAY);

        HeightDetailActivity detail = open(leo);
        detail.findViewById(R.id.tag_height_detail_family_tree_btn).performClick();
        HeightAndWeightFamilyRecordActivity record = startedActivity(HeightAndWeightFamilyRecordActivity.class);
        ((EditText) record.findViewById(R.id.height_weight_group_ev1)).setText("82.5");
        shadowOf(record).clickMenuItem(R.id.menu_save_btn);

        // Finishing marks the end of the save, so the server checks below run only once it is
        // done.
        waitUntil("the record to be saved", record::isFinishing);
        assertEquals(2, records(heightTag(), leo.getBabyId()).size());
        assertEquals("82.5", records(heightTag(), leo.getBabyId()).get(0).value());
        // The detail screen reloads and shows it first.
        waitUntil("the new height on the detail screen",
                () -> "Height 82.5 cm".contentEquals(((TextView) detail.findViewById(R.id.tag_height_detail_family_tree_title)).getText()));
    }

    @Test
    public void aRecordNeedsAValue() throws Exception {
        IMember leo = leo();
        height(leo.getBabyId(), 75f, System.currentTimeMillis() / 1000 - 30 * DAY);
        HeightDetailActivity detail = open(leo);
        detail.findViewById(R.id.tag_height_detail_family_tree_btn).performClick();
        HeightAndWeightFamilyRecordActivity record = startedActivity(HeightAndWeightFamilyRecordActivity.class);
        // Snapshot of the request count, so that served only looks at requests made after this
        // point.
        int since = requestCount();

        shadowOf(record).clickMenuItem(R.id.menu_save_btn);
        idle();

        assertEquals(Global.getString(R.string.tags_value_invalid), latestToast());
        assertFalse(served(since, "POST tagging_records"));
        assertFalse(record.isFinishing());
    }
}
