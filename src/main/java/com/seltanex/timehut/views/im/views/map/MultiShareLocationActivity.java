/*
 * Shows a full-screen map of one or more members' locations. Each launch overload builds a
 * ViewModel and posts it as a sticky EventBus event. getIntentDataInActivityBase removes that
 * event and registers for live updates. When map creation finishes, initAfterMapCreated starts the
 * orientation listener, chooses the members to show (falling back to the current user), focuses
 * the first one, loads them and resets the camera. EventBus events then move markers or refresh
 * the location-permission guide. onPause records how long the map was on screen.
 */
package com.seltanex.timehut.views.im.views.map;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.im.chat.THLocation;
import com.seltanex.timehut.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.timehut.views.im.event.LocationPermissionEvent;
import com.seltanex.timehut.views.im.event.LocationServiceEvent;
import com.seltanex.timehut.views.im.event.MyLocationUpdateEvent;
import com.seltanex.timehut.views.im.helper.OrientationListener;
import com.seltanex.timehut.views.im.map.IMap;
import com.seltanex.timehut.views.im.map.THMemberMapView;
import com.seltanex.timehut.views.pig2019.map.MapLocationPermissionHelper;
import com.timehut.thcommon.util.CollectionUtils;
import com.timehut.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiShareLocationActivity extends ActivityBase {
    @BindView(R.id.fakeNavBar)
    View fakeNavBar;
    @BindView(R.id.mapContainer)
    FrameLayout mapContainer;
    @BindView(R.id.layout_on_location_permission_bg)
    ConstraintLayout layoutNoPermissionBg;
    @BindView(R.id.layout_on_location_permission_guide)
    ConstraintLayout layoutNoPermissionGuide;
    @BindView(R.id.btnChat)
    View btnChat;
    @BindView(R.id.btnBack)
    View btnBack;

    private THMemberMapView mMapView;
    private Bundle savedInstanceState;
    private long resumeTime;

    private boolean hasPlayBiuAnimator = false;

    /**
     * Carries the launch arguments as a sticky event instead of Intent extras; EventBus keeps only
     * the most recent sticky event per class.
     */
    static class ViewModel {
        IMember me;
        List<IMember> members;
        String fenceId;
        String sessionId;
        boolean fromSessionChat;
    }

    private OrientationListener orientationListener;
    private ViewModel vm;
    /**
     * Static and never assigned here; onPause reports whatever value it holds when the statistic
     * is recorded.
     */
    public static String source;
    private MapLocationPermissionHelper mapLocationPermissionHelper;

    private static void launchActivity(Context context, IMember me, List<IMember> members, String zoneId, String sessionId, boolean fromSessionChat){
        Intent intent = new Intent(context, MultiShareLocationActivity.class);
        ViewModel vm = new ViewModel();
        vm.me = me;
        vm.members = members;
        vm.fenceId = zoneId;
        vm.sessionId = sessionId;
        vm.fromSessionChat = fromSessionChat;
        // Posted before the activity starts so that it is waiting when getIntentDataInActivityBase
        // reads it; a second launch before that read replaces it.
        EventBus.getDefault().postSticky(vm);
        context.startActivity(intent);
    }

    /**
     * If memberId is empty or matches no member, members and sessionId stay null, and the
     * chat-button setup in initActivityBaseView is skipped.
     */
    public static void launchActivity(Context context, String memberId, String fenceId){
        List<IMember> members = null;
        String sessionId = null;
        if (!TextUtils.isEmpty(memberId)) {
            IMember member = MemberProvider.getInstance().getMemberById(memberId);
            if (member != null) {
                members = new ArrayList<>();
                members.add(member);
                sessionId = member.getIMAccount();
            }
        }
        launchActivity(context, null, members, fenceId, sessionId, false);
    }

    public static void launchActivity(Context context, IMember member){
        List<IMember> members = new ArrayList<>();
        members.add(member);
        // member must not be null, because its IM account becomes the session id.
        launchActivity(context, null, members, null, member.getIMAccount(), false);
    }

    public static void launchActivity(Context context, String sessionId){
        IMember mem = MemberProvider.getInstance().getMemberByIMID(sessionId);
        List<IMember> list = new ArrayList<>();
        list.add(mem);
        // fromSessionChat is true here, so the chat button later returns to the existing chat
        // instead of opening a new one.
        launchActivity(context, null, list, null, sessionId, true);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // Removes the event so a later launch cannot pick it up again; this is null when no launch
        // posted one, and every later use checks vm for null.
        vm = EventBus.getDefault().removeStickyEvent(ViewModel.class);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        // Lets the content draw under the system bars; fakeNavBar is then sized to the navigation
        // bar height to keep room at the bottom.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // API 26 and later get dark icons on both the status and navigation bars, API 23 to 25
        // only on the status bar, and older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ViewUtils.setViewWH(fakeNavBar, ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getNavigationBarHeight(this));

        mMapView = THMemberMapView.getInstance(this);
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

        // The chat button is shown only when there is a session, and it is disabled and dimmed
        // when that session is the signed-in user's own IM account.
        if (vm != null && !TextUtils.isEmpty(vm.sessionId)) {
            btnChat.setVisibility(View.VISIBLE);
            if (vm.sessionId.equals(UserProvider.getUser().im_username)) {
                btnChat.setEnabled(false);
                btnChat.setAlpha(0.6f);
            } else {
                btnChat.setEnabled(true);
                btnChat.setAlpha(1.0f);
            }
        }
    }

    private void initAfterMapCreated() {
        // All callbacks are empty; the listener is only registered here and unregistered in
        // onDestroy.
        orientationListener = new OrientationListener(this) {
            @Override
            public void onAzimuthChanged(float azimuthChangedTo) {
            }

            @Override
            public void onPitchChanged(float pitchChangedTo) {
            }

            @Override
            public void onRollChanged(float rollChangedTo) {
            }
        };
        orientationListener.register();

        // Without a ViewModel no members are loaded and the map keeps its default view.
        if (vm == null) {
            return;
        }

        List<IMember> showList = new ArrayList<>();
        // Copies vm.members so that the fallback below adds to a new list and not to vm.members.
        for (int i = 0; i < CollectionUtils.getSize(vm.members); i++) {
            showList.add(vm.members.get(i));
        }
        if(CollectionUtils.isEmpty(showList)){
            // With no member to show, the current user's own member record is looked up by id and
            // shown instead.
            IMember member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
            if(member != null){
                showList.add(member);
            }
        }
        // The first member becomes the camera's focus, keyed by IM account.
        if(CollectionUtils.isNotEmpty(showList) && CollectionUtils.get(showList, 0) != null) {
            mMapView.setFocusMember(CollectionUtils.get(showList, 0).getIMAccount());
        }
        mMapView.loadMembers(vm.me, showList);
        // The camera is reset after loading, so it frames the members just added.
        mMapView.resetCamera();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomLocationUpdateEvent event) {
        // Moves the marker whose session id the event names to the event's location.
        mMapView.updateMember(event.sessionId, event.cl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyLocationUpdateEvent event) {
        if (vm != null && vm.me != null) {
            // Takes the position from THLocation.curLocation, not from the event, and does nothing
            // when there is no "me".
            mMapView.updateMember(vm.me.getIMAccount(), THLocation.curLocation, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationPermissionEvent event) {
        // A permission or location-service change can change whether the no-permission guide
        // should show.
        mapLocationPermissionHelper.refreshGuide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationServiceEvent event) {
        mapLocationPermissionHelper.refreshGuide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.btnBack, R.id.btnChat})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnChat:
                if (vm != null && vm.members != null && vm.members.size() > 0) {
                    // When the map was opened from a session chat, finishing goes back to that
                    // chat; otherwise a chat with the first member is opened.
                    if(vm.fromSessionChat) {
                        finish();
                    }else{
                        ChatActivity.launchActivity(MultiShareLocationActivity.this, vm.members.get(0));
                    }
                }
                break;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_multi_share_location;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only onStart guards against a null map view.
        if( null != mMapView ) {
            mMapView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

// ------ 以下为MapView托管生命周期，必须，保证资源被合理释放 ------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Unregisters from EventBus so that no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
        if (null != orientationListener) {
            orientationListener.unregister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The start time for the view-duration statistic measured in onPause.
        resumeTime = System.currentTimeMillis();
        mapLocationPermissionHelper.refreshGuide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Zero means onResume never ran, so there is no duration to report.
        if(resumeTime == 0){
            return;
        }

        long duration = System.currentTimeMillis() - resumeTime;
        // Integer division reports whole seconds; for example, 59,999 ms is reported as "59".
        THStatisticsUtils.recordEvent(null, "view_map", "source", source, "duration", ""+(duration/1000));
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
