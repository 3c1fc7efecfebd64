/*
 * Builds the month list once, when the view is created, from the current baby's albums, and keeps
 * only the first album seen for each year-month. Each label's index matches an entry in months
 * that holds that album's age in months and days. A tap hands those two numbers to the host's
 * DataNavImpl.
 */
package com.seltanex.timehut.views.home.drawers.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.DataNavImpl;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.repository.provider.BabyProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The date drawer as a plain list: the months of the current baby's timeline, newest first. A tap
 * scrolls the timeline of the hosting screen, which provides it through DataNavImplProvider.
 */
public class HomeNavListFragment extends Fragment {

    /** Implemented by the screen that hosts a date drawer. */
    public interface DataNavImplProvider {
        DataNavImpl getDataNavImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        List<int[]> months = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Used only to drop repeated labels; its order is never read.
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        List<NEvents> events = NEventsFactory.getInstance().getAllEventsByBabyId(BabyProvider.getInstance().getCurrentBabyId());
        if (events != null) {
            for (NEvents event : events) {
                int[] ymd = DateHelper.getDateByYMDHMS(event.taken_at_gmt);
                // Pads the month to two digits: year 2019, month 3 gives 2019-03, and month 11
                // gives 2019-11.
                String label = ymd[0] + "-" + (ymd[1] < 10 ? "0" + ymd[1] : String.valueOf(ymd[1]));
                // add returns false for a label already seen, so later albums of the same month
                // are skipped and the first album's age becomes the scroll target.
                if (seen.add(label)) {
                    labels.add(label);
                    months.add(new int[]{event.months, event.days});
                }
            }
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.home_nav_child_item, R.id.home_nav_child_tv, labels));
        // Does nothing when the activity doesn't implement the provider or returns no DataNavImpl.
        // Otherwise it scrolls first and then closes the drawer.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof DataNavImplProvider) {
                DataNavImpl nav = ((DataNavImplProvider) getActivity()).getDataNavImpl();
                if (nav != null) {
                    nav.scrollToDate(months.get(position)[0], months.get(position)[1]);
                    nav.closeNav();
                }
            }
        });
        return list;
    }
}
