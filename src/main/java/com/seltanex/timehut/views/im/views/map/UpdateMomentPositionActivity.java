/*
 * Lets the user pan a map to a new position for a moment and sends that position to the server.
 * launchActivity stores the moment id in a static field and then starts the screen. Each time the
 * camera settles, update stores the map center in the static latLng and shows it. Confirm converts
 * a GCJ02 point to WGS and calls updateMomentPosition. On success it shows a toast and closes; on
 * failure it stays open. Every lifecycle callback is passed on to the map view.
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
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.im.map.IMap;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.map.THMemberMapView;
import com.seltanex.timehut.widgets.THToast;

public class UpdateMomentPositionActivity extends ActivityBase {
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
     * Static, so a later opening starts at the last chosen center.
     */
    private static THLatLng latLng;
    /**
     * Static and set only by launchActivity, so the most recent launch decides which moment is
     * updated.
     */
    private static String curMomentId;

    public static void launchActivity(Context context, String momentId){
        curMomentId = momentId;

        context.startActivity(new Intent(context, UpdateMomentPositionActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void initActivityBaseView() {
        mMapView = THMemberMapView.getInstance(this);
        mMapView.onCreateMap(savedInstanceState, new IMap.OnActionListener() {
            @Override
            public void onFinish() {
                if(latLng != null) {
                    // Zoom 12 gives a wider, city-level view than the fake-location screen's 16.
                    mMapView.moveCameraTo(latLng, 12, null);
                }
                // Runs whether or not the camera moved, so the label is filled as soon as the map
                // exists.
                update();
            }
        });
        mMapView.addOnCameraIdleListener(new IMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle(THLatLng pos, float zoom) {
                update();
            }
        });

        mapContainer.addView(mMapView);
    }

    @Override
    protected void loadDataOnCreate() {
        setTitle("修改Moment的位置信息");
    }

    private void update(){
        // latLng is overwritten only when the map reports a center, so a null center keeps the
        // previous point.
        if(mMapView.getCenter() != null) {
            latLng = mMapView.getCenter();
            tvLatLng.setText(latLng.lng + "\n" + latLng.lat);
        }
    }

    @OnClick({ R.id.btnConfirm })
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                // no map center known yet
                if (latLng == null) {
                    break;
                }
                double[] wgs;
                // Only type "GCJ02" is converted; any other type, including null, is sent
                // unchanged.
                if("GCJ02".equals(latLng.type)){
                    wgs = THLatLng.convertGCJ2WGS(latLng.lat, latLng.lng);
                }else{
                    wgs = new double[]{latLng.lat, latLng.lng};
                }
                // wgs is {lat, lng}; updateMomentPosition takes the longitude first.
                NMomentFactory.getInstance().updateMomentPosition(curMomentId, wgs[1], wgs[0], new THDataCallback<NMoment>() {
                    @Override
                    public void dataLoadSuccess(int code, NMoment data) {
                        THToast.show("修改照片位置成功");
                        // The screen closes only after the server confirms; on failure the user
                        // can adjust the point and try again.
                        finish();
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        // A server's refusal carries its own message, which is already shown.
                        if (error == null)
                            THToast.show("修改照片位置失败");
                    }
                });
                break;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_update_moment_position;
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
