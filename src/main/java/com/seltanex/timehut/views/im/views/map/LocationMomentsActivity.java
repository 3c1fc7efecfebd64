/*
 * Shows the moments of one map place in a three-column grid. launchActivity copies the list into a
 * ViewModel, posts it as a sticky event on the default EventBus and starts the screen.
 * getIntentDataInActivityBase takes that event off the bus into vm. loadDataOnCreate reads vm to
 * set the count as title and turn each moment into an adapter bean.
 */
package com.seltanex.timehut.views.im.views.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.views.map.adapters.LocationMomentsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The moments of one place on the photo map (an album cover tapped there), in a three-column grid.
 * The moments come as a sticky event, like the other map screens' arguments.
 */
public class LocationMomentsActivity extends BaseActivityV2 {
    @BindView(R.id.location_moments_rv)
    RecyclerView mRV;

    private ViewModel vm;

    static class ViewModel {
        THLatLng center;
        List<MapMoment> moments;
    }

    public static void launchActivity(Context context, THLatLng center, List<MapMoment> moments) {
        ViewModel vm = new ViewModel();
        vm.center = center;
        // Copying keeps later adds or removes in the caller's list out of the grid; the moment
        // objects themselves are shared.
        vm.moments = new ArrayList<>(moments);
        EventBus.getDefault().postSticky(vm);
        context.startActivity(new Intent(context, LocationMomentsActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The sticky event is taken and cleared together, so a later start without a new post
        // finds null here and the screen finishes at once.
        vm = EventBus.getDefault().removeStickyEvent(ViewModel.class);
    }

    @Override
    protected void initActivityBaseView() {
        mRV.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void loadDataOnCreate() {
        if (vm == null) {
            finish();
            return;
        }
        // The count comes first, then the unit string; e.g. 12 moments give "12" followed by
        // R.string.unit_piece.
        String title = vm.moments.size() + Global.getString(R.string.unit_piece);
        setTitle(title);
        LocationMomentsAdapter adapter = new LocationMomentsAdapter(this);
        adapter.setTitle(title);
        List<LocationMomentsAdapter.Bean> beans = new ArrayList<>();
        for (int i = 0; i < vm.moments.size(); i++) {
            LocationMomentsAdapter.Bean bean = new LocationMomentsAdapter.Bean(vm.moments.get(i));
            // Both fields hold the moment's place in the list, 0 for the first.
            bean.index = i;
            bean.position = i;
            beans.add(bean);
        }
        adapter.setData(beans);
        mRV.setAdapter(adapter);
    }

    @Override
    public int onCreateBase() {
        return R.layout.location_moments_activity;
    }
}
