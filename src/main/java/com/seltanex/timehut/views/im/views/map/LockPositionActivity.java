/*
 * Lets the user pan a map to a point and saves that point as a fake location in
 * THLocation.fakeLocation. Once the map view finishes creating, it moves the camera to the last
 * chosen point. Each time the camera stops moving, update reads the map center into the static
 * latLng and shows it in tvLatLng. Confirm copies latLng into the fake location and closes the
 * screen. Every lifecycle callback is passed on to the map view so that it can manage its own
 * resources.
 */
package com.seltanex.timehut.views.im.views.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.views.im.chat.THLocation;
import com.seltanex.timehut.views.im.map.IMap;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.map.THMemberMapView;
import com.seltanex.timehut.views.im.model.CustomLocation;

public class LockPositionActivity extends ActivityBase {
    @BindView(R.id.mapContainer)
    FrameLayout mapContainer;
    @BindView(R.id.ivLocation)
    ImageView ivLocation;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.tvLatLng)
    TextView tvLatLng;

    private THMemberMapView mMapView;
    private Bundle savedInstanceState;

    /**
     * Static, so the last chosen center outlives this activity instance for as long as the class
     * stays loaded; onFinish uses it to reopen at the previous spot.
     */
    private static THLatLng latLng;

    public static void launchActivity(Context context){
        context.startActivity(new Intent(context, LockPositionActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Kept so that onCreateMap can restore the map's saved state.
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void initActivityBaseView() {
        mMapView = THMemberMapView.getInstance(this);
        mMapView.onCreateMap(savedInstanceState, new IMap.OnActionListener() {
            @Override
            public void onFinish() {
                // On a first launch there is no earlier point, and the map keeps its default
                // camera.
                if(latLng != null) {
                    // Zoom 16 gives a close, street-level view for precise placement.
                    mMapView.moveCameraTo(latLng, 16, null);
                }
            }
        });
        mMapView.addOnCameraIdleListener(new IMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle(THLatLng pos, float zoom) {
                // Runs after each pan or zoom settles, so the label and latLng follow the point
                // under the center marker.
                update();
            }
        });

        mapContainer.addView(mMapView);

        // Fills the label right away with whatever center the map reports at this moment.
        update();
    }

    @Override
    protected void loadDataOnCreate() {
        setTitle("模拟位置，杀掉app后失效");
    }

    private void update(){
        // Assigned even when the center is null, while the label changes only for a non-null
        // center.
        latLng = mMapView.getCenter();

        if (latLng != null) {
            // Longitude goes on the first line and latitude on the second.
            tvLatLng.setText(latLng.lng + "\n" + latLng.lat);
        }
    }

    @OnClick({ R.id.btnConfirm })
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                // The fake location is created on first use and then reused and overwritten on
                // later confirms.
                if (THLocation.fakeLocation == null) {
                    THLocation.fakeLocation = new CustomLocation();
                }

                // Without a known center nothing is copied, and the screen stays open.
                if (latLng != null) {
                    // The coordinate type is copied with the numbers, so readers of fakeLocation
                    // know which datum lat and lng use.
                    THLocation.fakeLocation.coordinate_type = latLng.type;
                    THLocation.fakeLocation.lat = latLng.lat;
                    THLocation.fakeLocation.lng = latLng.lng;
                    finish();
                }
                break;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_lock_position;
    }

// ------ 以下为MapView托管生命周期，必须，保证资源被合理释放 ------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is released after the activity's own teardown.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
// ---------- 以上为MapView托管生命周期，必须，保证资源被合理释放 -------
}
