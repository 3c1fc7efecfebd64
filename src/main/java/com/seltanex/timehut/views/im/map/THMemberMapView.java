/*
 * Keeps member markers, moment clusters, a photo recommendation and chat markers on a map, and
 * leaves drawing, camera moves and marker creation to subclasses through abstract hooks. The
 * constructor inflates the layout, binds views, runs initParams and then inflateMapView, and
 * registers a camera idle listener. That listener records the center and zoom and asks for a
 * debounced cluster rebuild. The view has a members mode that shows member markers and a moments
 * mode that shows clusters; it starts in moments mode. Markers live in maps keyed by IM account,
 * and clusters in maps keyed by cluster key, so each reload or recluster reuses or removes the
 * previous objects.
 */
package com.seltanex.timehut.views.im.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.Photo;
import com.seltanex.timehut.views.im.chat.THLocation;
import com.seltanex.timehut.views.im.helper.LocationHelper;
import com.seltanex.timehut.views.im.helper.MapMomentProvider;
import com.seltanex.timehut.views.im.helper.MarkerClusterHelper;
import com.seltanex.timehut.views.im.map.model.ChatLocation;
import com.seltanex.timehut.views.im.model.CustomLocation;
import com.seltanex.timehut.views.im.views.map.LocationMomentsActivity;
import com.seltanex.timehut.views.im.views.map.skin.model.MapSkin;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public abstract class THMemberMapView extends FrameLayout implements IMap {

    /**
     * Shared across instances. setMapSkin checks it against "amap" and "mapbox" to pick which
     * style id goes into CURRENT_STYLE_ID; for any other value CURRENT_STYLE_ID keeps its previous
     * value.
     */
    public static String CURRENT_MAP = null;
    public static String CURRENT_STYLE_ID = null;
    /**
     * Returns a new GoogleMemberMapView on every call; no instance is cached.
     */
    public static THMemberMapView getInstance(Context context) {
        SharedPreferenceProvider.getInstance().getUserSPString("USER_MAP_TYPE", null);
        return new GoogleMemberMapView(context);
    }

    /**
     * Updated by the camera idle listener registered in initView and read as the clustering input;
     * curCenter is null until the first idle event.
     */
    public float curZoom;
    public boolean isSimple;

    protected THLatLng curCenter;
    protected boolean mapLoaded;
    /**
     * Set by initParams. A zoom above ALBUM_ZOOM gives ALBUM cluster covers, and any other zoom
     * gives FOOTPRINT. MAX_ZOOM is used whenever the camera centers on a single point.
     */
    protected float MIN_ZOOM;
    protected float ALBUM_ZOOM;
    protected float MAX_ZOOM;
    /**
     * At most one of each is kept; addHistoryChat and updateLatestChat remove the previous marker
     * before replacing it.
     */
    protected THChatMarker historyChat;
    protected THChatMarker latestChat;
    protected boolean enableMapClick = true;
    /**
     * The defaults are non-null, so callers can invoke them without checks. By default a member
     * marker click centers that member at MAX_ZOOM.
     */
    protected IMap.OnMapClickListener onMapClickListener = latlng -> {};
    protected IMap.OnMemberMarkerClickListener onMemberMarkerClickListener = sessionId -> setCameraTo(sessionId);
    /**
     * The cluster is looked up in this.clusterMap at click time, so a key dropped by a later
     * recluster does nothing. ALBUM covers open the moment list; FOOTPRINT covers fit the camera
     * around every moment in the cluster, using the current padding bounds.
     */
    protected IMap.OnMomentsCoverClickListener onMomentsCoverClickListener = cType -> {
        THMomentCluster cluster = this.clusterMap.get(cType);
        if(cluster != null) {
            if(cluster.getShowCover() == THMomentCluster.CoverStyle.ALBUM) {
                LocationMomentsActivity.launchActivity(getContext(), cluster.center, cluster.moments);
            }
            else {
                List<THLatLng> latLngList = new ArrayList<>();
                Iterator<MapMoment> it = cluster.moments.iterator();
                while (it.hasNext()) {
                    MapMoment mm = it.next();
                    latLngList.add(new THLatLng(mm.latitude, mm.longitude));
                }
                moveCameraIncludes(latLngList, this.boundLeft, this.boundRight, this.boundTop, this.boundBottom, null);
            }
        }
    };
    /**
     * Opens the local grid with the recommended picture paths, records the time in user
     * preferences, and removes the recommendation so it cannot be clicked twice.
     */
    protected IMap.OnPhotoRecommendClickListener onPhotoRecommendClickListener = cType -> {
        if(this.photoRecommend != null) {
            List<String> pathList = new ArrayList<>();
            for(Photo p : this.photoRecommend.photos) {
                pathList.add(p.picture);
            }
            SimplePhotoLocalGridActivity.launchActivity(getContext(), null, pathList, "photo_map");
            SharedPreferenceProvider.getInstance().putUserSPLong("ALBUM_MAP_LAST_UPLOAD_RECOMMEND_TIME", System.currentTimeMillis());
            hidePhotoRecommend();
        }
    };
    /**
     * Iteration over a CopyOnWriteArrayList works on a snapshot, so a listener can be added while
     * idle events are being dispatched.
     */
    protected final CopyOnWriteArrayList<OnCameraIdleListener> onCameraIdleListeners = new CopyOnWriteArrayList<>();

    @BindView(R.id.mapContainer)
    ViewGroup mapContainer;

    /**
     * Pixel padding passed to moveCameraIncludes. The static defaults below are already set here
     * because class initialization runs before instance field initializers. For example, a
     * 1080x1920 screen gives 270 px left and right and 480 px top and bottom.
     */
    protected int boundLeft = defaultHorizontalBound;
    protected int boundRight = defaultHorizontalBound;
    protected int boundTop = defaultVerticalBound;
    protected int boundBottom = defaultVerticalBound;

    private static final int MODE_MEMBERS = 0;
    private static final int MODE_MOMENTS = 1;
    /**
     * Because the view starts in moments mode, markers created by loadMembers stay hidden until
     * switchToMembers.
     */
    private int mode = MODE_MOMENTS;

    private static final int defaultHorizontalBound = DeviceUtils.screenWPixels / 4;
    private static final int defaultVerticalBound = DeviceUtils.screenHPixels / 4;

    /**
     * memberMarkerMap is keyed by IM account. clusterMap is keyed by the provider's cluster key,
     * and its reference is replaced on each recluster.
     */
    private HashMap<String, THMemberMarker> memberMarkerMap = new HashMap<>();
    private HashMap<String, THMomentCluster> clusterMap = new HashMap<>();
    private THPhotoRecommend photoRecommend;
    @BindView(R.id.tvNoClusterTip)
    TextView tvNoClusterTip;
    /**
     * Holds the pending 200 ms delay before the empty-area tip appears, so a later recluster that
     * finds clusters can cancel it.
     */
    private Subscription noClusterTipTimer;

    /**
     * Created lazily by calculateMomentClusters; every camera idle event feeds it.
     */
    private PublishSubject psCluster;
    /**
     * focusSessionId and onlyShowFocus decide what resumeMemberMarkers shows.
     */
    private String focusSessionId;
    private boolean onlyShowFocus;
    private String meSessionId;

    public THMemberMapView(Context context) {
        super(context);
        initView(context);
    }

    public THMemberMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setMapClickEnable(boolean enable) {
        enableMapClick = enable;
    }

    public void setOnMemberMarkerClickListener(IMap.OnMemberMarkerClickListener listener) {
        onMemberMarkerClickListener = listener;
    }

    public void addOnCameraIdleListener(OnCameraIdleListener l) {
        onCameraIdleListeners.add(l);
    }

    /**
     * mapContainer and tvNoClusterTip are bound before the subclass hooks run. Those hooks run
     * inside the superclass constructor, before the subclass's own field initializers.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_multi_member_mapview, this);
        ButterKnife.bind(this);

        initParams();
        inflateMapView(context);
        addOnCameraIdleListener((center, zoom) -> {
            curCenter = center;
            curZoom = zoom;
            calculateMomentClusters();
        });
    }

    public THLatLng getCenter() {
        return curCenter;
    }

    /**
     * Builds a pin-shaped rectangle for each visible member marker whose position and screen point
     * are known. Each rectangle is 60dp wide, centered on the point, and ends at the point. For
     * example, point (500,800) with 30dp = 90 px gives Rect(410,710,590,800).
     */
    @Override
    public HashMap<String, Rect> getMembersRect() {
        HashMap<String, Rect> map = new HashMap<>();

        int markerSize = DeviceUtils.dpToPx(30);
        Iterator<Map.Entry<String, THMemberMarker>> it = memberMarkerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, THMemberMarker> pair = it.next();
            if(pair.getValue().visible) {
                THLatLng latLng = pair.getValue().getShowPosition();
                if (latLng != null) {
                    Point p = getScreenPosition(latLng);
                    if (p != null) {
                        Rect r = new Rect(p.x - markerSize, p.y - markerSize, p.x + markerSize, p.y);
                        map.put(pair.getKey(), r);
                    }
                }
            }
        }
        // The latest chat's rectangle is stored under its member's IM account, so it overwrites
        // that member's marker rectangle.
        if(latestChat != null) {
            Point p = getScreenPosition(latestChat.center);
            if (p != null) {
                Rect r = new Rect(p.x - markerSize, p.y - markerSize, p.x + markerSize, p.y);
                map.put(latestChat.chatLocation.member.getIMAccount(), r);
            }
        }
        return map;
    }

    @Override
    public void setBounds(int left, int right, int top, int bottom) {
        boundLeft = left;
        boundRight = right;
        boundTop = top;
        boundBottom = bottom;
    }

    @Override
    public void setFocusMember(String sessionId) {
        focusSessionId = sessionId;
    }

    /**
     * A null or empty id turns off focus-only mode. In that case resetZIndex("") unsticks and
     * shows every marker, since loadMembers never stores an empty key. focusSessionId is left
     * unchanged.
     */
    @Override
    public void setFocusMemberShowOnly(String sessionId) {
        if(TextUtils.isEmpty(sessionId)) {
            onlyShowFocus = false;
            resetZIndex("");
        }
        else {
            onlyShowFocus = true;
            resetZIndex(sessionId);
        }
    }

    @Override
    public void loadMembers(IMember member, List<IMember> memberList) {
        // Your own member is appended last, so it gets the highest zIndex. If both the member and
        // the list are null or empty, the method returns early and existing markers stay as they
        // are.
        List<IMember> newList = new ArrayList<>();
        if(memberList != null) {
            newList.addAll(memberList);
        }
        if(member != null) {
            meSessionId = member.getIMAccount();
            newList.add(member);
        }

        if(newList.isEmpty()) {
            return;
        }

        // Snapshot of the current keys. Each key that is still present is crossed off below, and
        // what remains is removed after the loop.
        HashMap<String, THMemberMarker> oldMark = new HashMap<>();
        Iterator<Map.Entry<String, THMemberMarker>> it = memberMarkerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, THMemberMarker> pair = it.next();
            oldMark.put(pair.getKey(), pair.getValue());
        }

        // zIndex grows only for markers that are actually created, so skipped members leave no
        // gaps.
        int zIndex = 0;
        for(IMember m : newList) {
            if(m != null) {
                String key = m.getIMAccount();
                if (!TextUtils.isEmpty(key)) {
                    THMemberMarker marker = createMemberMarker(m, zIndex);
                    if (marker != null) {
                        //动态模式下先隐藏成员标记
                        if(mode == MODE_MOMENTS) {
                            marker.setVisible(false);
                        }
                        // The new marker replaces the old one in the map and gets its last known
                        // location before the old marker is removed. A duplicate account replaces
                        // the earlier new marker in the same way.
                        THMemberMarker oldMarker = memberMarkerMap.get(key);
                        memberMarkerMap.put(key, marker);
                        oldMark.remove(key);

                        CustomLocation cl = THLocation.getMap(key);
                        updateMember(key, cl);
                        if (oldMarker != null) {
                            oldMarker.remove();
                        }
                        zIndex++;
                    }
                }
            }
        }
        // These accounts are missing from the new list, so their markers leave both the map and
        // the screen.
        Iterator<Map.Entry<String, THMemberMarker>> remainIt = oldMark.entrySet().iterator();
        while (remainIt.hasNext()) {
            Map.Entry<String, THMemberMarker> pair = remainIt.next();
            memberMarkerMap.remove(pair.getKey());
            pair.getValue().remove();
        }
    }

    /**
     * Counts markers that have a position, whether or not they are visible.
     */
    public int getShowMembersCount() {
        int i = 0;
        Iterator<THMemberMarker> it = memberMarkerMap.values().iterator();
        while (it.hasNext()) {
            if(it.next().center != null) {
                i++;
            }
        }
        return i;
    }

    @Override
    public void updateMember(String imId, CustomLocation cl) {
        updateMember(imId, cl, true);
    }

    @Override
    public void updateMember(String imId, CustomLocation cl, boolean animaMove) {
        THMemberMarker marker = memberMarkerMap.get(imId);
        if(marker != null) {
            marker.updatePosition(cl, animaMove);
        }

        checkCluster();
    }

    private void checkCluster() {
        MarkerClusterHelper.cluster(memberMarkerMap.values());
    }

    /**
     * Only rotates the marker; unlike a position update, it does not trigger reclustering.
     */
    @Override
    public void updateMember(String imId, float newDegree) {
        THMemberMarker marker = memberMarkerMap.get(imId);
        if(marker != null) {
            marker.updateOrientation(newDegree);
        }
    }

    @Override
    public void resetCamera() {
        resetCameraImpl(null);
    }

    @Override
    public void resetCamera(OnActionListener listener) {
        resetCameraImpl(listener);
    }

    /**
     * Points are collected only in moments mode, filtered by MapMomentProvider.belongMaxPart. A
     * single point is centered at MAX_ZOOM, because fitting bounds needs more than one point. With
     * no points the camera does not move and the listener is not called.
     */
    private void resetCameraImpl(OnActionListener listener) {
        List<THLatLng> pointList = new ArrayList<>();
        if(mode == MODE_MOMENTS) {
            List<MapMoment> all = isSimple ? MapMomentProvider.getInstance().getSimpleData() : MapMomentProvider.getInstance().getCopyData();
            Iterator<MapMoment> it = all.iterator();
            while(it.hasNext()){
                MapMoment mm = it.next();
                if(MapMomentProvider.belongMaxPart(mm.latitude, mm.longitude)) {
                    pointList.add(new THLatLng(mm.latitude, mm.longitude));
                }
            }
        }

        if(pointList.size() == 1) {
            moveCameraTo(pointList.get(0), MAX_ZOOM, listener);
        }
        else if (pointList.size() > 0) {
            moveCameraIncludes(pointList, boundLeft, boundRight, boundTop, boundBottom, listener);
        }
    }

    private void setCameraTo(String sessionId) {
        THMemberMarker marker = memberMarkerMap.get(sessionId);
        if (marker != null) {
            THLatLng center = marker.getShowPosition();
            if(center != null) {
                moveCameraTo(center, MAX_ZOOM, null);
            }
        }
    }

    /**
     * The matching marker is stuck on top and its visibility is left alone. Every other marker is
     * unstuck and hidden when onlyShowFocus is set.
     */
    private void resetZIndex(String sessionId) {
        THMemberMarker marker;
        Iterator<Map.Entry<String, THMemberMarker>> it = memberMarkerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, THMemberMarker> pair = it.next();
            String key = pair.getKey();
            marker = pair.getValue();

            if(StringHelper.equal(sessionId, key)) {
                marker.stickTop();
            }
            else {
                marker.cancelStickTop();
                marker.setVisible(!onlyShowFocus);
            }
        }
    }

    /**
     * In focus-only mode, every marker is hidden and then only the focus marker is shown again.
     */
    @Override
    public void resumeMemberMarkers() {
        if(!TextUtils.isEmpty(focusSessionId) && onlyShowFocus) {
            enableMemberMarkers(false);
            THMemberMarker focusMarker = memberMarkerMap.get(focusSessionId);
            if(focusMarker != null) {
                focusMarker.setVisible(true);
            }
        }
        else {
            enableMemberMarkers(true);
        }
    }

    @Override
    public void enableMemberMarkers(boolean isEnable) {
        THMemberMarker marker;
        Iterator<THMemberMarker> it = memberMarkerMap.values().iterator();
        while (it.hasNext()) {
            marker = it.next();
            marker.setVisible(isEnable);
        }
    }

    private void enableMomentClusters(boolean isEnable) {
        Iterator<THMomentCluster> it = clusterMap.values().iterator();
        while (it.hasNext()) {
            it.next().setVisible(isEnable);
        }
    }

    /**
     * The mode is set first, so a debounced recluster that is already pending returns early
     * instead of redrawing clusters.
     */
    @Override
    public void switchToMembers() {
        mode = MODE_MEMBERS;
        tvNoClusterTip.setVisibility(GONE);
        enableMomentClusters(false);
        resumeMemberMarkers();
        resetCamera(() -> {
            resumeMemberMarkers();
        });

    }

    /**
     * Without a recommendation, the camera first fits all moments and clusters appear when it
     * finishes. With a recommendation, the camera stays on it and clusters show at once.
     */
    @Override
    public void switchToMoments() {
        mode = MODE_MOMENTS;
        enableMemberMarkers(false);
        if(photoRecommend == null) {
            resetCamera(() -> {
                enableMomentClusters(true);
            });
        }
        else {
            enableMomentClusters(true);
        }
    }

    private void stopNoClusterTipTimer() {
        if(noClusterTipTimer != null) {
            noClusterTipTimer.unsubscribe();
            noClusterTipTimer = null;
        }
    }

    /**
     * Restarting cancels the previous delay. The result is observed on the main thread because it
     * touches the TextView.
     */
    private void startNoClusterTipTimer() {
        stopNoClusterTipTimer();
        noClusterTipTimer = Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long timer) {
                        tvNoClusterTip.setText(R.string.map_moment_area_empty_tip);
                        tvNoClusterTip.setVisibility(VISIBLE);
                    }
                });
    }

    /**
     * Coalesces bursts of requests: the rebuild runs on the main thread only after 500 ms with no
     * new request. For example, idle events at 0, 200 and 400 ms give one rebuild at about 900 ms.
     */
    @Override
    public void calculateMomentClusters() {
        if (psCluster == null) {
            psCluster = PublishSubject.create();
            psCluster.debounce(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer o) {
                            debounceCalculateMomentClusters();
                        }
                    });
        }
        psCluster.onNext(1);
    }

    /**
     * Rebuilding needs the map to be loaded and the view to be in moments mode; otherwise the
     * request is dropped.
     */
    private void debounceCalculateMomentClusters() {
        if(!mapLoaded)
            return;

        if(mode != MODE_MOMENTS) {
            return;
        }

        // The comparison is strict. With ALBUM_ZOOM 14, zoom 15 gives ALBUM, while zoom 14 gives
        // FOOTPRINT.
        THMomentCluster.CoverStyle coverStyle = curZoom > ALBUM_ZOOM ? THMomentCluster.CoverStyle.ALBUM : THMomentCluster.CoverStyle.FOOTPRINT;
        coverStyle.setZoom(curZoom);
        coverStyle.setMaxZoom(MIN_ZOOM);
        List<MapMomentProvider.Cluster> clusterList = null;
        if(isSimple) {
            clusterList = MapMomentProvider.getInstance().simpleCluster(curCenter, coverStyle, curZoom, MAX_ZOOM, getScalePerPixel());
        }
        else {
            clusterList = MapMomentProvider.getInstance().cluster(curCenter, coverStyle, curZoom, MAX_ZOOM, getScalePerPixel());
        }
        if(clusterList == null)
            return;

        // oldList collects clusters that have no existing marker and need one created. Keys that
        // are found keep their marker and only get the new cover style.
        HashMap<String, THMomentCluster> newMap = new HashMap<>();
        List<MapMomentProvider.Cluster> oldList = new ArrayList<>();

        //用旧的聚合搜索，以重用旧的MOMENT
        Iterator<MapMomentProvider.Cluster> it = clusterList.iterator();
        while(it.hasNext()) {
            MapMomentProvider.Cluster cluster = it.next();
            String key = cluster.getKey();
            THMomentCluster old = clusterMap.get(key);
            if(old == null) {
                oldList.add(cluster);
            }
            else {
                old.setShowCover(coverStyle);
                newMap.put(key, old);
            }

            //剔除已在新地图中的旧聚合点，剩下即为要移除的旧聚合点
            clusterMap.remove(key);
        }

        //清理旧聚合点
        Iterator<THMomentCluster> clearIt = clusterMap.values().iterator();
        while (clearIt.hasNext()) {
            clearIt.next().remove();
        }

        //生成新聚合点
        Iterator<MapMomentProvider.Cluster> newIt = oldList.iterator();
        while(newIt.hasNext()) {
            MapMomentProvider.Cluster cluster = newIt.next();
            THMomentCluster ccc = createMomentCluster(cluster.getLatLng(), cluster.moments);
            ccc.setContext(getContext());
            ccc.setShowCover(coverStyle);
            newMap.put(cluster.getKey(), ccc);
        }
        // Only clusters from this pass remain; stale markers were already removed from the map.
        clusterMap = newMap;

        //显示推荐
        if(photoRecommend != null) {
            // The recommendation is shown only at album zoom.
            photoRecommend.setVisible(coverStyle == THMomentCluster.CoverStyle.ALBUM);
        }

        //可见区域内无聚合点时提示
        if(!MapMomentProvider.getInstance().isEmpty()) {
            // The check runs only when the provider has moments, and otherwise leaves the tip as
            // it was. If no cluster or recommendation center is inside the visible region, the tip
            // appears after 200 ms.
            boolean hasCluster = false;
            Iterator<THMomentCluster> itCluster = clusterMap.values().iterator();
            while(itCluster.hasNext()) {
                if(visibleRegionContains(itCluster.next().center)) {
                    hasCluster = true;
                    break;
                }
            }
            //检查推荐点是否在区域内
            if(photoRecommend != null && visibleRegionContains(photoRecommend.center)) {
                hasCluster = true;
            }
            if(!hasCluster) {
                startNoClusterTipTimer();
            }
            else {
                stopNoClusterTipTimer();
                tvNoClusterTip.setVisibility(GONE);
            }
        }
    }

    @Override
    public void showPhotoRecommend(THLatLng center, List<Photo> photos) {
        // Any previous recommendation is removed first so its marker does not stay on the map.
        hidePhotoRecommend();
        photoRecommend = createPhotoRecommend(center, photos);
        photoRecommend.setContext(this.getContext());
        photoRecommend.setShow();
        moveCameraTo(center, MAX_ZOOM, null);

        tvNoClusterTip.setVisibility(GONE);
    }

    /**
     * The history marker is created without a cover, unlike the latest chat marker.
     */
    public void addHistoryChat(ChatLocation cl) {
        if(historyChat != null) {
            historyChat.remove();
        }
        historyChat = createChatMarker(cl);
        historyChat.setContext(getContext());
        historyChat.setShowCover(false);
    }

    /**
     * The existing latest marker is always cleared. A new one is created only for a known member
     * with a valid location.
     */
    public void updateLatestChat(String imAccount, CustomLocation cl) {
        if(latestChat != null) {
            latestChat.remove();
            latestChat = null;
        }
        IMember member = MemberProvider.getInstance().getMemberByIMID(imAccount);
        if(member != null && cl != null && cl.isValid()) {
            ChatLocation newChat = new ChatLocation();
            newChat.member = member;
            newChat.cl = cl;
            //与最新的离线消息距离过近时，给新创建的Marker设定偏移量
            if(historyChat != null && LocationHelper.getDistance(historyChat.center.lat, historyChat.center.lng, cl.lat, cl.lng) < 0.1) {
                newChat.offset = new THLatLng(historyChat.center.lat, historyChat.center.lng + 0.00011);
            }
            newChat.time = cl.time;
            latestChat = createChatMarker(newChat);
            latestChat.setContext(getContext());
            latestChat.setShowCover(true);
        }
    }

    /**
     * Returns null for an empty id or an unknown member.
     */
    public THLatLng getMemberShowLatLng(String iMId) {
        if(memberMarkerMap == null || StringUtils.isEmpty(iMId)) return null;
        THMemberMarker marker = memberMarkerMap.get(iMId);
        if (marker == null)
            return null;
        return marker.getShowPosition();
    }

    @Override
    public void hidePhotoRecommend() {
        if(photoRecommend != null) {
            photoRecommend.remove();
            photoRecommend = null;
        }
    }

    @Override
    public void setMapSkin(MapSkin mapSkin) {
        // Both style ids are saved whatever the current map is; only the one matching CURRENT_MAP
        // is applied.
        SharedPreferenceProvider.getInstance().putUserSPString("USER_AMAP_STYLE_ID", mapSkin.id);
        SharedPreferenceProvider.getInstance().putUserSPString("USER_MAPBOX_STYLE_ID", mapSkin.mapboxId);
        if("amap".equals(CURRENT_MAP)) {
            CURRENT_STYLE_ID = mapSkin.id;
        }
        else if("mapbox".equals(CURRENT_MAP)) {
            CURRENT_STYLE_ID = mapSkin.mapboxId;
        }

        setCustomStyle(CURRENT_STYLE_ID);
    }

    /**
     * Recreates each member marker with its old zIndex and reapplies the stored location.
     * Replacing a value for an existing key is not a structural change, so the HashMap iteration
     * goes on.
     */
    @Override
    public void reloadAll() {
        Iterator<THMemberMarker> memberMarkerIt = memberMarkerMap.values().iterator();
        while(memberMarkerIt.hasNext()) {
            THMemberMarker old = memberMarkerIt.next();
            THMemberMarker newly = createMemberMarker(old.member, old.zIndex);
            if(newly != null) {
                String key = old.member.getIMAccount();
                memberMarkerMap.put(key, newly);
                CustomLocation cl = THLocation.getMap(key);
                updateMember(key, cl);
            }
        }

        // With clusterMap empty, the next recluster creates every cluster anew, and the
        // recommendation has to be shown again.
        clusterMap.clear();

        photoRecommend = null;
    }

    /**
     * Both hooks are called from the constructor, so a subclass's field initializers have not run
     * yet.
     */
    protected abstract void initParams();
    protected abstract void inflateMapView(Context context);

    @Override
    public abstract boolean visibleRegionContains(THLatLng latLng);
    @Override
    public abstract float getScalePerPixel();
    /**
     * May return null; callers skip that marker.
     */
    protected abstract Point getScreenPosition(THLatLng latLng);
    public abstract void moveCameraTo(THLatLng thLatLng, float zoom, IMap.OnActionListener listener);
    /**
     * l, r, t and b are the pixel padding used when fitting the camera around the points.
     */
    protected abstract void moveCameraIncludes(List<THLatLng> latLngList, int l, int r, int t, int b, IMap.OnActionListener listener);
    /**
     * May return null; loadMembers and reloadAll then skip that member.
     */
    protected abstract THMemberMarker createMemberMarker(IMember member, int zIndex);
    protected abstract THChatMarker createChatMarker(ChatLocation cl);
    protected abstract THMomentCluster createMomentCluster(THLatLng markerCenter, List<MapMoment> moments);
    protected abstract THPhotoRecommend createPhotoRecommend(THLatLng markerCenter, List<Photo> photos);

    @Override
    public abstract void onCreateMap(Bundle savedInstanceState, OnActionListener listener);
    @Override
    public abstract void setUserVisibleHint(boolean isVisibleToUser);
    @Override
    public abstract void onStart();
    @Override
    public abstract void onResume();
    @Override
    public abstract void onPause();
    @Override
    public abstract void onStop();
    @Override
    public abstract void onDestroy();
    @Override
    public abstract void onSaveInstanceState(Bundle outState);
    @Override
    public abstract void onLowMemory();

    @Override
    public abstract void getScreenShot(OnScreenShotListener listener);

    public abstract void setCustomStyle(String styleId);
}
