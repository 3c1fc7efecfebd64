/*
 * Tests for the single-photo editor that AddTagActivity opens from its grid of picked moments.
 * Each test signs in a new user, adds a child and makes NMoments from photo files, then launches
 * AddTagActivity from a bare activity. Each next screen is built from the intent the previous one
 * started for result. The edits are checked on the NMoment objects the test still holds, so the
 * tests rely on the editor writing back into them, and on the grid's photo count.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** E3: picked photos are edited one by one before the upload: a caption, and one dropped. */
@RunWith(StandInRunner.class)
public class UploadEditActivityTest {

    @Test
    public void captionsOnePhotoAndDropsTheOther() throws Exception {
        signIn(newUser());
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // Milliseconds, because moment builds a Date from this value; the L makes the product a
        // long.
        long day = System.currentTimeMillis() - 24 * 3600 * 1000L;
        List<NMoment> picked = new ArrayList<>();
        picked.add(moment(leo, "IMG_4001.jpg", day));
        picked.add(moment(leo, "IMG_4002.jpg", day + 60000));

        AppCompatActivity grid = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddTagActivity.launchActivity(grid, picked, null);
        AddTagActivity edit = Robolectric.buildActivity(AddTagActivity.class,
                shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();
        photoCell(edit, 0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull("the single-photo editor", opened);
        UploadEditActivity editor = Robolectric.buildActivity(UploadEditActivity.class, opened.intent).setup().get();
        TextView title = editor.findViewById(R.id.tvTitle);
        // The title reads position/total, here the first of two.
        assertEquals("1/2", title.getText().toString());

        ((EditText) editor.findViewById(R.id.etDesc)).setText("First steps");
        ((androidx.viewpager.widget.ViewPager) editor.findViewById(R.id.vpBigShow)).setCurrentItem(1);
        idle();
        assertEquals("2/2", title.getText().toString());
        editor.findViewById(R.id.btnDelete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.simple_two_btn_confirm).performClick();
        idle();
        // After the second photo is deleted, one photo is left, shown as 1/1.
        assertEquals("1/1", title.getText().toString());
        editor.findViewById(R.id.btnDone).performClick();
        idle();

        waitUntil("the list of picked photos to follow", () -> Global.getString(R.string.picture_num, 1)
                .equals(((TextView) edit.findViewById(R.id.num_tv)).getText().toString()));
        assertEquals("First steps", picked.get(0).content);
    }

    @Test
    public void aClearedCaptionIsRemoved() throws Exception {
        signIn(newUser());
        IMember leo = addChild("Leo", "son", "2019-05-01");
        List<NMoment> picked = new ArrayList<>();
        picked.add(moment(leo, "IMG_4003.jpg", System.currentTimeMillis() - 24 * 3600 * 1000L));

        AppCompatActivity grid = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddTagActivity.launchActivity(grid, picked, null);
        AddTagActivity edit = Robolectric.buildActivity(AddTagActivity.class,
                shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();
        photoCell(edit, 0).performClick();
        UploadEditActivity editor = Robolectric.buildActivity(UploadEditActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        // The photo is public, and the privacy button says so.
        assertEquals(Global.getString(R.string.rdo_visibility_public),
                ((TextView) editor.findViewById(R.id.btnPrivacy)).getText().toString());

        EditText caption = editor.findViewById(R.id.etDesc);
        caption.setText("First steps");
        caption.setText("");
        editor.findViewById(R.id.btnDone).performClick();
        idle();

        assertEquals("", picked.get(0).content);
    }

    /**
     * setPrivacy returns the moment, so the chain hands back the public moment that the privacy
     * check expects.
     */
    private static NMoment moment(IMember member, String name, long taken) throws Exception {
        return NMomentFactory.getInstance().createMoment(member.getBabyId(), photoFile(name, 1000).getPath(), 0,
                new Date(taken), "mom", 800, 600, null).setPrivacy("public");
    }

    /** A photo of the first day's row, the list laid out first. */
    private static View photoCell(AddTagActivity edit, int index) {
        // The outer list has one row per day, and each row holds an inner list with the same id.
        // Both lists are laid out so that getChildAt finds the cells, and index counts within the
        // first day's row.
        RecyclerView days = edit.findViewById(R.id.album_rv);
        layout(days);
        RecyclerView photos = days.getChildAt(0).findViewById(R.id.album_rv);
        layout(photos);
        return photos.getChildAt(index);
    }

    /**
     * Width exactly 1080 and height at most 1920. The layout height is at least 1, so a list that
     * measures empty still gets a frame.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1));
    }
}
