package com.seltanex.timehut.views.familytree;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.auth.AuthTestSupport;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.FamilyRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the family tests share: the birthday dialog, the picture the photo picker returns, and
 * reading the family the stand-in server holds.
 */
public final class FamilyTestSupport {
    private FamilyTestSupport() {
    }

    /**
     * Taps a view of the activity. ButterKnife's click guard is a static that only the main
     * looper turns back on; a test that ended before that leaves it off for the next, so it is
     * turned on first.
     */
    public static void tap(Activity activity, int id) {
        clicksOn();
        AuthTestSupport.click(activity, id);
    }

    private static void clicksOn() {
        try {
            java.lang.reflect.Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a screen the way launch does from another screen; returns the intent it sent. */
    public static Intent launched(java.util.function.Consumer<Activity> launch) {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return intent;
    }

    /** Opens the birthday dialog with the button, picks the day and confirms. month is 1-12. */
    public static void pickBirthday(Activity activity, int buttonId, int year, int month, int day) {
        clicksOn();
        activity.findViewById(buttonId).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the date dialog", dialog);
        DatePicker picker = dialog.findViewById(R.id.date_select_picker);
        picker.updateDate(year, month - 1, day);
        dialog.findViewById(R.id.dialog_for_timehut_confirm).performClick();
        idle();
    }

    /** Answers the photo picker the screen opened with a square picture file, as it would. */
    public static File pickAvatar(Activity activity) throws IOException {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull("the photo picker", started);
        File file = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4});
        }
        Intent data = new Intent();
        data.putExtra("output", file.getAbsolutePath());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
        return file;
    }

    /**
     * Adds a member to the signed-in user's family as the add screens do (name as the remark,
     * relation, birthday yyyy-MM-dd) and reloads the family; returns the new member.
     */
    public static IMember addMember(String name, String relation, String birthday) {
        UserEntity entity = new UserEntity();
        entity.birthday = birthday;
        IMember member = MemberProvider.createMemberByRelation(entity, null, relation);
        member.setRemarksName(name);
        AtomicReference<Object> result = new AtomicReference<>();
        FamilyServerFactory.create(String.valueOf(UserProvider.getUserId()), member, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int code, UserRelation data) {
                result.set(data);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                result.set(error);
            }
        });
        waitUntil("the new member", () -> result.get() != null);
        assertTrue("adding " + name + ": " + result.get(), result.get() instanceof UserRelation);
        HomeTestSupport.refreshFamily();
        return MemberProvider.getInstance().getMemberById(((UserRelation) result.get()).getMId());
    }

    /** The content view of the dialog fragment of this class the activity shows, or null. */
    public static View dialogView(androidx.fragment.app.FragmentActivity activity, Class<?> dialog) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (dialog.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The row of a list that shows this text (the list is laid out first). */
    public static View rowWithText(androidx.recyclerview.widget.RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Taps the row of a list that shows this text. */
    public static void clickRowWithText(androidx.recyclerview.widget.RecyclerView list, String text) {
        clicksOn();
        rowWithText(list, text).performClick();
        idle();
    }

    /** Taps the view with this id under root. */
    public static void clickIn(View root, int id) {
        clicksOn();
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /** Every screen the activity started since the last call, as intents. */
    public static List<Intent> started(Activity activity) {
        List<Intent> list = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            list.add(next);
        }
        return list;
    }

    /** The intent among the started ones that opens this screen, or null. */
    public static Intent startedOf(List<Intent> started, Class<?> screen) {
        for (Intent intent : started) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The user's relation with someone named name on the server, or null. */
    public static FamilyRoutes.Relation relationNamed(Accounts.User owner, String name) {
        for (FamilyRoutes.Relation r : FamilyRoutes.get().relationsOf(owner.id)) {
            Accounts.User u = Accounts.get().users.get(r.withId);
            if (u != null && name.equals(u.name)) {
                return r;
            }
        }
        return null;
    }

    /** The texts shown in a list, row by row. */
    public static List<String> texts(View root) {
        List<String> result = new ArrayList<>();
        collect(root, result);
        return result;
    }

    private static void collect(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
