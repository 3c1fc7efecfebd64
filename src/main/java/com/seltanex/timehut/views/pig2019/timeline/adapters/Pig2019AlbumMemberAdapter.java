/*
 * Shows timeline members as avatar cells, followed by two fixed cells (an add button and a manage
 * button), and tracks which member is selected. The member list comes from MemberProvider's
 * timeline show members and is loaded by refreshMembers, reloadData or setCurrentMemberId.
 * refreshMembers also picks a default selection and writes it back to the provider. The ViewHolder
 * reads the adapter's currentMemberId and isMapMode directly, changes the selection on click and
 * posts a map or timeline member change event on the default EventBus. The two fixed cells open
 * the sort screen and the family management screen.
 */
package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseRVHolder;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.timehut.views.pig2019.events.MapMemberChangeEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineMemberChangeEvent;
import com.seltanex.timehut.views.pig2019.home.PigTimelineMemberSortActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Pig2019AlbumMemberAdapter extends RecyclerView.Adapter<Pig2019AlbumMemberAdapter.ViewHolder> {

    private List<IMember> members;
    /**
     * Id of the selected member; null means none is chosen yet, and refreshMembers resets it to
     * null on a first load or when the list size changes, so a new default gets picked.
     */
    private String currentMemberId;
    /**
     * Decides the event type posted on click and the tag passed when opening family management;
     * once setMapMode sets it, nothing in this class clears it.
     */
    private boolean isMapMode;
    /**
     * When true, refreshMembers keeps whatever selection it has, even null, instead of picking a
     * default.
     */
    private boolean donotSetDefaultSelectedMode;

    public void setMapMode() {
        this.isMapMode = true;
        notifyDataSetChanged();
    }

    public boolean isMemberEmpty() {
        return members == null || members.isEmpty();
    }

    public void setDonotSetDefaultSelectedMode() {
        this.donotSetDefaultSelectedMode = true;
    }

    /**
     * Reloads members and returns their count, or 0 when the provider gives null. Example: with 3
     * members held and 4 returned, the selection is dropped. The provider's stored latest id is
     * tried first, then the first member younger than 14, then the first member.
     */
    public int refreshMembers() {
        List<IMember> newMembers = MemberProvider.getInstance().getTimelineShowMembers();
        // A null new list does not clear the selection; only a first load or a change in size
        // does.
        if(members == null || (newMembers != null && members.size() != newMembers.size()))
            currentMemberId = null;
        this.members = newMembers;
        if(!donotSetDefaultSelectedMode && members != null && !members.isEmpty()) {
            if(currentMemberId == null)
                currentMemberId = MemberProvider.getInstance().getLatestCurrentMemberId();

            if(TextUtils.isEmpty(currentMemberId)) {
                //目前没有选择
                for (IMember currentMember : members) {
                    if (currentMember.getMAge() != null && currentMember.getMAge() < 14) {
                        //选儿子/女儿（年龄小于14）
                        currentMemberId = currentMember.getMId();
                        break;
                    }
                }
                if(TextUtils.isEmpty(currentMemberId))
                    currentMemberId = members.get(0).getMId();
            } else {
                //已经选择过成员，检测当前成员是否依然有效，如果无效，选择第一名成员
                boolean isOK = false;
                // A stored id that matches no current member, for example one for a member no
                // longer in the list, is replaced with the first member's id.
                for (IMember currentMember : members) {
                    if (currentMember.getMId().equals(currentMemberId)) {
                        isOK = true;
                        break;
                    }
                }

                if(!isOK)
                    currentMemberId = members.get(0).getMId();
            }
        }
        // The selection is saved only when there are at least two members; with one member or none
        // the stored id is left as it was.
        if(members != null && members.size() >= 2)
            MemberProvider.getInstance().setLatestCurrentMemberId(currentMemberId);
        notifyDataSetChanged();
        return members != null ? members.size() : 0;
    }

    public String getCurrentMemberId() {
        return currentMemberId;
    }

    /**
     * Unlike refreshMembers, this sets the id as given without checking it against the list, and
     * fetches members only if none are held yet.
     */
    public void setCurrentMemberId(String currentMemberId) {
        this.currentMemberId = currentMemberId;
        if(this.members == null || members.isEmpty()) {
            this.members = MemberProvider.getInstance().getTimelineShowMembers();
        }
        notifyDataSetChanged();
    }

    public void reloadData() {
        reloadData(null);
    }

    /**
     * A null memberId keeps the current selection while the member list is fetched again.
     */
    public void reloadData(String memberId) {
        if(memberId != null)
            currentMemberId = memberId;
        members = MemberProvider.getInstance().getTimelineShowMembers();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pig_2019_album_member_vh, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no members, a single placeholder cell at position 0 and the two button cells are
        // bound, all with a null member.
        if(members == null || members.isEmpty())
            holder.bindData(null, position, this);
        else {
            // The last two positions are the add and manage cells, so they bind with a null
            // member. Example: 3 members give 5 items; positions 0–2 bind members, 3 is add and 4
            // is manage.
            holder.bindData(position < getItemCount() - 2 ? members.get(position) : null
                    , position, this);
        }
    }

    @Override
    public int getItemCount() {
        // The empty case counts one placeholder, so the list always has at least 3 items.
        int count = (members == null || members.isEmpty()) ? 1 : members.size();
        //加上添加按钮
        ++count;
        //加上管理按钮
        ++count;
        return count;
    }

    public static class ViewHolder extends BaseRVHolder {
        /**
         * Holds the adapter position passed in by onBindViewHolder, which bindData and clickRoot
         * compare with getItemCount to tell the add and manage cells apart.
         */
        private int viewType;
        private IMember member;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @BindView(R.id.pig_2019_album_member_avatar_add)
        ImageView addView;
        @BindView(R.id.pig_2019_album_member_avatar_bg)
        View mAvatarBG;
        @BindView(R.id.pig_2019_album_member_avatar_iv)
        ImageView mAvatarIV;

        @BindView(R.id.pig_2019_album_member_vh_tv)
        TextView mNameTV;

        @BindView(R.id.pig_2019_album_member_selected_line)
        ImageView mSelectedLine;

        @BindView(R.id.pig_2019_album_member_vh_point)
        View mPoint;

        private Pig2019AlbumMemberAdapter adapter;
        public void bindData(IMember member, int viewType, Pig2019AlbumMemberAdapter adapter) {
            this.member = member;
            this.viewType = viewType;
            this.adapter = adapter;

            // Holders are recycled, so every optional view is reset here before the branches below
            // turn some of them back on.
            addView.setVisibility(View.GONE);
            mPoint.setVisibility(View.GONE);
            mSelectedLine.setVisibility(View.GONE);
            mNameTV.setTextColor(ResourceUtils.getColorResource(R.color.white));

            if(member != null) {
                member.showMemberAvatar(mAvatarIV);
                // The selected member shows the highlight background and point, and its name is
                // hidden.
                if(member.getMId().equals(adapter.currentMemberId)) {
                    mAvatarBG.setVisibility(View.VISIBLE);
                    mPoint.setVisibility(View.VISIBLE);
                    mNameTV.setText(null);
                }
                else {
                    mAvatarBG.setVisibility(View.INVISIBLE);
                    mNameTV.setText(member.getMDisplayName());
                }
                // addView doubles as a badge: a VIP icon for current VIPs, or an expired icon when
                // getMVIPExpiration is positive but the member is not VIP.
                if(member.isMVIP()) {
                    addView.setImageResource(R.drawable.timeline_member_vip);
                    addView.setVisibility(View.VISIBLE);
                }
                else if(member.getMVIPExpiration() > 0) {
                    addView.setImageResource(R.drawable.bb_vip_expired);
                    addView.setVisibility(View.VISIBLE);
                }
            } else {
                mAvatarBG.setVisibility(View.INVISIBLE);
                if(viewType == adapter.getItemCount() - 1) {
                    //管理按钮
                    mAvatarIV.setImageResource(R.drawable.pig_2019_album_member_manage_btn);
                    mNameTV.setText(R.string.btn_manage);
                } else if(viewType == adapter.getItemCount() - 2) {
                    //添加按钮
                    mAvatarIV.setImageResource(R.drawable.add_baby_avatar_2);
                    mNameTV.setText(R.string.btn_add);
                    mNameTV.setTextColor(ResourceUtils.getColorResource(R.color.white));
                } else {
                    //添加儿子/女儿占位
                    mAvatarBG.setVisibility(View.VISIBLE);
                    mAvatarIV.setImageResource(R.drawable.timeline_crate_baby_icon);
                    mNameTV.setText(null);
                    mPoint.setVisibility(View.VISIBLE);
                }
            }
        }

        @OnClick(R.id.pig_2019_album_member_vh_root)
        void clickRoot(View v) {
            if(member != null) {
                // Tapping the member that is already selected does nothing, so no duplicate change
                // event is posted.
                if(adapter.currentMemberId != null && adapter.currentMemberId.equals(member.getMId()))
                    return;

                adapter.currentMemberId = member.getMId();
                // Redraws all cells so the old selection loses its highlight and the new one gains
                // it.
                adapter.notifyDataSetChanged();

                // In map mode listeners get a MapMemberChangeEvent, otherwise a
                // TimelineMemberChangeEvent; both carry the new member id.
                EventBus.getDefault().post(adapter.isMapMode ? new MapMemberChangeEvent(member.getMId()) : new TimelineMemberChangeEvent(member.getMId()));
            } else {
                // The empty-list placeholder matches neither position check, so tapping it does
                // nothing.
                if(viewType == adapter.getItemCount() - 1) {
                    //管理按钮
                    PigTimelineMemberSortActivity.launchActivity(v.getContext());
                } else if(viewType == adapter.getItemCount() - 2) {
                    //添加按钮
                    FamilyMemberManagementActivity.launchActivity(v.getContext(), true
                            , adapter.isMapMode ? "tag_top" : "timeline_top");
                }
            }
        }
    }
}
