package com.seltanex.timehut.widgets;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.repository.server.model.THSystemDialogBean;
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.timehut.thcommon.SharedPreferenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** B6: an announcement shows over the home screen; its button follows its link and closes it. */
@RunWith(StandInRunner.class)
public class THSystemDialogTest {

    @Test
    public void theAnnouncementShowsOnHomeAndItsButtonOpensItsLink() {
        signIn(newUser());
        // The controller is kept so the home screen can be torn down at the end and not stay open
        // into later tests.
        ActivityController<Pig2019MainActivity> home = Robolectric.buildActivity(Pig2019MainActivity.class).setup();
        Pig2019MainActivity activity = home.get();
        THSystemDialogBean bean = new THSystemDialogBean();
        bean.id = 42;
        bean.title = "Tell us";
        bean.content = "What should we make next?";
        bean.button = "Write to us";
        bean.path = "babybook://feedbacks/new";
        // With disappear set, the test expects the dialog to be gone after its button is clicked.
        bean.disappear = true;

        // As the home screen's presenter does on a THSystemDialogEvent. (Posting the event itself
        // would also reach the presenters of home screens that earlier tests left open.)
        GlobalData.gTHSystemDialogBean = bean;
        // launch adds the dialog fragment to the home screen's fragment manager; idle() lets the
        // pending fragment transaction run, so the dialog's view exists before it is read.
        THSystemDialog.launch(GlobalData.gTHSystemDialogBean, activity.getSupportFragmentManager());
        idle();

        THSystemDialog dialog = shownDialog(activity);
        View v = dialog.getView();
        assertEquals("Tell us", ((TextView) v.findViewById(R.id.thsystem_dialog_title)).getText().toString());
        assertEquals("What should we make next?", ((TextView) v.findViewById(R.id.thsystem_dialog_content)).getText().toString());
        assertEquals("Write to us", ((TextView) v.findViewById(R.id.thsystem_dialog_btn)).getText().toString());
        // Not closable: back leaves it up.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full back press is a key-down followed by a key-up, so both events are sent.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(dialog.isAdded() && dialog.getDialog().isShowing());
        // The announcement's id is already stored as read once it has been shown, before any
        // button is clicked.
        assertEquals(42, SharedPreferenceProvider.getInstance().getAppSPLong("SYSTEM_DIALOG_READED_ID", 0));

        v.findViewById(R.id.thsystem_dialog_btn).performClick();
        idle();

        // The link's activity start is looked for on the application's shadow, where the test
        // expects it to be recorded.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shownDialog(activity));
        // Destroying the home screen here keeps it from reacting to events posted by later tests.
        home.pause().stop().destroy();
    }

    private static THSystemDialog shownDialog(Pig2019MainActivity activity) {
        // Returns the first THSystemDialog among the fragments the manager currently holds, or
        // null once the dialog has been removed.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof THSystemDialog) {
                return (THSystemDialog) f;
            }
        }
        return null;
    }
}
