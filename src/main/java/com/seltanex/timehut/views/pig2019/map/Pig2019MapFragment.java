/*
 * Runs a map tab that shows a loading view, creates the map view one second after its own views
 * are set up, and keeps members, moments, camera and controls in step through EventBus events. It
 * registers for those events in getIntentDataInActivityBase and unregisters in onDestroy. Moments
 * go through MapMomentProvider: reloadPhotoContent sets or clears the query baby id and asks for
 * an update, and the MapMomentsUpdateEvent that follows drives the moment count, the camera and
 * the empty view. The flags singleMode, skinMode and albumMode record which overlay state is
 * active, and onBackPressed unwinds them. Lifecycle calls are forwarded to the map view once it
 * exists, and viewing time is recorded as a statistic when the tab is hidden or paused.
 */
package com.seltanex.timehut.views.pig2019.map;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.IntentHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.CountModel;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.base.Lnglat;
import com.seltanex.timehut.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.timehut.models.event.HomeMapTabBindDeviceTipEvent;
import com.seltanex.timehut.models.event.RecommendUploadEvent;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.MapBindTipBean;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.im.chat.THLocation;
import com.seltanex.timehut.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.timehut.views.im.event.LocationPermissionEvent;
import com.seltanex.timehut.views.im.event.LocationServiceEvent;
import com.seltanex.timehut.views.im.event.MapMomentsUpdateEvent;
import com.seltanex.timehut.views.im.event.MyLocationUpdateEvent;
import com.seltanex.timehut.views.im.helper.MapMomentProvider;
import com.seltanex.timehut.views.im.helper.OrientationListener;
import com.seltanex.timehut.views.im.helper.PhotoRecommendClusterHelper;
import com.seltanex.timehut.views.im.map.IMap;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.map.THMemberMapView;
import com.seltanex.timehut.views.im.map.widget.THMapSwitcher;
import com.seltanex.timehut.views.im.views.map.skin.MapSkinSelectView;
import com.seltanex.timehut.views.im.views.map.skin.event.MapSkinSelectEvent;
import com.seltanex.timehut.views.im.widget.MapUploadTipView;
import com.seltanex.timehut.views.notification.view.NotificationHintView;
import com.seltanex.timehut.views.pig2019.events.MapMemberChangeEvent;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.views.pig2019.map.event.PoiListRefreshEvent;
import com.seltanex.timehut.views.pig2019.map.event.RefreshMapBadgeEvent;
import com.seltanex.timehut.views.pig2019.map.event.UpdateMapMomentEvent;
import com.seltanex.timehut.views.pig2019.timeline.adapters.Pig2019AlbumMemberAdapter;
import com.seltanex.timehut.views.pig2019.widgets.MapLoadingView;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Must be hosted by Pig2019MainActivity, because getPigActivity casts the activity to it and the
 * skin and single-member flows toggle its bottom bar.
 */
public class Pig2019MapFragment extends FragmentBase {

    @Override
    public int onCreateBase() {
        return R.layout.pig_2019_map_fragment;
    }

    @BindView(R.id.mapContainer)
    FrameLayout mapContainer;
    @BindView(R.id.mapSwitcher)
    THMapSwitcher mapSwitcher;
    @BindView(R.id.vMapUploading)
    NotificationHintView vMapUploading;
    @BindView(R.id.img_invite)
    View imgInvite;
    @BindView(R.id.pig_2019_map_loading_view)
    MapLoadingView vMapLoading;
    @BindView(R.id.btnQuitSingle)
    View btnQuitSingle;
    @BindView(R.id.btnScale2)
    View btnScale2;
    @BindView(R.id.layoutAdd)
    View layoutAdd;
    @BindView(R.id.fabUpload)
    View fabUpload;
    @BindView(R.id.tvPoiList)
    TextView tvPoiList;
    @BindView(R.id.layoutMapSkin)
    View layoutMapSkin;
    @BindView(R.id.btnAddDevice)
    View btnAddDevice;
    @BindView(R.id.imgAddDevice)
    ImageView imgAddDevice;
    @BindView(R.id.tvAddDevice)
    TextView tvAddDevice;
    /**
     * Set to the status bar height in initActivityBaseView, so views constrained to this guideline
     * start below the status bar.
     */
    @BindView(R.id.pig_2019_map_member_bar_gl)
    Guideline glStatus;
    @BindView(R.id.layout_on_location_permission_bg)
    ConstraintLayout layoutNoPermissionBg;
    @BindView(R.id.layout_on_location_permission_guide)
    ConstraintLayout layoutNoPermissionGuide;
    @BindView(R.id.mapSkinSelectView)
    MapSkinSelectView mapSkinSelectView;
    @BindView(R.id.btnChat)
    View btnChat;
    @BindView(R.id.vMapUploadTip)
    MapUploadTipView vMapUploadTip;
    @BindView(R.id.tvAlbumModeTip)
    View tvAlbumModeTip;
    @BindView(R.id.tvMapEmpty)
    TextView tvMapEmpty;
    @BindView(R.id.pig_2019_map_empty_view)
    View photoEmptyView;
    @BindView(R.id.pig_2019_map_member_bar)
    RecyclerView rvMember;
    @BindView(R.id.badgeUpload)
    View badgeUpload;
    @BindView(R.id.tv_biu_guide)
    TextView tvBiuGuide;

    /**
     * Kept because the map is created a second after view setup, in initMap, and it needs this
     * bundle then.
     */
    private Bundle savedInstanceState;
    /**
     * Null until the delayed initMap runs, and null for good if getInstance throws; most callers
     * therefore check it before use.
     */
    private THMemberMapView mMapView;
    /**
     * Read from the member adapter in reloadMemberContent or taken from MapMemberChangeEvent; it
     * picks the moment query and the upload target.
     */
    private String currentSelectedMemberId;//当前选中的成员id
    /**
     * Set by toggleSingleMap and null or empty when no member is focused; the chat button reads
     * it, and hideMapSkinSelect restores focus to it.
     */
    private String curSessionId;// 用来记录当前的SessionId
    /**
     * Zero until the tab first becomes visible, or resumes while visible; postStatEvent measures
     * viewing time from it.
     */
    private long resumeTime;//resume的时间戳

    /**
     * Holds the current user's member and the member list that loadMembers last handed to the map.
     */
    private ViewModel vm;

    private AnimatorSet albumTipAnim;//相册提示动画集合
    /**
     * Set by checkUploadTip when no upload time is stored; maybeShowUploadTip uses it to show the
     * guide once, and only in album mode.
     */
    private boolean neverClickUpload;
    /**
     * Read by maybeShowUploadTip, which needs it before any recommendation is shown; toUpload
     * clears it.
     */
    private RecommendUploadEvent uploadEvent;
    /**
     * When present in album mode, this cluster is shown on the map in place of the upload tip
     * list.
     */
    private PhotoRecommendClusterHelper.Cluster uploadCluster;

    private MapLocationPermissionHelper mapLocationPermissionHelper;
    private OrientationListener orientationListener;

    static class ViewModel {
        IMember me;
        List<IMember> members;
    }

    /**
     * Arguments are an empty bundle; the fragment reads no arguments.
     */
    public static Pig2019MapFragment newInstance() {
        Pig2019MapFragment fragment = new Pig2019MapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws ClassCastException if the host activity is any other type.
     */
    private Pig2019MainActivity getPigActivity() {
        return (Pig2019MainActivity) getActivity();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;

        vm = new ViewModel();

        if ( !EventBus.getDefault().isRegistered(this) )
            EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        refreshPermissionGuide();

        if ( isVisibleToUser ) {
            resumeTime = System.currentTimeMillis();

            if( vMapLoading != null )
                vMapLoading.show();

            // Hides the loader once the provider reports that its moment update has finished.
            MapMomentProvider.getInstance().setOnUpdateMomentActionListener(() -> {
                if( vMapLoading != null )
                    vMapLoading.hide();
            });
            MapMomentProvider.getInstance().updateFromServer();
        } else
            postStatEvent();

        if( mMapView != null ) {
            mMapView.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    protected void initActivityBaseView() {
        if( vMapLoading != null )
            vMapLoading.show();

        glStatus.setGuidelineBegin(DeviceUtils.statusBarHeight);

        // Registered here and unregistered in onDestroy, so onDestroy needs this method to have
        // run.
        orientationListener = new OrientationListener(getContext()) {
            @Override
            public void onRollChanged(float roll) {

            }
        };
        orientationListener.register();

        mapLocationPermissionHelper = new MapLocationPermissionHelper((AppCompatActivity) getActivity()
                , layoutNoPermissionBg, layoutNoPermissionGuide);
        // While the permission guide is shown the visible biu guide text dims to 0.4 alpha, and it
        // returns to full alpha when the guide hides.
        mapLocationPermissionHelper.setOnGuideVisibleListener(new MapLocationPermissionHelper.OnGuideVisibleListener() {
            @Override
            public void onShow() {
                if ( tvBiuGuide.getVisibility() == View.VISIBLE )
                    tvBiuGuide.setAlpha(0.4f);
            }

            @Override
            public void onHide() {
                if ( tvBiuGuide.getVisibility() == View.VISIBLE )
                    tvBiuGuide.setAlpha(1f);
            }
        });

        // The biu guide stays visible until this preference flag is true.
        if( !SharedPreferenceProvider.getInstance().getAppSPBoolean("BIU_PROP_SWITCH_GUIDE_ONCE_SHOWN_V2", false) )
            tvBiuGuide.setVisibility(View.VISIBLE);

        // Switching to members leaves album mode and re-checks the permission guide. Switching to
        // moments enters album mode and hides both permission layouts, since
        // refreshPermissionGuide skips album mode.
        mapSwitcher.setOnSwitchListener(new THMapSwitcher.OnSwitchListener() {
            @Override
            public void onSwitchToMembers() {
                toggleAlbumMode(false);
                if( mMapView != null )
                    mMapView.switchToMembers();
                refreshPermissionGuide();
            }

            @Override
            public void onSwitchToMoments() {
                toggleAlbumMode(true);
                if( mMapView != null )
                    mMapView.switchToMoments();
                layoutNoPermissionBg.setVisibility(View.GONE);
                layoutNoPermissionGuide.setVisibility(View.GONE);
            }
        });

        // The screen opens on moments with the switcher hidden; toggleControllers(true) shows the
        // switcher later.
        mapSwitcher.setVisibility(View.GONE);
        toggleAlbumMode(true);

        rvMember.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        Pig2019AlbumMemberAdapter albumMemberAdapter = new Pig2019AlbumMemberAdapter();
        albumMemberAdapter.setMapMode();
        rvMember.setAdapter(albumMemberAdapter);
        // Adds 9 dp of right spacing after every member item in the horizontal bar.
        rvMember.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, DeviceUtils.dpToPx(9), 0);
            }
        });
        reloadMemberContent();

        // Map creation is posted one second later on the UI thread; until it runs, mMapView is
        // null.
        ThreadHelper.postUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                initMap();
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    private void initMap() {
        // initAfterMapCreated runs from the map's onFinish callback. Marker clicks are ignored in
        // skin mode and otherwise focus the clicked session. Any Throwable is printed and not
        // rethrown.
        try {
            mMapView = THMemberMapView.getInstance(getContext());
            mMapView.onCreateMap(savedInstanceState, new IMap.OnActionListener() {
                @Override
                public void onFinish() {
                    initAfterMapCreated();
                }
            });
            mMapView.setOnMemberMarkerClickListener(new IMap.OnMemberMarkerClickListener() {
                @Override
                public void OnMemberMarkerClick(String sessionId) {
                    if ( skinMode )
                        return;

                    toggleSingleMap(sessionId);
                }
            });

            mapContainer.addView(mMapView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the adapter, copies its current member id, and shows the empty view when the
     * adapter reports no members.
     */
    private void reloadMemberContent() {
        ( (Pig2019AlbumMemberAdapter)rvMember.getAdapter()).refreshMembers();
        currentSelectedMemberId = ( (Pig2019AlbumMemberAdapter)rvMember.getAdapter()).getCurrentMemberId();
        showOrHideEmptyView(( (Pig2019AlbumMemberAdapter)rvMember.getAdapter()).isMemberEmpty());
    }

    /**
     * Shows or hides the switcher and the add layout together.
     */
    private void toggleControllers(boolean show) {
        mapSwitcher.setVisibility(show?View.VISIBLE:View.GONE);
        layoutAdd.setVisibility(show?View.VISIBLE:View.GONE);
    }

    /**
     * The biu guide is made transparent rather than gone, so the later visibility checks still
     * find it visible and can restore its alpha. Setting skinMode also makes marker clicks
     * ignored.
     */
    private void showMapSkinSelect() {

        toggleControllers(false);

        if ( tvBiuGuide.getVisibility() == View.VISIBLE )
            tvBiuGuide.setAlpha(0f);

        mapSkinSelectView.toggle(true, true);
        getPigActivity().toggleBottomBar(false);

        if( mMapView != null )
            mMapView.setMapClickEnable(false);

        skinMode = true;
    }

    /**
     * toggleSingleMap(curSessionId) restores the state from before the selector opened: the
     * single-member view if a session was focused, otherwise the controls and bottom bar. It
     * dereferences mMapView, so the map must exist.
     */
    private void hideMapSkinSelect() {

        toggleSingleMap(curSessionId);

        if ( tvBiuGuide.getVisibility() == View.VISIBLE )
            tvBiuGuide.setAlpha(1f);

        mapSkinSelectView.toggle(false, false);

        if( mMapView != null )
            mMapView.setMapClickEnable(true);

        skinMode = false;
    }

    /**
     * Bounds come from the screen size: the first two are a quarter of the width, and the last two
     * a quarter of the height plus 30 dp or plus the bottom bar height. On a 1080×1920 screen that
     * gives 270, 270, 480 + 30 dp and 480 + bar height.
     */
    private void initAfterMapCreated() {
        mMapView.setBounds(DeviceUtils.screenWPixels /4
                , DeviceUtils.screenWPixels /4
                , DeviceUtils.screenHPixels /4 + DeviceUtils.dpToPx(30)
                , DeviceUtils.screenHPixels /4 + DeviceUtils.getDimension(R.dimen.bottom_bar_height));

        // Uses the user's stored coordinates, falling back to the current location when none are
        // stored.
        Lnglat lnglat = UserProvider.getUser().lnglat;
        if( lnglat == null && THLocation.curLocation != null ) {
            lnglat = new Lnglat();
            lnglat.lat = THLocation.curLocation.lat;
            lnglat.lng = THLocation.curLocation.lng;
        }

        // The camera moves to zoom 10 only when both coordinates are strictly positive. For
        // example, lat 31.2 with lng 121.5 moves it, but a zero or negative longitude leaves the
        // camera where it is.
        if( lnglat != null && lnglat.lat > 0 && lnglat.lng > 0)
            mMapView.moveCameraTo(new THLatLng(lnglat), 10, null);

        mMapView.switchToMoments();
        MapMomentProvider.getInstance().updateFromDB();
    }

    @Override
    protected void loadDataOnCreate() {
        loadBindDeviceData();
    }

    private void loadBindDeviceData() {
        // Posts the same HomeMapTabBindDeviceTipEvent on success or failure; the returned data is
        // not read here.
        UserServerFactory.getHomeMapTipShowViewModel(new THDataCallback<MapBindTipBean>() {
            @Override
            public void dataLoadSuccess(int code, MapBindTipBean data) {
                EventBus.getDefault().post(new HomeMapTabBindDeviceTipEvent());
            }

            @Override
            public void dataLoadFail(int code, ServerError why) {
                EventBus.getDefault().post(new HomeMapTabBindDeviceTipEvent());
            }
        });
    }

    /**
     * Needs both vm and the map. The current user is looked up by user id as a string, the camera
     * is reset to fit the loaded members, and moments are then reloaded from the database.
     */
    private void loadMembers() {
        if( vm == null || mMapView == null )
            return;

        vm.me = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        vm.members = MemberProvider.getInstance().getPigMapMemberList();
        mMapView.loadMembers(vm.me, vm.members);
        mMapView.resetCamera();

        mapSwitcher.setMemberCount(mMapView.getShowMembersCount());

        MapMomentProvider.getInstance().updateFromDB();
    }

    /**
     * Moves the marker of the session named in the event to its new location.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomLocationUpdateEvent event) {
        if( mMapView != null )
            mMapView.updateMember(event.sessionId, event.cl);
    }

    /**
     * Becomes true after the camera is reset on the first valid own location, so later location
     * updates do not re-center.
     */
    private boolean initCameraForSelf = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyLocationUpdateEvent event) {
        if( mMapView != null ) {
            if( vm.me != null )
                mMapView.updateMember(vm.me.getIMAccount(), THLocation.curLocation, false);
            if ( !initCameraForSelf ) {
                if ( THLocation.curLocation.isValid() ) {
                    mMapView.resetCamera();
                    initCameraForSelf = true;
                }
            }

            mapSwitcher.setMemberCount(mMapView.getShowMembersCount());
        }
    }

    /**
     * Both location permission and location service changes re-evaluate the guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationPermissionEvent locationPermissionEvent) {
        refreshPermissionGuide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationServiceEvent locationServiceEvent) {
        refreshPermissionGuide();
    }

    /**
     * Refreshes moments from the server for the babies that the finished upload targeted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        MapMomentProvider.getInstance().updateFromServer(event.uploadToBabiesId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMapMomentEvent event) {
        MapMomentProvider.getInstance().updateFromServer(event.babyId);
    }

    /**
     * Stays false until the camera reset that follows the first non-empty moment update completes.
     */
    private boolean isFirstInit = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapMomentsUpdateEvent event) {
        mapSwitcher.setMomentCount(event.count);
        if( mMapView != null ) {
            if( event.count > 0 ) {
                vMapLoading.hide();

                if ( event.isMemberChanged || !isFirstInit )
                    mMapView.resetCamera(() -> {
                        putZoomValue();
                        isFirstInit = true;
                    });
                else
                    mMapView.calculateMomentClusters();
                // Hides the empty view after a 300 ms delay once moments exist.
                ThreadHelper.postUIThreadDelayed(() -> {
                    if ( photoEmptyView.getVisibility() == View.VISIBLE) {
                        photoEmptyView.setVisibility(View.GONE);
                    }
                },300, TimeUnit.MILLISECONDS);
            } else {
                mMapView.calculateMomentClusters();
                IMember member = MemberProvider.getInstance().getMemberById(currentSelectedMemberId);
                String name = member == null ? ResourceUtils.getString(R.string.relation_family) : member.getMDisplayName();
                if ( Global.isEnglish() && member != null && member.isMyself() )
                    tvMapEmpty.setText(R.string.no_map_footprint);
                else
                    tvMapEmpty.setText(ResourceUtils.getString(R.string.photo_map_empty, name));
                if ( member != null &&
                        SharedPreferenceProvider.getInstance().getUserSP().contains("map_moments_since_" + (member != null?member.getBabyId():0))) {
                    ThreadHelper.postUIThreadDelayed(() -> {
                        if ( photoEmptyView.getVisibility() == View.GONE) {
                            photoEmptyView.setVisibility(View.VISIBLE);
                        }
                        vMapLoading.hide();

                    },300, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Stores a zoom for the current query baby id only if none is stored yet; a zoom of 0.0 is
     * saved as 8.5, and any other value is saved as is.
     */
    private void putZoomValue() {
        HashMap<String, Float> zoomValue = MapMomentProvider.getInstance().getMemberIdToZoomMap();
        String key = MapMomentProvider.getInstance().getQueryBabyId();
        if ( zoomValue.get(key) == null) {
            zoomValue.put(key, mMapView.curZoom == 0.0f?8.5f:mMapView.curZoom);
        }
    }

    /**
     * Applies the skin chosen in the selector to the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapSkinSelectEvent event) {
        if( mMapView != null )
            mMapView.setMapSkin(event.mapSkin);
    }

    /**
     * Closing the selector follows the same path as a back press in skin mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapSkinSelectView.CloseEvent event) {
        hideMapSkinSelect();
    }

    /**
     * Shows the event's log text in the POI list view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PoiListRefreshEvent event) {
        tvPoiList.setVisibility(View.VISIBLE);
        tvPoiList.setText(event.log);
    }

    /**
     * Reordering, deleting and relation refresh reload both members and moments, while adding or
     * updating a member reloads only the member bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberResortEvent event){
        reloadMemberContent();
        reloadPhotoContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event){
        reloadMemberContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event){
        reloadMemberContent();
        reloadPhotoContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event){
        reloadMemberContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event){
        reloadMemberContent();
        reloadPhotoContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapMemberChangeEvent event){
        currentSelectedMemberId = event.memberId;
        reloadPhotoContent();
    }

    /**
     * An unknown or null member id clears the query baby id; otherwise the member's baby id
     * becomes the query. The reload then runs from the database.
     */
    private void reloadPhotoContent() {
        IMember tmpMember = MemberProvider.getInstance().getMemberById(currentSelectedMemberId);
        if( tmpMember == null )
            MapMomentProvider.getInstance().clearQueryBabyId();
        else
            MapMomentProvider.getInstance().setQueryBabyId(tmpMember.getBabyId() + "");
        MapMomentProvider.getInstance().updateFromDB(true);
    }

    private boolean singleMode;
    private boolean fenceMode;
    private boolean skinMode;
    private boolean albumMode;

    /**
     * Returns true when it consumed the press: it leaves the single-member view first, then closes
     * the skin selector, and otherwise returns false.
     */
    public boolean onBackPressed() {
        if ( singleMode ) {
            toggleSingleMap(null);
            return true;
        }
        else if ( skinMode ) {
            hideMapSkinSelect();
            return true;
        }

        return false;
    }

    /**
     * A null or empty session id leaves single mode and restores the controls and bottom bar. Any
     * other id focuses that member, hides the controls and bottom bar, and shows the chat button
     * unless the id is the user's own im_username. mMapView must be non-null here.
     */
    private void toggleSingleMap(String sessionId) {
        mMapView.setFocusMember(sessionId);
        mMapView.setFocusMemberShowOnly(sessionId);
        boolean singleNow = true;
        if ( TextUtils.isEmpty(sessionId) ) {
            singleNow = false;
            toggleControllers(true);
            btnQuitSingle.setVisibility(View.GONE);
            btnScale2.setVisibility(View.VISIBLE);
            btnChat.setVisibility(View.GONE);
            getPigActivity().toggleBottomBar(true);
        } else {
            toggleControllers(false);

            mMapView.resetCamera(new IMap.OnActionListener() {
                @Override
                public void onFinish() {

                }
            });

            btnQuitSingle.setVisibility(View.VISIBLE);
            btnScale2.setVisibility(View.GONE);
            if ( sessionId.equals(UserProvider.getUser().im_username) )
                btnChat.setVisibility(View.GONE);
            else
                btnChat.setVisibility(View.VISIBLE);
            getPigActivity().toggleBottomBar(false);
        }

        // Leaves singleMode equal to singleNow.
        if ( singleMode != singleNow )
            singleMode = singleNow;

        curSessionId = sessionId;
    }

    /**
     * Entering album mode records ALBUM_MAP_ONCE_CLICKED, clears the upload badge here and through
     * RefreshMapBadgeEvent(false), then tries the upload tip. Leaving it hides the upload button,
     * the tip and any photo recommendation.
     */
    private void toggleAlbumMode(boolean albumModeNow) {
        albumMode = albumModeNow;
        if ( albumMode ) {
            btnScale2.setVisibility(View.GONE);
            layoutAdd.setVisibility(View.GONE);
            if ( tvBiuGuide.getVisibility() == View.VISIBLE )
                tvBiuGuide.setAlpha(0f);
            fabUpload.setVisibility(View.VISIBLE);
            tvAlbumModeTip.setVisibility(View.GONE);
            SharedPreferenceProvider.getInstance().putUserSPBoolean("ALBUM_MAP_ONCE_CLICKED", true);
            badgeUpload.setVisibility(View.GONE);
            EventBus.getDefault().post(new RefreshMapBadgeEvent(false));
            maybeShowUploadTip();
        } else {
            btnScale2.setVisibility(View.VISIBLE);
            layoutAdd.setVisibility(View.VISIBLE);
            if ( tvBiuGuide.getVisibility() == View.VISIBLE )
                tvBiuGuide.setAlpha(1f);
            fabUpload.setVisibility(View.GONE);
            vMapUploadTip.setVisibility(View.GONE);
            tvAlbumModeTip.setVisibility(View.GONE);
            if( mMapView != null )
                mMapView.hidePhotoRecommend();
        }
    }

    /**
     * Runs at most once per user, guarded by the ALBUM_MAP_TIP_ONCE_SHOWN preference. The
     * animation zooms in over 400 ms (scale 0.6 to 1, 40 px down into place, fading in), then
     * fades out over 800 ms after a 5000 ms delay, about 6.2 s in all. A reused set is cancelled
     * before it restarts.
     */
    private void maybeShowAlbumTip() {
        if ( SharedPreferenceProvider.getInstance().getUserSPBoolean("ALBUM_MAP_TIP_ONCE_SHOWN", false) )
            return;

        SharedPreferenceProvider.getInstance().putUserSPBoolean("ALBUM_MAP_TIP_ONCE_SHOWN", true);

        tvAlbumModeTip.setVisibility(View.VISIBLE);
        if ( albumTipAnim == null ) {
            albumTipAnim = new AnimatorSet();
            AnimatorSet zoom = new AnimatorSet();
            zoom.playTogether(
                    ObjectAnimator.ofFloat(tvAlbumModeTip, "scaleX", 0.6f, 1),
                    ObjectAnimator.ofFloat(tvAlbumModeTip, "scaleY", 0.6f, 1),
                    ObjectAnimator.ofFloat(tvAlbumModeTip, "translationY", -40, 0),
                    ObjectAnimator.ofFloat(tvAlbumModeTip, "alpha", 0f, 1)
            );
            zoom.setDuration(400);
            ObjectAnimator fade = ObjectAnimator.ofFloat(tvAlbumModeTip, "alpha", 1f, 0);
            fade.setStartDelay(5000);
            fade.setDuration(800);
            albumTipAnim.playSequentially(zoom, fade);
        } else
            albumTipAnim.cancel();
        albumTipAnim.start();
    }

    /**
     * Runs on every resume. If album mode was never entered and the badge is hidden, it shows the
     * badge and counts map moments on an io thread, then sets the switcher count on the main
     * thread. With no stored upload time, it arms the one-time guide.
     */
    private void checkUploadTip() {
        vMapUploadTip.setVisibility(View.GONE);

        if ( !SharedPreferenceProvider.getInstance().getUserSPBoolean("ALBUM_MAP_ONCE_CLICKED", false)
                && badgeUpload.getVisibility() == View.GONE ) {
            badgeUpload.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new RefreshMapBadgeEvent(true));

            Single.just(0).map(new Func1<Integer, CountModel>() {
                @Override
                public CountModel call(Integer integer) {
                    return NMomentFactory.getInstance().getMapMomentsCount();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<CountModel>() {
                @Override
                public void onNext(CountModel countModel) {
                    if (countModel != null && countModel.count != null) {
                        mapSwitcher.setMomentCount(countModel.count);
                    }
                }
            });
        }

        //从未点击过上传时弹出提示
        if ( SharedPreferenceProvider.getInstance().getUserSPLong("ALBUM_MAP_LAST_UPLOAD_RECOMMEND_TIME", 0) == 0 ) {
            neverClickUpload = true;
            maybeShowUploadTip();
        }
    }

    /**
     * The one-time guide wins, showing the tip with null data. Otherwise an event is required,
     * plus either at least 3 items or a cluster: 2 photos with no cluster returns, while 2 photos
     * with a cluster shows it. Outside album mode only the badge is shown.
     */
    private void maybeShowUploadTip() {

        //try show guide
        if ( neverClickUpload && albumMode ) {
            vMapUploadTip.setData(null);
            vMapUploadTip.setVisibility(View.VISIBLE);
            neverClickUpload = false;
            return;
        }

        if ( uploadEvent == null || (uploadEvent.getData().size() < 3 && uploadCluster == null ) )
            return;

        if ( albumMode ) {
            if ( uploadCluster != null && mMapView != null ) {
                mMapView.showPhotoRecommend(uploadCluster.getLatLng(), uploadCluster.photos);
            }
            else {
                vMapUploadTip.setData(uploadEvent);
                vMapUploadTip.setVisibility(View.VISIBLE);
            }
        } else {
            badgeUpload.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new RefreshMapBadgeEvent(true));
        }
    }

    /**
     * isResuming comes from the base fragment; the guide is only refreshed outside album mode,
     * matching the moments switch that hides it.
     */
    private void refreshPermissionGuide() {
        if ( !isResuming )
            return;

        if ( !albumMode && mapLocationPermissionHelper != null ) {
            mapLocationPermissionHelper.refreshGuide();
        }
    }

    /**
     * ButterKnife binds this handler to the listed views; the switch dispatches on the clicked
     * view's id.
     */
    @OnClick({2131296812, 2131297642, 2131297941, 2131296774, 2131296785, 2131297315, 2131299831, 2131299832,
            2131297942, 2131296821})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnQuitSingle:
                // Goes through onBackPressed, which leaves single mode, or closes the skin
                // selector if that is what is open.
                onBackPressed();
                break;
            case R.id.btnChat:
                // Chat needs a focused session; without one the click does nothing.
                if ( TextUtils.isEmpty(curSessionId) )
                    return;

                ChatActivity.launchActivity(getActivity(), MemberProvider.getInstance().getMemberByIMID(curSessionId));
                break;
            case R.id.layoutMapScale:
            case R.id.btnScale2:
                mMapView.resetCamera();
                break;
            case R.id.fabUpload:
            case R.id.vMapUploadTip:
                toUpload();
                break;
            case R.id.img_invite:
                Pig2019InviteMsgHelper.getInstance().inviteByWechat(getContext(), UserProvider.getUserId() + "", null, "map_top");
                break;
            case R.id.layoutMapSkin:
                showMapSkinSelect();
                break;
            case R.id.vMapUploading:
                IntentHelper.startUploadQueueActivity(getContext());
                break;
            default:
                break;
        }
    }

    private void toUpload() {
        // Storing the time also stops checkUploadTip from arming the first-time guide again. The
        // gallery opens for the selected member, and the tip stays visible while an upload is
        // running.
        SharedPreferenceProvider.getInstance().putUserSPLong("ALBUM_MAP_LAST_UPLOAD_RECOMMEND_TIME", System.currentTimeMillis());
        SimplePhotoLocalGridActivity.launchActivity(getContext(), currentSelectedMemberId, "photo_map");
        if ( !vMapUploadTip.uploading )
            vMapUploadTip.setVisibility(View.GONE);
        uploadEvent = null;
    }

    @Override
    public void onDestroy()  {
        super.onDestroy();
        if( mMapView != null )
            mMapView.onDestroy();
        if ( EventBus.getDefault().isRegistered(this) )
            EventBus.getDefault().unregister(this);

        orientationListener.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        if( mMapView != null )
            mMapView.onResume();

        // Restores the controls after fence mode: only the quit button in single mode, otherwise
        // the full controls.
        if ( fenceMode ) {
            if ( singleMode )
                btnQuitSingle.setVisibility(View.VISIBLE);
            else
                toggleControllers(true);
            fenceMode = false;
        }

        refreshPermissionGuide();

        // mIsVisibleToUser comes from the base fragment, so the timer restarts only when the tab
        // is actually showing.
        if ( mIsVisibleToUser )
            resumeTime = System.currentTimeMillis();

        checkUploadTip();
    }

    @Override
    public void onPause(){
        super.onPause();
        if( mMapView != null )
            mMapView.onPause();
        postStatEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        if( mMapView != null )
            mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if( mMapView != null )
            mMapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if( mMapView != null )
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if( mMapView != null )
            mMapView.onLowMemory();
    }

    /**
     * Records whole seconds since resumeTime and skips durations of 1000 ms or less. For example,
     * 4500 ms is reported as "4", while 800 ms is not recorded.
     */
    private void postStatEvent() {
        if( resumeTime == 0 )
            return;
        long use = System.currentTimeMillis() - resumeTime;
        if( use > 1000 ) {
            THStatisticsUtils.recordEvent(null, "view_map", "source", "tab_map", "duration", (use / 1000) + "");
        }
    }

    /**
     * Showing the empty view also hides the loader, the upload tip and the upload button; hiding
     * it only brings the upload button back.
     */
    private void showOrHideEmptyView(boolean show) {
        if (show) {
            vMapLoading.hide();
            photoEmptyView.setVisibility(View.VISIBLE);
            vMapUploadTip.setVisibility(View.GONE);
            fabUpload.setVisibility(View.GONE);
        } else {
            fabUpload.setVisibility(View.VISIBLE);
        }
    }
}
