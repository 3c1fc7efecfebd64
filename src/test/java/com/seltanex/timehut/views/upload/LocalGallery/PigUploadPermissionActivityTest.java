/*
 * Opens the visibility screen for a result from a bare host activity, with an EnterBean whose
 * privacy starts as "private". The test clicks a row by its type and saves. The choice comes back
 * three ways: RESULT_OK, a sticky EventBus event that each test removes and reads, and a per-user
 * preference that holds the type as the next default. A second test sets myselfDisable and checks
 * that a click on Only me leaves the privacy at "private". A third checks the description of a
 * "parents" bean without opening the screen.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.timehut.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** E4: who may see an upload is chosen and kept as the next default. */
@RunWith(StandInRunner.class)
public class PigUploadPermissionActivityTest {

    @Test
    public void choosesOnlyMe() {
        signIn(newUser());
        PigUploadPermissionActivity.EnterBean bean = new PigUploadPermissionActivity.EnterBean();
        bean.setPrivacy("private");
        PigUploadPermissionActivity screen = open(bean);

        // TYPE_MYSELF is used both as the bean's type constant and as the row index handed to
        // row().
        row(screen, PigUploadPermissionActivity.EnterBean.TYPE_MYSELF).performClick();
        idle();
        screen.findViewById(R.id.pig_upload_permission_save).performClick();
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // removeStickyEvent both returns the posted bean and clears it from the default bus, so a
        // later test starts with no sticky bean.
        PigUploadPermissionActivity.EnterBean chosen = EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class);
        assertNotNull(chosen);
        assertEquals("myself", chosen.getPrivacy());
        // The default is read with -1 as the fallback, so the assertion fails if the save wrote
        // nothing.
        assertEquals(PigUploadPermissionActivity.EnterBean.TYPE_MYSELF,
                SharedPreferenceProvider.getInstance().getUserSPInt("mission_default_permission_type", -1));
    }

    @Test
    public void onlyMeCannotBeChosenForSomeoneElsesPhoto() {
        signIn(newUser());
        PigUploadPermissionActivity.EnterBean bean = new PigUploadPermissionActivity.EnterBean();
        bean.setPrivacy("private");
        // With myselfDisable set, the click on the Only me row must not change the choice, so the
        // bean saved below still says "private".
        bean.myselfDisable = true;
        PigUploadPermissionActivity screen = open(bean);

        row(screen, PigUploadPermissionActivity.EnterBean.TYPE_MYSELF).performClick();
        idle();
        screen.findViewById(R.id.pig_upload_permission_save).performClick();
        idle();

        PigUploadPermissionActivity.EnterBean chosen = EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class);
        assertEquals("private", chosen.getPrivacy());
    }

    @Test
    public void aParentsOnlyUploadIsDescribedAsSuch() {
        signIn(newUser());
        PigUploadPermissionActivity.EnterBean bean = new PigUploadPermissionActivity.EnterBean();
        bean.setPrivacy("parents");

        // getSimpleDesc maps the "parents" privacy to the rdo_visibility_parents string.
        assertEquals(Global.getString(R.string.rdo_visibility_parents), bean.getSimpleDesc());
    }

    /**
     * launchActivity needs a caller to start from, so a plain AppCompatActivity is set up. Its
     * recorded request code is checked, and the screen is built from the recorded intent.
     */
    private static PigUploadPermissionActivity open(PigUploadPermissionActivity.EnterBean bean) {
        AppCompatActivity upload = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PigUploadPermissionActivity.launchActivity(upload, bean);
        ShadowActivity.IntentForResult started = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(PigUploadPermissionActivity.REQUEST_COED, started.requestCode);
        return Robolectric.buildActivity(PigUploadPermissionActivity.class, started.intent).setup().get();
    }

    /** The row of a visibility choice (0 everyone ... 3 some members), the list laid out first. */
    public static View row(PigUploadPermissionActivity screen, int type) {
        // The list is measured and laid out at 1080×1920 so that RecyclerView creates its child
        // rows; before layout getChildAt returns null. The type indexes the children directly, so
        // the rows must all fit on screen and appear in type order.
        RecyclerView rv = screen.findViewById(R.id.upload_permission_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(type).findViewById(R.id.mission_permission_group_root);
    }
}
