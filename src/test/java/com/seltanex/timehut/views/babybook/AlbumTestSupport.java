package com.seltanex.timehut.views.babybook;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * What the album, photo viewer and diary tests share: photos and diaries the family already has on
 * the stand-in server, and opening the screens the way the app starts them.
 */
public final class AlbumTestSupport {
    public static final long DAY = 24 * 3600;

    private AlbumTestSupport() {
    }

    /** A photo uploaded by u to a member's album, as the upload leaves it on the server. */
    public static MomentRoutes.Moment photo(Accounts.User u, long babyId, long takenAtSeconds) {
        JsonObject body = new JsonObject();
        body.addProperty("client_id", UUID.randomUUID().toString());
        body.addProperty("type", "picture");
        body.addProperty("taken_at_gmt", takenAtSeconds);
        body.addProperty("picture", "http://127.0.0.1/photos/" + UUID.randomUUID() + ".jpg");
        body.addProperty("picture_width", 800);
        body.addProperty("picture_height", 600);
        return MomentRoutes.get().createMoment(u, babyId, body.toString(), null);
    }

    /** A diary of one text block posted by u to a member's album. */
    public static MomentRoutes.Moment diary(Accounts.User u, long babyId, long takenAtSeconds, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("client_id", UUID.randomUUID().toString());
        body.addProperty("type", "rich_text");
        body.addProperty("taken_at_gmt", takenAtSeconds);
        body.addProperty("privacy", "public");
        body.addProperty("fields", "{\"moments\":[{\"type\":\"text\",\"content\":\"" + text + "\"}]}");
        return MomentRoutes.get().createMoment(u, babyId, body.toString(), null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A screen of the app's to open other screens from (the app opens them from its screens). */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Creates the activity the app just started (through its own launch method), up to resumed. */
    public static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("the app started " + type.getSimpleName(), intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first view with this id under root (depth first), or null. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View root, int id) {
        if (root.getId() == id)
            return (V) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V v = find(g.getChildAt(i), id);
                if (v != null)
                    return v;
            }
        }
        return null;
    }
}
