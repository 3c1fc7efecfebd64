/*
 * Shows the date drawer as an expandable list. Either setData method first resets to a single
 * "newest" group with no children, then adds one group per map entry in the map's order, with a
 * parallel list of month rows. groups.get(i) and children.get(i) always describe the same group.
 * The expanded group and the selected group and child are stored here for the caller, and
 * getChildView uses the selection to highlight the chosen month. Row views are reused through
 * convertView, so each bind sets every shown field again.
 */
package com.seltanex.timehut.views.familytree.memberlist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineNavBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The timeline's date drawer: "newest" first, then one group per year (by age when the member has
 * a birthday) whose children are the months that have albums.
 */
public class MemberTimelineNavAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    /**
     * Used only to look up the baby id through MemberProvider.
     */
    private String memberId;
    private final List<MemberTimelineNavBean> groups = new ArrayList<>();
    /**
     * Parallel to groups; index i holds group i's month rows, and the list is empty for "newest"
     * and for rows before birth.
     */
    private final List<List<MemberTimelineNavBean>> children = new ArrayList<>();
    /**
     * Only stored and returned here; the caller decides what it means.
     */
    private int currentExpendGroup;
    private int selectedGroup;
    /**
     * -1 means no month is selected, since 0 would highlight the first month of the selected
     * group.
     */
    private int selectedChild = -1;

    public MemberTimelineNavAdapter(Context context) {
        mContext = context;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public long getBabyId() {
        return MemberProvider.getInstance().getBabyIdByMemberId(memberId);
    }

    /**
     * data: age year (negative before birth) to the months of that year of age with albums,
     * month 12 closing a year. Years before birth are one row each.
     */
    public void setDataWithBirthday(LinkedHashMap<Integer, List<Integer>> data) {
        // Each row's value counts in months from birth: a year y before birth becomes one row
        // worth y * 12 + its first month, so y = -1 with months [3] gives -9, and that row has
        // data only when its month list is not empty.
        reset();
        for (Map.Entry<Integer, List<Integer>> year : data.entrySet()) {
            int y = year.getKey();
            if (y < 0) {
                int first = year.getValue().isEmpty() ? 0 : year.getValue().get(0);
                groups.add(new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_SINGLE,
                        Global.getString(R.string.family_nav_before_birth), y * 12 + first, !year.getValue().isEmpty()));
                children.add(new ArrayList<>());
                continue;
            }
            List<MemberTimelineNavBean> months = new ArrayList<>();
            for (int m : year.getValue()) {
                // A month m in age year y is worth y * 12 + m, so y = 1, m = 4 gives 16.
                months.add(new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_MONTH,
                        Global.getString(R.string.family_nav_age_month, m), y * 12 + m, true));
            }
            // The year row is worth y * 12, shows y + 1 in its title and has data only when it has
            // at least one month.
            groups.add(new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_YEAR,
                    Global.getString(R.string.family_nav_age_year, y + 1), y * 12, !months.isEmpty()));
            children.add(months);
        }
        notifyDataSetChanged();
    }

    /** data: calendar year to the months of that year with albums. */
    public void setDataWithDate(LinkedHashMap<Integer, List<Integer>> data) {
        // Values here are y * 100 + m, so month 7 of year Y is worth Y * 100 + 7 and the year row
        // is worth Y * 100.
        reset();
        for (Map.Entry<Integer, List<Integer>> year : data.entrySet()) {
            int y = year.getKey();
            List<MemberTimelineNavBean> months = new ArrayList<>();
            for (int m : year.getValue()) {
                months.add(new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_MONTH,
                        Global.getString(R.string.family_nav_month, m), y * 100 + m, true));
            }
            groups.add(new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_YEAR, String.valueOf(y), y * 100, !months.isEmpty()));
            children.add(months);
        }
        notifyDataSetChanged();
    }

    private void reset() {
        groups.clear();
        children.clear();
        // Integer.MAX_VALUE keeps the "newest" row's value above every age or date value.
        groups.add(new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_NEWEST, Global.getString(R.string.family_nav_newest), Integer.MAX_VALUE, true));
        children.add(new ArrayList<>());
        // New data resets the selection to the "newest" row, because old indices would point at
        // different rows.
        currentExpendGroup = 0;
        selectedGroup = 0;
        selectedChild = -1;
    }

    public void setCurrentExpendItemIndex(int group) {
        currentExpendGroup = group;
    }

    public int getCurrentExpendGroupItemIndex() {
        return currentExpendGroup;
    }

    public void setCurrentSelectChildItemIndex(int group, int child) {
        selectedGroup = group;
        selectedChild = child;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public MemberTimelineNavBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public MemberTimelineNavBean getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_member_timeline_nav_group, parent, false);
        MemberTimelineNavBean bean = getGroup(groupPosition);
        TextView title = v.findViewById(R.id.member_timeline_nav_group_tv);
        title.setText(bean.title);
        // Rows without data are greyed with the hint colour.
        title.setTextColor(ResourceUtils.getColorResource(bean.hasData ? R.color.timehut_txt_darkGray : R.color.hint));
        ImageView arrow = v.findViewById(R.id.member_timeline_nav_group_arrow);
        // PigAlbumNavBar finds the arrow by this tag to turn it.
        arrow.setTag(groupPosition);
        // Only year rows with months show an arrow; INVISIBLE keeps its space so titles stay
        // aligned.
        arrow.setVisibility(bean.type == MemberTimelineNavBean.TYPE_YEAR && bean.hasData ? View.VISIBLE : View.INVISIBLE);
        // The arrow is rotated 180 degrees while its group is open.
        arrow.setRotation(isExpanded ? 180 : 0);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_member_timeline_nav_child, parent, false);
        TextView title = v.findViewById(R.id.member_timeline_nav_child_tv);
        title.setText(getChild(groupPosition, childPosition).title);
        // Set on every bind, since a reused view would otherwise keep the highlight of the row it
        // showed before.
        v.setSelected(groupPosition == selectedGroup && childPosition == selectedChild);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every month row can be chosen.
        return true;
    }
}
