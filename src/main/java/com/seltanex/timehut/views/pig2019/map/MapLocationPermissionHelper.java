/*
 * Covers a map with a background and a guide while neither fine nor coarse location is granted,
 * and hides both once either is granted. Tapping the guide asks for both permissions. The request
 * does not update the views by itself; refreshGuide has to be called to check the grant again. A
 * listener hears on each refresh whether the guide is shown or hidden.
 */
package com.seltanex.timehut.views.pig2019.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Shows a guide over a map while the app may not use the location; tapping the guide asks for
 * the permission.
 */
public class MapLocationPermissionHelper {
    /**
     * The request code that the activity's permission result carries for this request.
     */
    public static final int REQUEST_LOCATION = 903;

    public interface OnGuideVisibleListener {
        void onShow();

        void onHide();
    }

    private final AppCompatActivity activity;
    private final ConstraintLayout bg;
    private final ConstraintLayout guide;
    private OnGuideVisibleListener listener;

    public MapLocationPermissionHelper(AppCompatActivity activity, ConstraintLayout bg, ConstraintLayout guide) {
        this.activity = activity;
        this.bg = bg;
        this.guide = guide;
        // Both permissions are requested together; the user may grant coarse only, which
        // refreshGuide counts as granted.
        guide.setOnClickListener(v -> ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_LOCATION));
    }

    public void setOnGuideVisibleListener(OnGuideVisibleListener listener) {
        this.listener = listener;
    }

    /** Shows the guide while the location permission is missing, hides it once granted. */
    public void refreshGuide() {
        // Either permission is enough, so coarse alone hides the guide.
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        int visibility = granted ? View.GONE : View.VISIBLE;
        bg.setVisibility(visibility);
        guide.setVisibility(visibility);
        // The listener is called on every refresh, even when the visibility did not change.
        if (listener != null) {
            if (granted)
                listener.onHide();
            else
                listener.onShow();
        }
    }
}
