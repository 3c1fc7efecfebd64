/*
 * Groups the current baby's albums into years and months for an ExpandableListView. reload fills
 * the parallel lists years and months from a sorted map, and the group and child views read them
 * back. Group 0 is a fixed entry with no year and no children, so every other group position is
 * offset by one into these lists. The highlighted row comes from the owning fragment's selectIndex
 * pair, which is read on every bind.
 */
package com.seltanex.timehut.views.home.drawers.nav.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.views.home.drawers.nav.BabybookDateNavFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The date drawer of the current baby's timeline: the first group goes to the newest moments,
 * then one group a year (of age when the birthday is known, else of the calendar) with the months
 * that have moments, newest first.
 */
public class BabybookDateNavAdapter extends BaseExpandableListAdapter {
    private final BabybookDateNavFragment fragment;
    /**
     * years[i] belongs to group i+1, and months[i] holds that year's months in display order.
     */
    private final List<Integer> years = new ArrayList<>();
    private final List<List<Integer>> months = new ArrayList<>();
    /**
     * Set on every reload, and decides how both group and child labels are written.
     */
    private boolean birthdayMode;

    public BabybookDateNavAdapter(BabybookDateNavFragment fragment) {
        this.fragment = fragment;
        reload();
    }

    /** Reads the current baby's albums again. */
    public void reload() {
        years.clear();
        months.clear();
        Baby baby = BabyProvider.getInstance().getCurrentBaby();
        birthdayMode = baby != null && baby.getBirthday() != null;
        // The sorted map and sets also remove duplicates, so many albums in one month give a
        // single child.
        TreeMap<Integer, TreeSet<Integer>> byYear = new TreeMap<>();
        List<NEvents> events = baby != null ? NEventsFactory.getInstance().getAllEventsByBabyId(baby.id) : null;
        if (events != null) {
            for (NEvents event : events) {
                int year;
                int month;
                if (birthdayMode) {
                    // Age in months splits into whole years and the month within the year: 27
                    // months gives year 2, month 3.
                    year = event.months / 12;
                    month = event.months % 12;
                } else {
                    int[] ymd = DateHelper.getDateByYMDHMS(event.taken_at_gmt);
                    year = ymd[0];
                    month = ymd[1];
                }
                TreeSet<Integer> set = byYear.get(year);
                if (set == null) {
                    set = new TreeSet<>();
                    byYear.put(year, set);
                }
                set.add(month);
            }
        }
        // Descending order at both levels: byYear {0:{5}, 2:{1,4}} yields years [2,0] and months
        // [[4,1],[5]].
        for (Integer year : byYear.descendingKeySet()) {
            years.add(year);
            months.add(new ArrayList<>(byYear.get(year).descendingSet()));
        }
        // Called from the constructor too, so the first load and every later reload both refresh
        // the list.
        notifyDataSetChanged();
    }

    public boolean isBirthdayMode() {
        return birthdayMode;
    }

    @Override
    public int getGroupCount() {
        // One more than the number of years, to make room for the fixed first group.
        return years.size() + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0, and any position past the last year, has no children.
        return groupPosition <= 0 || groupPosition > years.size() ? 0 : months.get(groupPosition - 1).size();
    }

    @Override
    public Integer getGroup(int groupPosition) {
        return groupPosition == 0 ? null : years.get(groupPosition - 1);
    }

    @Override
    public Integer getChild(int groupPosition, int childPosition) {
        // Valid only for groups 1 and up, the groups for which getChildrenCount reports children.
        return months.get(groupPosition - 1).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs group and child as group*100+child, so group 3, child 7 gives 307. Ids stay unique
        // while a group has fewer than 100 children.
        return groupPosition * 100L + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and every field below is set again so nothing carries
        // over from its last position.
        View v = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.home_nav_group_item, parent, false);
        TextView tv = v.findViewById(R.id.home_nav_group_tv);
        ImageView arrow = v.findViewById(R.id.home_nav_group_arrow);
        // The fragment finds the arrow by the group position to turn it.
        arrow.setTag(groupPosition);
        // The fixed first group has nothing to expand, so its arrow is hidden but still takes up
        // its space.
        arrow.setVisibility(groupPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        if (groupPosition == 0) {
            tv.setText(R.string.nav_newest);
        } else {
            int year = years.get(groupPosition - 1);
            // In birthday mode the year is shown as a span of year*12 months, so year 2 is shown
            // as 24 months. Year 0 is then replaced by the first-year string.
            tv.setText(birthdayMode ? DateHelper.getYearMonthForDuration(year * 12, " ") : String.valueOf(year));
            if (birthdayMode && year == 0)
                tv.setText(R.string.nav_first_year);
        }
        // A group is highlighted only when the fragment selected it with no child, meaning the
        // second index is below zero.
        boolean selected = fragment.selectIndex[0] == groupPosition && fragment.selectIndex[1] < 0;
        tv.setSelected(selected);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.home_nav_child_item, parent, false);
        TextView tv = v.findViewById(R.id.home_nav_child_tv);
        int year = years.get(groupPosition - 1);
        int month = getChild(groupPosition, childPosition);
        // Birthday mode shows the full age, so year 2, month 3 is shown as 27 months. Otherwise
        // the label is year-month, such as 2019-03.
        tv.setText(birthdayMode ? DateHelper.getYearMonthForDuration(year * 12 + month, " ")
                : year + "-" + (month < 10 ? "0" + month : String.valueOf(month)));
        tv.setSelected(fragment.selectIndex[0] == groupPosition && fragment.selectIndex[1] == childPosition);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
