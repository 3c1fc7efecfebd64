/*
 * Puts one map view inside a plain FrameLayout and passes the fragment's resume, pause and
 * view-destroy steps on to it. Once the map reports that it is created, it switches to moments and
 * reads the stored moments. Bus events then reload moments from the server or the device and
 * redraw the clusters. If building the map throws, mMapView stays null and every later step checks
 * for that.
 */
package com.seltanex.timehut.views.pig2019.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.timehut.views.im.helper.MapMomentProvider;
import com.seltanex.timehut.views.im.map.IMap;
import com.seltanex.timehut.views.im.map.THMemberMapView;
import com.seltanex.timehut.views.pig2019.map.event.RefreshMapMomentEvent;
import com.seltanex.timehut.views.pig2019.map.event.UpdateMapMomentEvent;
import com.timehut.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The family's moments on a map, without the members: the map of THSimpleMapActivity. New
 * uploads and changed moments are fetched and the clusters drawn again.
 */
public class SimpleMapFragment extends Fragment {
    private THMemberMapView mMapView;

    /**
     * Puts ids in the arguments bundle, which the framework keeps when it recreates the fragment.
     */
    public static SimpleMapFragment newInstance(String ids) {
        SimpleMapFragment fragment = new SimpleMapFragment();
        Bundle args = new Bundle();
        args.putString("ids", ids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        try {
            // The view is added to root only after onCreateMap returns, so a throw during creation
            // leaves root empty.
            mMapView = THMemberMapView.getInstance(inflater.getContext());
            mMapView.isSimple = true;
            mMapView.onCreateMap(savedInstanceState, new IMap.OnActionListener() {
                @Override
                public void onFinish() {
                    // Runs when the map reports it is ready: the map switches to moments, then the
                    // moments stored on the device are loaded.
                    mMapView.switchToMoments();
                    MapMomentProvider.getInstance().updateFromDB();
                }
            });
            root.addView(mMapView);
        } catch (Throwable e) {
            // The map SDK may be unavailable; the screen then stays empty.
            e.printStackTrace();
            // Nulled so that the lifecycle calls and the cluster redraw skip the map.
            mMapView = null;
        }
        // Registered even when the map failed, so moment events still update MapMomentProvider.
        // onDestroyView unregisters, which keeps one registration per created view.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mMapView != null)
            mMapView.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        // Asks the server again for the babies the finished upload went to.
        MapMomentProvider.getInstance().updateFromServer(event.uploadToBabiesId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMapMomentEvent event) {
        MapMomentProvider.getInstance().updateFromServer(event.babyId);
    }

    /**
     * Runs on a background thread because updateFromDB reads the device's store. Only the cluster
     * redraw is posted back to the main thread, where views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RefreshMapMomentEvent event) {
        MapMomentProvider.getInstance().updateFromDB();
        ThreadHelper.runOnUIThread(() -> {
            if (mMapView != null)
                mMapView.calculateMomentClusters();
        });
    }
}
