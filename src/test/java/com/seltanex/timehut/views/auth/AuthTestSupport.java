package com.seltanex.timehut.views.auth;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * What the sign-in tests share: accounts made on the stand-in server, typing, waiting for the
 * server's answers (they arrive on OkHttp threads and are posted to the main looper) and reading
 * the app's toast.
 */
public final class AuthTestSupport {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private AuthTestSupport() {
    }

    /**
     * Starts signed out, as the app does on its welcome screen: a user signed in by an earlier
     * test (the app's singletons outlive a test) must not meet the next one.
     */
    public static void signedOut() {
        Global.logout(RuntimeEnvironment.getApplication());
    }

    public static Accounts accounts() {
        return Accounts.get();
    }

    public static StandInServer server() {
        return StandInServer.get();
    }

    /** A number no other test uses, e.g. for emails and phones. */
    public static String unique() {
        return String.valueOf(System.nanoTime() % 1000000) + SEQ.incrementAndGet();
    }

    /** An existing account with a name, created ten days ago, so it signs straight in. */
    public static Accounts.User existingUser() {
        Accounts.User u = accounts().create();
        u.name = "Ann " + u.id;
        u.createdAt = new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        return u;
    }

    public static void type(Activity activity, int id, String text) {
        EditText et = activity.findViewById(id);
        et.setText(text);
        idle();
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /** Types a code into the boxes of a VerificationCodeView, one digit a box. */
    public static void typeCode(ViewGroup codeView, String code) {
        for (int i = 0; i < code.length(); i++) {
            EditText box = (EditText) ((ViewGroup) codeView.getChildAt(i)).getChildAt(0);
            box.setText(code.substring(i, i + 1));
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s. The looper's clock moves
     * on with the real one, so the app's delayed tasks come due as on a device.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; server saw " + server().requests);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The server has answered a request "METHOD route" seen after {@code since} earlier ones. */
    public static boolean served(int since, String request) {
        synchronized (server()) {
            return server().requests.subList(since, server().requests.size()).contains(request);
        }
    }

    public static int requestCount() {
        synchronized (server()) {
            return server().requests.size();
        }
    }

    /**
     * Runs the steps, then waits a moment for the app's background work, and returns what was
     * thrown on background threads meanwhile (on a phone each of them ends the app).
     */
    public static List<Throwable> backgroundCrashesOf(Runnable steps) {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            steps.run();
            long end = System.currentTimeMillis() + 500;
            waitUntil("the background work", () -> System.currentTimeMillis() > end);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(app);
        }
        return crashes;
    }

    /** The text of the app's latest toast (THToast's own view), or null. */
    public static String latestToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) {
            return null;
        }
        TextView tv = t.getView().findViewById(R.id.toast_contentTV);
        return tv != null ? tv.getText().toString() : null;
    }
}
