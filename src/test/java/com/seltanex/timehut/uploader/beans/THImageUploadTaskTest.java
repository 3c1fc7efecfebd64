/*
 * Exercises the upload path end to end. A moment built by NMomentFactory goes to
 * MomentPostOffice.deliverForMe, which must ask the system to start THUploadService;
 * runStartedUploadService then runs that service, and the test polls MomentRoutes and UploadRoutes
 * until the result appears. The photo test also opens the moment's album page to see its tag, and
 * it waits for the task manager's queue and its notification. The video test feeds
 * ShadowMediaMetadataRetriever the file's size, length and one frame. The Wi-Fi test turns on the
 * UPLOAD_WIFI preference and checks that nothing reaches the server.
 */
package com.seltanex.timehut.uploader.beans;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static com.seltanex.timehut.uploader.UploadTestSupport.runStartedUploadService;
import static com.seltanex.timehut.uploader.UploadTestSupport.serverMoment;
import static com.seltanex.timehut.uploader.UploadTestSupport.stored;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.find;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.models.UploadTokenFile;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.timehut.thcommon.SharedPreferenceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Random;

/** E5: a photo or video queued for upload goes to OSS (the stand-in) and becomes a moment of the album. */
@RunWith(StandInRunner.class)
public class THImageUploadTaskTest {

    @Before
    public void setUp() {
        // As in a new app process: no upload token of an earlier test's user in memory.
        UploadTokenFile.clearUplaodToken();
    }

    @Test
    public void uploadsThePhotoAndCreatesTheMoment() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // With size 20000, photoFile pads its small JPEG with bytes from a Random seeded by 20000
        // up to 20000 bytes, so the stored object is later compared against this exact content.
        File photo = photoFile("IMG_0001.jpg", 20000);

        // Taken one hour before now and declared 640 by 480, so the server later reports 640 as
        // pictureWidth. The argument after the height is null here but 12L in the video test,
        // whose server moment reports duration 12.
        NMoment moment = NMomentFactory.getInstance().createMoment(leo.getBabyId(), photo.getPath(), 0,
                new Date(System.currentTimeMillis() - 3600 * 1000), "mom", 640, 480, null).setPrivacy("public");
        // Uploaded into the tag "Park".
        moment.addTag(ImageTagServiceFactory.createTagSync(leo.getBabyId(), "Park").tag);
        // deliverForMe must leave a start request for THUploadService. runStartedUploadService
        // drains the started-services queue and runs the first THUploadService intent through
        // create and startCommand, and it returns false if none was queued.
        MomentPostOffice.deliverForMe(moment);
        assertTrue("the upload service was started", runStartedUploadService());

        // The upload runs off the test thread, so the test polls serverMoment, which scans the
        // MomentRoutes moments under its lock for this moment's client_id.
        waitUntil("the moment on the server", () -> serverMoment(moment.client_id) != null);
        MomentRoutes.Moment m = serverMoment(moment.client_id);
        assertEquals("picture", m.type);
        assertEquals(leo.getBabyId(), m.babyId);
        assertEquals(640, m.pictureWidth);
        assertNotNull("the photo's bytes on OSS", stored(m.picture));
        // Compares the whole file, padding included, so the upload must send the file's bytes
        // unchanged rather than a re-encoded image; the next line checks that the object was
        // stored for the signed-in user.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(m.picture).bytes);
        assertEquals(u.id, stored(m.picture).userId);

        // The album page is opened by the server's event id for the moment, and startedActivity
        // picks up the activity the host launched.
        AlbumSocialActivity.launchActivity(host(), new AlbumSocialEnterBean(m.eventId));
        AlbumSocialActivity album = startedActivity(AlbumSocialActivity.class);
        // The tag flow view must hold exactly one child reading Park, which shows that the tag
        // added before delivery reached the server along with the moment.
        waitUntil("the tag on the photo's album page", () -> {
            ViewGroup tags = find(album.getWindow().getDecorView(), R.id.album_social_adapter_tagFLowView);
            return tags != null && tags.getChildCount() == 1 && "Park".contentEquals(((TextView) tags.getChildAt(0)).getText());
        });

        // hasUnuploadTask must turn false before the done count is read; with this single moment
        // queued, exactly one task is done.
        waitUntil("the queue to finish", () -> !THUploadTaskManager.getInstance().hasUnuploadTask());
        assertEquals(1, THUploadTaskManager.getInstance().getDoneTaskCount());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for the notification posted under id 9999 until its title equals the label for a
        // finished queue, since the notification can still show an earlier state at first.
        waitUntil("the finished upload's notification", () -> shadowOf(nm).getNotification(9999) != null
                && Global.getString(R.string.label_upload_queue_state_done).equals(
                shadowOf(shadowOf(nm).getNotification(9999)).getContentTitle().toString()));
    }

    @Test
    public void uploadsAVideoWithItsFrame() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File video = new File(dir, "VID_0001.mp4");
        // A file of 40000 random bytes from seed 7 is not real video; the metadata registered
        // below for its absolute path is what the media retriever returns for it.
        byte[] bytes = new byte[40000];
        new Random(7).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        // What the phone's media framework reads from the file: its size, length and a frame.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // The frame sits at 6000 * 1000 microseconds, which is 6 s, the middle of the 12000 ms
        // duration; it is 320 pixels wide so the stored picture can be traced to it.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 6000 * 1000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        NMoment moment = NMomentFactory.getInstance().createMoment(leo.getBabyId(), video.getPath(), 0,
                new Date(System.currentTimeMillis() - 3600 * 1000), "mom", 320, 240, 12L).setPrivacy("public");
        MomentPostOffice.deliverForMe(moment);
        assertTrue(runStartedUploadService());

        waitUntil("the video's moment on the server", () -> serverMoment(moment.client_id) != null);
        MomentRoutes.Moment m = serverMoment(moment.client_id);
        assertEquals("video", m.type);
        // 12 is the duration in seconds, matching both the 12L given to createMoment and the 12000
        // ms in the metadata.
        assertEquals(12, m.duration);
        assertArrayEquals(bytes, stored(m.video).bytes);
        assertNotNull("the video's frame as its picture", stored(m.picture));
        // The stored picture decodes to a width of 320, the registered frame's width, so the
        // picture was made from that frame.
        assertEquals(320, BitmapFactory.decodeByteArray(stored(m.picture).bytes, 0, stored(m.picture).bytes.length).getWidth());
    }

    @Test
    public void waitsForWifiWhenUploadsAreWifiOnly() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // Set while the user is signed in and before delivery, so the upload task sees the
        // Wi-Fi-only preference when it starts.
        SharedPreferenceProvider.getInstance().putUserSPBoolean("UPLOAD_WIFI", true);
        File photo = photoFile("IMG_0002.jpg", 5000);

        NMoment moment = NMomentFactory.getInstance().createMoment(leo.getBabyId(), photo.getPath(), 0,
                new Date(), "mom", 640, 480, null).setPrivacy("public");
        // Marks where the server's request log stands, so served(since, ...) below looks only at
        // requests made after delivery.
        int since = requestCount();
        MomentPostOffice.deliverForMe(moment);
        assertTrue(runStartedUploadService());

        // stateOf returns -1 until the task is in the manager's list, so the poll keeps going
        // until the task reaches the network-error state.
        waitUntil("the task to wait for the network", () -> stateOf(moment.client_id) == THUploadTask.UPLOAD_TASK_ERROR_NETWORK_ERROR);
        // Runs the main looper so the toast posted with the state change is shown before
        // latestToast reads it.
        idle();
        assertEquals(Global.getString(R.string.prompt_network_only_wifi), latestToast());
        assertNull(serverMoment(moment.client_id));
        // With no GET moments/new since delivery, the task stopped before asking the server for
        // anything for this upload.
        assertFalse(served(since, "GET moments/new"));
    }

    /**
     * Linear search of all tasks by client id; returns -1 when no task has that id.
     */
    private static int stateOf(String clientId) {
        for (THUploadTask task : THUploadTaskManager.getInstance().getAllTasks()) {
            if (clientId.equals(task.id)) {
                return task.getState();
            }
        }
        return -1;
    }
}
