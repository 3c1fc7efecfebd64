package com.seltanex.timehut.views.letter;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.server.LetterRoutes;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the letter tests share: picking a day in the date dialog, typing into the letter editor,
 * following the screens one opens, and reading the letters the stand-in server holds.
 */
public final class LetterTestSupport {
    private LetterTestSupport() {
    }

    /** Confirms the open date dialog on this day; month is 1-12. */
    public static void pickDate(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the date dialog", dialog);
        DatePicker picker = dialog.findViewById(R.id.date_select_picker);
        picker.updateDate(year, month - 1, day);
        dialog.findViewById(R.id.dialog_for_timehut_confirm).performClick();
        idle();
    }

    /** Lays a list out on a phone-sized screen so its rows exist. */
    public static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Types into the first text block of the rich editor. */
    public static void typeLetter(RecyclerView editor, String text) {
        layout(editor);
        EditText et = firstEditText(editor);
        assertNotNull("a text block to type into", et);
        et.setText(text);
        idle();
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText et = firstEditText(((ViewGroup) v).getChildAt(i));
                if (et != null)
                    return et;
            }
        }
        return null;
    }

    /** The screen the user is on when a flow starts (the screens are opened from an activity). */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Creates the screen an activity opened last, up to resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName()))
            intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened " + type.getSimpleName(), intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The letters a user wrote, as the server keeps them. */
    public static List<LetterRoutes.Letter> lettersBy(long userId) {
        return LetterRoutes.get().writtenBy(userId);
    }
}
