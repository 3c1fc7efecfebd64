package com.seltanex.timehut.views.upload.post;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static com.seltanex.timehut.uploader.UploadTestSupport.runStartedUploadService;
import static com.seltanex.timehut.uploader.UploadTestSupport.stored;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** E3: a photo shared from another app is posted to a child with a caption. */
@RunWith(StandInRunner.class)
public class PostActivityTest {

    @Test
    public void postsAPhotoSharedFromAnotherApp() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        File photo = photoFile("IMG_3001.jpg", 25000);

        // setup() takes the activity through create, start and resume, so the shared photo starts
        // loading as soon as the screen exists.
        PostActivity post = Robolectric.buildActivity(PostActivity.class, share(photo)).setup().get();
        TextView date = post.findViewById(R.id.btnTakenAtImage);
        // The test goes on under either condition, so it works whether the date label fills in
        // first or the dialog asking which child the photo is for appears first.
        waitUntil("the photo's screen", () -> date != null && date.getText().length() > 0 || ShadowDialog.getLatestDialog() instanceof DialogPickBuddyPost);
        pickChildIfAsked(leo);
        ((EditText) post.findViewById(R.id.txtDescription)).setText("At the beach");
        // Who may see it: "Family only", on the visibility screen.
        post.findViewById(R.id.btn_privacyBtn).performClick();
        // Robolectric only records an activity started for a result and does not run it, so the
        // test builds the visibility screen itself from the recorded intent.
        ShadowActivity.IntentForResult asked = shadowOf(post).getNextStartedActivityForResult();
        PigUploadPermissionActivity who = Robolectric.buildActivity(PigUploadPermissionActivity.class, asked.intent).setup().get();
        RecyclerView rv = who.findViewById(R.id.upload_permission_rv);
        // A RecyclerView creates no row views until it is measured and laid out; this fixed
        // 1080x1920 pass lets getChildAt find the rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // This relies on the row at position TYPE_FAMILY being the family-only choice, because the
        // type constant is used as the row index.
        rv.getChildAt(PigUploadPermissionActivity.EnterBean.TYPE_FAMILY).findViewById(R.id.mission_permission_group_root).performClick();
        idle();
        who.findViewById(R.id.pig_upload_permission_save).performClick();
        idle();
        // Hands the visibility screen's result code and data to PostActivity as if that screen had
        // finished normally.
        shadowOf(post).receiveResult(asked.intent, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
        idle();
        ((Toolbar) post.findViewById(R.id.action_bar)).getMenu().findItem(R.id.textView).getActionView().performClick();
        idle();
        assertTrue(post.isFinishing());

        // The upload goes on after the screen has closed, so the test polls, first until the
        // upload has started and then until the server holds the moment.
        waitUntil("the upload to start", () -> runStartedUploadService());
        waitUntil("the moment on the server", () -> postedBy(u) != null);
        MomentRoutes.Moment m = postedBy(u);
        assertEquals(leo.getBabyId(), m.babyId);
        assertEquals("At the beach", m.content);
        // The family-only choice made on the visibility screen reaches the server as the privacy
        // value "private".
        assertEquals("private", m.privacy);
        // Byte-for-byte equality shows the photo was stored exactly as shared, not re-encoded.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(m.picture).bytes);
    }

    @Test
    public void refusesAFileOfThisAppsOwnData() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        addChild("Leo", "son", "2019-05-01");
        // The file sits in the app's own files directory, and its first two bytes are the JPEG
        // start marker, so it looks like a photo and only its location should get it refused.
        File own = new File(app().getFilesDir(), "secret.jpg");
        try (FileOutputStream out = new FileOutputStream(own)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }

        PostActivity post = Robolectric.buildActivity(PostActivity.class, share(own)).setup().get();
        // No user action is needed: the screen closes by itself, shows the not-found toast, and
        // posts nothing.
        waitUntil("the screen to close", post::isFinishing);
        assertEquals(Global.getString(R.string.prompt_not_found_pictures), latestToast());
        assertNull(postedBy(u));
    }

    private static Intent share(File file) {
        Intent send = new Intent(app(), PostActivity.class);
        send.setAction(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        return send;
    }

    /** With several children the screen asks whom the photo is for. */
    private static void pickChildIfAsked(IMember child) {
        // Only the latest dialog is checked; if it is not a showing child picker, the photo
        // already has its child and nothing is done.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof DialogPickBuddyPost) || !dialog.isShowing())
            return;
        ListView list = dialog.findViewById(R.id.dialog_pick_buddy_post_list);
        // The matching row is found by comparing each Baby's id with the child's baby id, and a
        // click on it is simulated with a null view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Baby) list.getAdapter().getItem(i)).getId() == child.getBabyId()) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reached only when no row in the list belongs to the child.
        throw new AssertionError("the child is not offered");
    }

    private static MomentRoutes.Moment postedBy(Accounts.User u) {
        // The MomentRoutes instance is locked while its moments map is read, so the read cannot
        // run alongside other code that changes the map under the same lock.
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Moment m : MomentRoutes.get().moments.values()) {
                // Returns the first picture moment by this user in the map's iteration order, or
                // null when there is none yet.
                if (m.userId == u.id && "picture".equals(m.type)) {
                    return m;
                }
            }
        }
        return null;
    }
}
