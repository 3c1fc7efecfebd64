/*
 * Renders the header from the adapter's current member id, looking the member up in MemberProvider
 * for the title and the add button. The member strip is a row of inflated views, each carrying a
 * member id as its tag. A click posts TimelineMemberChangeEvent, and each bind marks the matching
 * child as selected and dims the others.
 */
package com.seltanex.timehut.views.ImageTag.taglist.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.ImageTag.taglist.NTagListAdapter;
import com.seltanex.timehut.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.timehut.views.pig2019.events.TimelineMemberChangeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * First row of the tag list: whose tags are shown, the members to switch to, and the button that
 * creates a tag for the shown member (hidden for members the user may only view).
 */
public class NTagListHeaderVH extends RecyclerView.ViewHolder {
    private final TextView mTitleTv;
    private final View mAddBtn;
    private final LinearLayout mMembersLayout;

    public NTagListHeaderVH(View itemView) {
        super(itemView);
        mTitleTv = itemView.findViewById(R.id.n_tag_list_header_title_tv);
        mAddBtn = itemView.findViewById(R.id.n_tag_list_header_add_btn);
        mMembersLayout = itemView.findViewById(R.id.n_tag_list_header_members);
    }

    /**
     * The member strip is rebuilt on the first bind and when reloadMember asks for it.
     */
    public void bindData(NTagListAdapter adapter, boolean reloadMember) {
        String memberId = adapter.getCurrentMemberId();
        IMember member = MemberProvider.getInstance().getMemberById(memberId);
        // A member id that MemberProvider does not resolve leaves an empty title and hides the add
        // button.
        if (member == null) {
            mTitleTv.setText(null);
            mAddBtn.setVisibility(View.GONE);
        } else {
            // The member counts as the user's own when its id equals the user id as text, compared
            // without regard to case.
            boolean mine = member.getMId().equalsIgnoreCase(UserProvider.getUserId() + "");
            mTitleTv.setText(mine ? ResourceUtils.getString(R.string.who_tag1, Global.getString(R.string.mine))
                    : ResourceUtils.getString(R.string.who_tag, member.getMDisplayName()));
            mAddBtn.setVisibility(member.isOnlyCanView() ? View.GONE : View.VISIBLE);
            long babyId = member.getBabyId();
            // The baby id is read at bind time, so the click uses the member shown when the header
            // was last bound.
            mAddBtn.setOnClickListener(v -> SearchImageTagForFamilyTreeActivity.launchActivity(v.getContext(), null, babyId, babyId));
        }
        // An empty strip also forces a rebuild, which covers the first bind and an earlier fill
        // that found no members.
        if (reloadMember || mMembersLayout.getChildCount() == 0)
            fillMembers();
        for (int i = 0; i < mMembersLayout.getChildCount(); i++) {
            View child = mMembersLayout.getChildAt(i);
            // Children are matched by the member id stored as their tag. For example, with ids a,
            // b and c and b shown, only b is selected at full opacity, and a and c drop to 0.5.
            child.setSelected(child.getTag() != null && child.getTag().equals(memberId));
            child.setAlpha(child.isSelected() ? 1f : 0.5f);
        }
    }

    private void fillMembers() {
        mMembersLayout.removeAllViews();
        List<IMember> members = MemberProvider.getInstance().getTimelineShowMembers();
        // A null list leaves the strip empty, so the next bind tries to fill it again.
        if (members == null)
            return;
        for (IMember m : members) {
            View item = LayoutInflater.from(itemView.getContext()).inflate(R.layout.n_tag_list_member_item, mMembersLayout, false);
            m.showMemberAvatar((ImageView) item.findViewById(R.id.n_tag_list_member_avatar));
            ((TextView) item.findViewById(R.id.n_tag_list_member_name)).setText(m.getMDisplayName());
            item.setTag(m.getMId());
            // Selection is not changed here; it follows from whatever handles the posted event.
            item.setOnClickListener(v -> EventBus.getDefault().post(new TimelineMemberChangeEvent(m.getMId())));
            mMembersLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
