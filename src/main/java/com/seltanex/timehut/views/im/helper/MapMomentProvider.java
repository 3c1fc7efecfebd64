package com.seltanex.timehut.views.im.helper;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.db.dba.MapMomentOfflineDBA;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.MapMomentsServerModel;
import com.seltanex.timehut.views.im.event.MapMomentsUpdateEvent;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.map.THMomentCluster;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The moments of the photo map: fetched from the server per baby (the members' albums), kept in
 * the device's database, filtered to the member chosen on the map, and grouped into clusters for
 * the camera's zoom. Each reload posts MapMomentsUpdateEvent.
 */
public class MapMomentProvider {

    public interface OnUpdateMomentActionListener {
        void onUpdateMomentAction();
    }

    /** Moments drawn as one symbol; the first, the newest, is its cover and gives its key. */
    public static class Cluster {
        public List<MapMoment> moments = new ArrayList<>();
        private final THLatLng latLng;

        Cluster(MapMoment cover) {
            latLng = new THLatLng(cover.latitude, cover.longitude);
            moments.add(cover);
        }

        public String getKey() {
            return moments.get(0).id;
        }

        public THLatLng getLatLng() {
            return latLng;
        }
    }

    private static final String SINCE_KEY = "map_moments_since_";
    /** Moments within this distance of each other (km) form one part of the world for the camera. */
    private static final double PART_RADIUS_KM = 500;
    /** Cluster radius on screen, in dp, for each cover style. */
    private static final int ALBUM_RADIUS_DP = 80;
    private static final int BUBBLE_RADIUS_DP = 60;
    private static final int FOOTPRINT_RADIUS_DP = 40;

    private static MapMomentProvider instance;

    /** Every moment stored, newest first, that the user may see. */
    private List<MapMoment> allData = new ArrayList<>();
    /** Those of the chosen member (all when none is chosen). */
    private List<MapMoment> data = new ArrayList<>();
    private THLatLng maxPartCenter;
    private String queryBabyId;
    private final HashMap<String, Float> memberIdToZoomMap = new HashMap<>();
    private OnUpdateMomentActionListener onUpdateMomentActionListener;

    public static synchronized MapMomentProvider getInstance() {
        if (instance == null) {
            instance = new MapMomentProvider();
        }
        return instance;
    }

    public void setOnUpdateMomentActionListener(OnUpdateMomentActionListener listener) {
        onUpdateMomentActionListener = listener;
    }

    /** The zoom each member's map was first shown at, by baby id. */
    public HashMap<String, Float> getMemberIdToZoomMap() {
        return memberIdToZoomMap;
    }

    public String getQueryBabyId() {
        return queryBabyId;
    }

    public void setQueryBabyId(String babyId) {
        queryBabyId = babyId;
    }

    public void clearQueryBabyId() {
        queryBabyId = null;
    }

    // ---- loading ----

    /**
     * Fetches what is new for every member the map tab's member strip offers (the timeline's
     * members, children too), so each one's photos, or its empty map, can be shown.
     */
    public void updateFromServer() {
        Set<Long> babyIds = new LinkedHashSet<>();
        IMember me = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        if (me != null) {
            babyIds.add(me.getBabyId());
        }
        List<IMember> members = MemberProvider.getInstance().getTimelineShowMembers();
        if (members != null) {
            for (IMember m : members) {
                babyIds.add(m.getBabyId());
            }
        }
        fetch(new ArrayList<>(babyIds), false);
    }

    /** Fetches what is new for the babies that just got uploads. */
    public void updateFromServer(List<Long> babyIds) {
        if (babyIds != null) {
            fetch(new ArrayList<>(babyIds), false);
        }
    }

    /** Fetches all moments of one baby again, e.g. after one of them moved. */
    public void updateFromServer(long babyId) {
        List<Long> list = new ArrayList<>();
        list.add(babyId);
        fetch(list, true);
    }

    private void fetch(List<Long> babyIds, boolean all) {
        ThreadHelper.runOnMinorThread(() -> {
            for (long babyId : babyIds) {
                if (babyId <= 0) {
                    continue;
                }
                String since = all ? null : SharedPreferenceProvider.getInstance().getUserSPString(SINCE_KEY + babyId, null);
                MapMomentsServerModel model = NMomentFactory.getInstance().getMapMoments(babyId, since, null);
                if (model == null) {
                    continue;
                }
                long newest = since == null ? 0 : Long.parseLong(since);
                List<MapMoment> toSave = new ArrayList<>();
                if (model.moments != null) {
                    for (MapMoment m : model.moments) {
                        m.initFromServer();
                        // The table keeps WGS84, as initFromDB converts back when reading.
                        double[] wgs = THLatLng.convertGCJ2WGS(m.latitude, m.longitude);
                        m.latitude = wgs[0];
                        m.longitude = wgs[1];
                        toSave.add(m);
                        newest = Math.max(newest, m.taken_at_gmt);
                    }
                }
                if (all) {
                    MapMomentOfflineDBA.getInstance().deleteDataOfBaby(babyId + "");
                }
                MapMomentOfflineDBA.getInstance().saveData(toSave);
                // Also marks the baby as synced, which the map tab reads to tell "empty" from
                // "still loading".
                SharedPreferenceProvider.getInstance().putUserSPString(SINCE_KEY + babyId, newest + "");
            }
            updateFromDB();
            ThreadHelper.runOnUIThread(() -> {
                if (onUpdateMomentActionListener != null) {
                    onUpdateMomentActionListener.onUpdateMomentAction();
                }
            });
        });
    }

    public void updateFromDB() {
        updateFromDB(false);
    }

    /** Reloads the stored moments; memberChanged tells the map that another member was chosen. */
    public void updateFromDB(boolean memberChanged) {
        List<MapMoment> all = new ArrayList<>();
        for (MapMoment m : MapMomentOfflineDBA.getInstance().getAllData()) {
            m.initFromDB();
            if (m.active && m.checkPrivacy()) {
                all.add(m);
            }
        }
        // Newest first, so a cluster's first moment is its newest.
        Collections.sort(all, Collections.reverseOrder());
        List<MapMoment> mine = new ArrayList<>();
        for (MapMoment m : all) {
            if (queryBabyId == null || queryBabyId.equals(m.baby_id)) {
                mine.add(m);
            }
        }
        synchronized (this) {
            allData = all;
            data = mine;
            maxPartCenter = findMaxPart(mine);
        }
        EventBus.getDefault().post(new MapMomentsUpdateEvent(mine.size(), memberChanged));
    }

    // ---- reading ----

    public synchronized List<MapMoment> getCopyData() {
        return new ArrayList<>(data);
    }

    /** Every moment, whoever's, for the map that shows no members. */
    public synchronized List<MapMoment> getSimpleData() {
        return new ArrayList<>(allData);
    }

    public synchronized boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * Whether the point lies in the part of the world that holds most of the chosen member's
     * moments, so the camera need not take in a far-off trip. True while there is no data.
     */
    public static boolean belongMaxPart(double lat, double lng) {
        THLatLng center;
        synchronized (getInstance()) {
            center = getInstance().maxPartCenter;
        }
        return center == null || LocationHelper.getDistance(center.lat, center.lng, lat, lng) <= PART_RADIUS_KM;
    }

    private static THLatLng findMaxPart(List<MapMoment> moments) {
        List<MapMoment> seeds = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (MapMoment m : moments) {
            int found = -1;
            for (int i = 0; i < seeds.size(); i++) {
                if (LocationHelper.getDistance(seeds.get(i).latitude, seeds.get(i).longitude, m.latitude, m.longitude) <= PART_RADIUS_KM) {
                    found = i;
                    break;
                }
            }
            if (found < 0) {
                seeds.add(m);
                counts.add(1);
            } else {
                counts.set(found, counts.get(found) + 1);
            }
        }
        int best = -1;
        for (int i = 0; i < counts.size(); i++) {
            if (best < 0 || counts.get(i) > counts.get(best)) {
                best = i;
            }
        }
        return best < 0 ? null : new THLatLng(seeds.get(best).latitude, seeds.get(best).longitude);
    }

    // ---- clustering ----

    /** Clusters of the chosen member's moments for the camera at center and zoom. */
    public List<Cluster> cluster(THLatLng center, THMomentCluster.CoverStyle style, float zoom, float maxZoom, float scalePerPixel) {
        return group(getCopyData(), style, zoom, maxZoom, scalePerPixel);
    }

    /** Clusters of every moment, for the map that shows no members. */
    public List<Cluster> simpleCluster(THLatLng center, THMomentCluster.CoverStyle style, float zoom, float maxZoom, float scalePerPixel) {
        return group(getSimpleData(), style, zoom, maxZoom, scalePerPixel);
    }

    /**
     * Each moment joins the first cluster whose cover lies within the style's radius on screen;
     * at the closest zoom only moments at the very same place are joined.
     */
    private static List<Cluster> group(List<MapMoment> moments, THMomentCluster.CoverStyle style, float zoom, float maxZoom,
                                       float scalePerPixel) {
        int radiusDp;
        switch (style) {
            case ALBUM:
                radiusDp = ALBUM_RADIUS_DP;
                break;
            case BUBBLE:
                radiusDp = BUBBLE_RADIUS_DP;
                break;
            default:
                radiusDp = FOOTPRINT_RADIUS_DP;
                break;
        }
        double radiusKm = zoom >= maxZoom ? 0.001 : DeviceUtils.dpToPx(radiusDp) * scalePerPixel / 1000.0;

        List<Cluster> clusters = new ArrayList<>();
        for (MapMoment m : moments) {
            Cluster target = null;
            for (Cluster c : clusters) {
                if (LocationHelper.getDistance(c.latLng.lat, c.latLng.lng, m.latitude, m.longitude) <= radiusKm) {
                    target = c;
                    break;
                }
            }
            if (target == null) {
                clusters.add(new Cluster(m));
            } else {
                target.moments.add(m);
            }
        }
        return clusters;
    }
}
