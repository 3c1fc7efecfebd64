/*
 * Full-screen map screen showing the location shared in a chat session. launchActivity packs the
 * session id and the given message's location into a ViewModel, posts it as a sticky EventBus
 * event and starts the activity, which takes and removes that event while being created. Once the
 * map view reports it is ready, the latest stored location for the session is drawn, plus the
 * message's own location when the two differ by over a minute. EventBus events then keep the
 * latest location and the permission guide current, and lifecycle callbacks are forwarded to the
 * map view.
 */
package com.seltanex.timehut.views.im.views.map;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.im.chat.THLocation;
import com.seltanex.timehut.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.timehut.views.im.event.LocationPermissionEvent;
import com.seltanex.timehut.views.im.event.LocationServiceEvent;
import com.seltanex.timehut.views.im.helper.OrientationListener;
import com.seltanex.timehut.views.im.map.IMap;
import com.seltanex.timehut.views.im.map.THMemberMapView;
import com.seltanex.timehut.views.im.map.model.ChatLocation;
import com.seltanex.timehut.views.im.model.CustomLocation;
import com.seltanex.timehut.views.im.model.MsgVM;
import com.seltanex.timehut.views.pig2019.map.MapLocationPermissionHelper;
import com.timehut.thcommon.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatLocationActivity extends ActivityBase {

    @BindView(R.id.layout_on_location_permission_bg)
    ConstraintLayout layoutNoPermissionBg;
    @BindView(R.id.layout_on_location_permission_guide)
    ConstraintLayout layoutNoPermissionGuide;
    @BindView(R.id.fakeNavBar)
    View fakeNavBar;
    @BindView(R.id.mapContainer)
    FrameLayout mapContainer;
    @BindView(R.id.btnBack)
    View btnBack;
    private Bundle savedInstanceState;
    private ViewModel vm;
    private THMemberMapView mMapView;
    private MapLocationPermissionHelper mapLocationPermissionHelper;
    private OrientationListener orientationListener;
    private long resumeTime;


    /**
     * Carries launch data from launchActivity to the new activity instance through EventBus rather
     * than through the Intent.
     */
    static class ViewModel {
        String sessionId;
        ChatLocation historyChat;
    }
    /**
     * msg.cl must be non-null, since its time is read here. The sticky post comes before
     * startActivity so the event is already waiting when the activity reads it.
     */
    public static void launchActivity(Context context, MsgVM msg) {
        Intent intent = new Intent(context, ChatLocationActivity.class);
        ViewModel vm = new ViewModel();
        vm.sessionId = msg.sessionId;
        vm.historyChat = new ChatLocation();
        vm.historyChat.member = MemberProvider.getInstance().getMemberByIMID(msg.sessionId);
        vm.historyChat.cl = msg.cl;
        vm.historyChat.time = msg.cl.time;
        EventBus.getDefault().postSticky(vm);
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_chat_location;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // Removing the sticky event means only this instance consumes it; if none was posted, vm
        // is null and no locations are drawn. This registration is balanced by the unregister in
        // onDestroy.
        vm = EventBus.getDefault().removeStickyEvent(ViewModel.class);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars, and the fake nav bar
        // is sized to the navigation bar height so content can keep clear of it. Light-bar flags
        // give dark bar icons: status and navigation bars from API 26, status bar only from API
        // 23.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ViewUtils.setViewWH(fakeNavBar, ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getNavigationBarHeight(this));
        mMapView = THMemberMapView.getInstance(this);
        // Location drawing happens only in this callback, after onCreateMap reports it has
        // finished.
        mMapView.onCreateMap(savedInstanceState, new IMap.OnActionListener() {
            @Override
            public void onFinish() {
                initAfterMapCreated();
            }
        });
        mapContainer.addView(mMapView);
        mapLocationPermissionHelper = new MapLocationPermissionHelper(this, layoutNoPermissionBg, layoutNoPermissionGuide);
        mapLocationPermissionHelper.setOnGuideVisibleListener(new MapLocationPermissionHelper.OnGuideVisibleListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
        });
    }

    private boolean hasPlayBiuAnimator = false;
    private void initAfterMapCreated() {
        // The orientation listener is registered before the vm check, so it runs even without
        // launch data; onDestroy unregisters it.
        orientationListener = new OrientationListener(this) {
            @Override
            public void onAzimuthChanged(float azimuth) {

            }

            @Override
            public void onPitchChanged(float pitch) {

            }

            @Override
            public void onRollChanged(float roll) {

            }
        };
        orientationListener.register();
        if (vm == null) {
            return;
        }
        CustomLocation map = THLocation.getMap(vm.sessionId);
        // Show the historical location separately only when it is more than a minute older than the latest one
        if (map != null && Math.abs(map.time - vm.historyChat.time) > 1000 * 60) {
            mMapView.addHistoryChat(vm.historyChat);
        }
        mMapView.updateLatestChat(vm.sessionId, map);
        mMapView.resetCamera();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomLocationUpdateEvent event) {
        if (vm == null) {
            return;
        }
        mMapView.updateLatestChat(vm.sessionId, THLocation.getMap(vm.sessionId));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationPermissionEvent event) {
        // Permission and location-service changes both refresh the guide overlay so it matches the
        // current state.
        mapLocationPermissionHelper.refreshGuide();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationServiceEvent event) {
        mapLocationPermissionHelper.refreshGuide();
    }


    @OnClick({R.id.btnBack, R.id.btnChat})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack: {
                onBackPressed();
                break;
            }
            case R.id.btnChat: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards only once initActivityBaseView has created the map view.
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
        if(orientationListener != null){
            orientationListener.unregister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Marks when viewing started, for the duration logged in onPause.
        resumeTime = System.currentTimeMillis();
        mapLocationPermissionHelper.refreshGuide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // A zero resumeTime means onResume never ran, so nothing is logged. Duration is whole
        // seconds by integer division: 95,400 ms on screen is recorded as "95".
        if (resumeTime == 0) return;
        THStatisticsUtils.recordEvent(null, "view_map", "source", "chat_map", "duration", ""+((System.currentTimeMillis() - resumeTime)/1000));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its state; the restored bundle reaches onCreateMap through the
        // savedInstanceState field.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
}
