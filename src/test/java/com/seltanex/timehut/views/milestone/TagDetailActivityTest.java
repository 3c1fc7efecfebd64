/*
 * Drives the tag detail page: showing a tag's days and liking it, writing a caption for one day,
 * and deleting the tag from the menu. Each test makes a child with leo(), photos with photo() and
 * a tag over them with tagOn(). It opens the page through open(), then clicks views and polls the
 * server's tag records with waitUntil until the change arrives. Reads of the server's records are
 * synchronized on tags().
 */
package com.seltanex.timehut.views.milestone;

import static com.seltanex.timehut.views.ImageTag.TagTestSupport.enterInTagDialog;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.laidOut;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.leo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.photo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.records;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.tagOn;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.tags;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.TagRoutes;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** F4: a tag's page with its days, likes, day captions and deleting the tag. */
@RunWith(StandInRunner.class)
public class TagDetailActivityTest {

    /**
     * Launches the page for the given tag and child, passing -1 as the last argument, and takes
     * the started activity. It returns only once mTagDetail is non-null; the idle() after that
     * lets the views bound from it settle before the caller reads them.
     */
    private TagDetailActivity open(TagRoutes.Tag t, IMember child) throws Exception {
        TagDetailActivity.launchActivity(host(), TagEntity.newBuilder().tag_id(t.id).tag_name(t.name).build(), child.getBabyId(), -1);
        TagDetailActivity activity = startedActivity(TagDetailActivity.class);
        waitUntil("the tag's moments", () -> activity.mTagDetail != null);
        idle();
        return activity;
    }

    @Test
    public void showsTheDaysAndLikesTheTag() throws Exception {
        IMember leo = leo();
        // Timestamps are in epoch seconds, and the two photos lie five days and one day back. The
        // count of 5 below is the header plus a title and a photo for each of the 2 days: 1 + 2 ×
        // 2.
        long now = System.currentTimeMillis() / 1000;
        MomentRoutes.Moment older = photo(leo.getBabyId(), now - 5 * DAY);
        MomentRoutes.Moment newer = photo(leo.getBabyId(), now - DAY);
        TagRoutes.Tag beach = tagOn(leo.getBabyId(), "Beach", older, newer);

        TagDetailActivity activity = open(beach, leo);
        RecyclerView list = laidOut(activity.findViewById(R.id.tag_detail_rv));
        View header = list.getChildAt(0);
        assertEquals("Beach", ((TextView) header.findViewById(R.id.tag_detail_header_name_tv)).getText().toString());
        // The count line is res_num formatted with 2 (the tag's two photos) and 0.
        assertEquals(Global.getString(R.string.res_num, 2, 0), ((TextView) header.findViewById(R.id.tag_detail_header_count_tv)).getText().toString());
        // Header, then for each day its title and its one photo.
        assertEquals(5, list.getAdapter().getItemCount());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tag_detail_social_view).getVisibility());
        activity.findViewById(R.id.babybook_social_likeBtn).performClick();
        waitUntil("the like on the server", () -> {
            // The attrs key is the tag id and the baby id joined by an underscore, e.g. tag id
            // then "_" then Leo's baby id. The like is found once the current user's id is in its
            // likes.
            synchronized (tags()) {
                return tags().attrs.get(beach.id + "_" + leo.getBabyId()).likes.contains(UserProvider.getUserId());
            }
        });
        // The label is only updated after the server answers, so it is polled; " · 1" is the
        // separator followed by the single like.
        waitUntil("the like count", () -> " · 1".contentEquals(((TextView) activity.findViewById(R.id.babybook_social_like_count_tv)).getText()));
    }

    @Test
    public void writesACaptionForADay() throws Exception {
        IMember leo = leo();
        MomentRoutes.Moment m = photo(leo.getBabyId(), System.currentTimeMillis() / 1000 - 2 * DAY);
        TagRoutes.Tag zoo = tagOn(leo.getBabyId(), "Zoo", m);

        TagDetailActivity activity = open(zoo, leo);
        RecyclerView list = laidOut(activity.findViewById(R.id.tag_detail_rv));
        // Child 1 is the first row after the header, the single day's row. With no caption saved
        // yet, its caption field shows the add_tag_desc prompt.
        TextView caption = list.getChildAt(1).findViewById(R.id.tv_add_des);
        assertEquals(Global.getString(R.string.add_tag_desc), caption.getText().toString());
        caption.performClick();
        // The click opens the tag text dialog, and the helper types the caption into it and
        // confirms.
        enterInTagDialog("Saw the lions");

        waitUntil("the caption on the server", () -> {
            synchronized (tags()) {
                TagRoutes.Attr a = tags().attrs.get(zoo.id + "_" + leo.getBabyId());
                // The attribute entry may be absent until the server stores the first caption for
                // this tag and child, so the null check keeps the poll from throwing. The caption
                // is searched by value, so the day key it is filed under does not matter here.
                return a != null && a.dayDesc.containsValue("Saw the lions");
            }
        });
        // The same TextView is read again, so the row must update in place after the server
        // accepts the caption.
        waitUntil("the caption on the screen", () -> "Saw the lions".contentEquals(caption.getText()));
    }

    @Test
    public void deletingTheTagClosesThePage() throws Exception {
        IMember leo = leo();
        MomentRoutes.Moment m = photo(leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);
        TagRoutes.Tag cake = tagOn(leo.getBabyId(), "Cake", m);

        TagDetailActivity activity = open(cake, leo);
        // Deleting asks for confirmation first; idle() lets the dialog appear before the latest
        // dialog is taken and its positive button pressed.
        shadowOf(activity).clickMenuItem(R.id.delete_tag);
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the page to close", activity::isFinishing);
        // The server marks the tag deleted and keeps no record linking it to Leo.
        assertTrue(cake.deleted);
        assertTrue(records(cake, leo.getBabyId()).isEmpty());
        // The photo stays in the album.
        assertTrue(MomentRoutes.get().moment(m.id).active);
    }
}
