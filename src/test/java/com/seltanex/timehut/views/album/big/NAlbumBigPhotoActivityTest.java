/*
 * Robolectric tests of the full-screen photo viewer, always reached the way a user does: the album
 * page is opened and its first photo tapped. One test likes, comments on and stars a photo and
 * checks each change in MomentRoutes; another deletes a photo after confirming and expects the
 * viewer to move to the remaining one. The third uploads a real file through the upload service,
 * loads its thumbnail from StandInServer's url and saves the photo to the phone, comparing bytes
 * with the source file. Moment and comment records are read under the MomentRoutes lock, and menu
 * entries are found by their icon resource.
 */
package com.seltanex.timehut.views.album.big;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static com.seltanex.timehut.uploader.UploadTestSupport.runStartedUploadService;
import static com.seltanex.timehut.uploader.UploadTestSupport.serverMoment;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.find;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.photo;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.models.UploadTokenFile;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.StandInServer;
import com.seltanex.timehut.views.album.BottomMenuDialog;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.seltanex.timehut.views.babybook.widget.ThreePhotosView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

/** D2 and D3: a photo of an album full screen, liked, commented, starred, deleted and saved to the phone. */
@RunWith(StandInRunner.class)
public class NAlbumBigPhotoActivityTest {

    @Test
    public void likesCommentsAndStarsAPhoto() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        long day = System.currentTimeMillis() / 1000 - 3 * DAY;
        MomentRoutes.Moment first = photo(u, leo.getBabyId(), day);
        // A second photo is added so the album has more than one moment; the viewer must still
        // open on the first.
        photo(u, leo.getBabyId(), day + 60);

        NAlbumBigPhotoActivity viewer = openFirstPhoto(first);
        assertEquals(first.id, viewer.getEnterBean().getMomentByIndex(viewer.getCurrentVPIndex()).id);

        // Like.
        viewer.findViewById(R.id.babybook_social_likeBtn).performClick();
        // The like is counted among active like records for this moment on the server, so a
        // duplicate like would make the count 2 and fail.
        waitUntil("the like on the server", () -> likes(first) == 1);
        assertEquals("1", ((TextView) viewer.findViewById(R.id.babybook_social_like_count_tv)).getText().toString());

        // Comment (D3): the comment panel over the photo.
        viewer.findViewById(R.id.babybook_social_cmtBtn).performClick();
        idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull("the comment panel", panel);
        // The panel's list has come (the like alone: no comments yet), as the user sees it before typing.
        waitUntil("the panel's list", () -> panel.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        View bar = panel.findViewById(R.id.babybook_social_cmtBar);
        ((EditText) find(bar, R.id.babybook_cmt_bar_et)).setText("So cute");
        find(bar, R.id.babybook_cmt_bar_send_btn).performClick();
        waitUntil("the comment on the server", () -> "So cute".equals(comment(first)));
        RecyclerView cmts = panel.findViewById(R.id.cmts_rv);
        // The panel's list must show exactly the one comment; the like is not counted as a list
        // item here.
        waitUntil("the comment in the panel", () -> cmts.getAdapter().getItemCount() == 1);

        // Star, from the photo's menu.
        viewer.findViewById(R.id.album_big_photo_menu_btn).performClick();
        // The photo menu is an activity, so it is taken from the started activities rather than
        // from the dialogs.
        BottomMenuDialog menu = startedActivity(BottomMenuDialog.class);
        RecyclerView items = menu.findViewById(R.id.bottom_menu_rv);
        // The entry is picked by the icon it shows for an unstarred photo; tapping it must set the
        // star on the server.
        clickItem(items, R.drawable.item_photo_action_unstar);
        waitUntil("the star on the server", () -> {
            synchronized (MomentRoutes.get()) {
                return first.star;
            }
        });
    }

    @Test
    public void deletesAPhotoAfterAsking() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        long day = System.currentTimeMillis() / 1000 - 3 * DAY;
        MomentRoutes.Moment first = photo(u, leo.getBabyId(), day);
        MomentRoutes.Moment second = photo(u, leo.getBabyId(), day + 60);

        NAlbumBigPhotoActivity viewer = openFirstPhoto(first);
        viewer.findViewById(R.id.album_big_photo_menu_btn).performClick();
        BottomMenuDialog menu = startedActivity(BottomMenuDialog.class);
        clickItem(menu.findViewById(R.id.bottom_menu_rv), R.drawable.item_photo_action_delete);
        idle();

        // Nothing is deleted before the user confirms.
        synchronized (MomentRoutes.get()) {
            assertTrue(first.active);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.simple_two_btn_confirm).performClick();
        waitUntil("the deletion on the server", () -> {
            synchronized (MomentRoutes.get()) {
                return !first.active;
            }
        });
        // After the deletion the viewer drops the moment from its own list; 1 left means the first
        // photo is gone and the second remains.
        waitUntil("the viewer to move on", () -> viewer.getEnterBean().moments.size() == 1);
        assertEquals(second.id, viewer.getEnterBean().getMomentByIndex(viewer.getCurrentVPIndex()).id);
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void showsAndSavesAnUploadedPhoto() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // clearUplaodToken clears any stored upload token before this upload starts.
        UploadTokenFile.clearUplaodToken();
        File photo = photoFile("IMG_0101.jpg", 20000);
        NMoment local = NMomentFactory.getInstance().createMoment(leo.getBabyId(), photo.getPath(), 0,
                new Date(System.currentTimeMillis() - 3 * DAY * 1000L), "mom", 64, 48, null).setPrivacy("public");
        // Queuing the moment starts the upload service, which Robolectric records but does not
        // run; runStartedUploadService runs it and reports whether one was started.
        MomentPostOffice.deliverForMe(local);
        assertTrue(runStartedUploadService());
        waitUntil("the photo on the server", () -> serverMoment(local.client_id) != null);
        MomentRoutes.Moment first = serverMoment(local.client_id);
        NAlbumBigPhotoActivity viewer = openFirstPhoto(first);

        // The thumbnail comes from the stand-in.
        NMoment shown = viewer.getEnterBean().getMomentByIndex(viewer.getCurrentVPIndex());
        String thumb = shown.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
        assertTrue(thumb, thumb.startsWith(StandInServer.get().url()));
        // The blocking load runs on the common pool while the test thread polls with waitUntil, so
        // bitmap.get() below returns without blocking.
        CompletableFuture<Bitmap> bitmap = CompletableFuture.supplyAsync(() -> ImageLoaderHelper.getInstance().syncGetBmp(thumb));
        waitUntil("the thumbnail", bitmap::isDone);
        assertEquals(64, bitmap.get().getWidth());

        // Save to phone.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int since = requestCount();
        viewer.findViewById(R.id.album_big_photo_menu_btn).performClick();
        clickItem(startedActivity(BottomMenuDialog.class).findViewById(R.id.bottom_menu_rv), R.drawable.item_photo_action_download);
        // The notice is formatted with a count of 1, one photo saved.
        waitUntil("the notice", () -> Global.getString(R.string.moment_download_done, 1).equals(latestToast()));
        // The saved file must come from a GET of the moment's picture path on the server, not from
        // the local source file.
        assertTrue(served(since, "GET " + first.picture));
        // The file is expected under the public DCIM directory, in a folder named after the app,
        // named by the moment's server id with .jpg.
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Global.getString(R.string.app_name)), first.id + ".jpg");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
    }

    /** Opens the album page and taps the album's first photo, as the user does. */
    private static NAlbumBigPhotoActivity openFirstPhoto(MomentRoutes.Moment first) {
        AlbumSocialActivity.launchActivity(host(), new AlbumSocialEnterBean(first.eventId));
        AlbumSocialActivity album = startedActivity(AlbumSocialActivity.class);
        // The album list is searched in the decor view and waited for, since it is not present
        // right after the activity starts.
        waitUntil("the album's page", () -> find(album.getWindow().getDecorView(), R.id.album_social_rv) != null);
        RecyclerView list = find(album.getWindow().getDecorView(), R.id.album_social_rv);
        // A row counts as ready only when its first slot holds a moment that has an id, so the tap
        // below opens a real photo.
        waitUntil("the album's photos", () -> {
            ThreePhotosView row = find(list, R.id.album_social_adapter_album_tpv);
            return row != null && row.mData != null && row.mData.moments[0] != null && row.mData.moments[0].id != null;
        });
        ThreePhotosView row = find(list, R.id.album_social_adapter_album_tpv);
        ((ViewGroup) row.getChildAt(0)).performClick();
        NAlbumBigPhotoActivity viewer = startedActivity(NAlbumBigPhotoActivity.class);
        // idle lets the viewer finish its startup on the main looper before the caller reads its
        // current index.
        idle();
        return viewer;
    }

    /** Taps the menu entry showing this icon. */
    private static void clickItem(RecyclerView items, int iconRes) {
        // Only the menu rows currently laid out are checked, so an entry scrolled out of view is
        // not found; the first match is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            android.widget.ImageView icon = item.findViewById(R.id.bottom_menu_item_IV);
            // Robolectric's drawable shadow gives the resource id each icon was created from,
            // which is compared with the wanted one.
            if (icon != null && iconRes == org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId()) {
                item.performClick();
                return;
            }
        }
        // Failing with an AssertionError names the missing entry instead of letting the test time
        // out later.
        throw new AssertionError("no menu entry with that icon");
    }

    /**
     * Counts active like records for the moment, reading the comment list under the MomentRoutes
     * lock.
     */
    private static int likes(MomentRoutes.Moment m) {
        int n = 0;
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Comment c : MomentRoutes.get().comments) {
                if (c.active && "like".equals(c.type) && m.id.equals(c.momentId))
                    n++;
            }
        }
        return n;
    }

    /**
     * Returns the content of the first active comment on the moment, or null while none has
     * arrived.
     */
    private static String comment(MomentRoutes.Moment m) {
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Comment c : MomentRoutes.get().comments) {
                if (c.active && "comment".equals(c.type) && m.id.equals(c.momentId))
                    return c.content;
            }
        }
        return null;
    }
}
