/*
 * Builds an activity, destroys it at once, and then asks ImageLoaderHelper to show a circular
 * image from a URL and a circular bitmap into a view that belongs to it. The listener records what
 * it hears. Both requests must end in OnImageLoaderFail and never in success.
 */
package com.seltanex.timehut.helper.ImageLoader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Images shown into a view of a closed screen: the listener hears that they failed. */
@RunWith(StandInRunner.class)
public class ImageLoaderHelperTest {

    @Test
    public void aClosedScreensViewReportsTheFailure() {
        // setup() runs the full create-to-resume lifecycle, so the destroy() after it leaves an
        // activity that has been through onDestroy; the view below is tied to that context.
        Activity closed = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        ImageView iv = new ImageView(closed);
        List<String> failed = new ArrayList<>();
        ImageLoaderListener listener = new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
                // Any success call fails the test at once, naming the URL that wrongly loaded.
                throw new AssertionError(url);
            }

            @Override
            public void OnImageLoaderFail(String url) {
                failed.add(url);
            }
        };
        String url = StandInServer.get().url() + "pictures/a.jpg";
        ImageLoaderHelper.getInstance().showCircle(url, iv, listener);
        ImageLoaderHelper.getInstance().showCircleBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), iv, 0, listener);
        // The order matters: the list holds the URL from showCircle first, then null from
        // showCircleBitmap; a success or a missing failure would change this list.
        assertEquals(Arrays.asList(url, null), failed);
    }
}
