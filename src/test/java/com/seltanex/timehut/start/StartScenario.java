/*
 * Follows at most one handoff. When the launcher activity starts another activity while the looper
 * runs, that target is built with its own intent and becomes the screen that is reported. The
 * printed screen class and the PNG let a caller see where the app settled. The PNG goes to the
 * path in the start.shot system property, or start.png when the property is unset.
 */
package com.seltanex.timehut.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.TimeHutApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a *Test class on purpose: run by StartMain. StandInRunner starts the stand-in server and points
 * the app at it; then this creates the manifest's Application, launches its
 * launcher activity, lets the main looper run, prints the texts on the screen and writes a PNG.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = TimeHutApplication.class)
public class StartScenario {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by reflection and narrowed with asSubclass, so a launch
        // component that is not an Activity fails here with ClassCastException; passing launch
        // gives the activity the intent it was started with.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Ten rounds, each an idle of the main looper followed by a real 200 ms sleep (about two
        // seconds in all), give background threads time to post results. Each idle then runs
        // whatever has reached the main queue, which one idle alone would not wait for.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the first activity the launcher started is followed; the second screen gets a
        // single idle pass, and any further handoff from it is not chased.
        if (next != null && next.getComponent() != null) {
            System.out.println(activity.getClass().getSimpleName() + " opened " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(decor);
        // The bitmap takes the decor view's laid-out size, set by the qualifiers: at xhdpi's 2x
        // scale a 360dp width is 720 pixels. The NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String path = System.getProperty("start.shot", "start.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect; assertTrue fails the run if
            // the encoder reports failure.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("wrote " + path);
    }

    /**
     * Walks the tree depth first in child index order. Any view that is not VISIBLE stops the
     * recursion, so INVISIBLE or GONE containers hide their whole subtree, and empty TextViews
     * print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
