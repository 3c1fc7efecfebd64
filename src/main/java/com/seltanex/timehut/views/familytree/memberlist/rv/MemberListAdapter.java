/*
 * Feeds a RecyclerView with the family members of one owner. setData stores the owner and the
 * member list and redraws. onBindViewHolder turns each position into a member row with an optional
 * group heading, and removeMemberById and updateMember edit the stored list in place before
 * redrawing. The list is kept by reference, so those edits also change the caller's list.
 * getItemViewType and getItemCount reserve position 0 for an add-member header only when
 * canAddFamilyForChild is true.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.familytree.create.views.AddBabyNewActivity;
import com.seltanex.timehut.views.familytree.invite.AddPetActivity;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.Iterator;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FAMILY_MEMBER = 1;
    private static final int TYPE_INVITE = 2;

    private IMember member;
    private List<IMember> mData;

    public void setData(IMember owner, List<IMember> data){
        member = owner;
        mData = data;
        refresh();
    }

    /**
     * Scans the whole list on each call; onBindViewHolder calls it when binding heading rows, so
     * each heading bound costs one pass.
     */
    public int getFamilyCount() {
        int result = 0;
        for (IMember member : mData) {
            if (member.isOurFamily()) {
                result += 1;
            }
        }
        return result;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void isManager(boolean iAmManager) {
    }

    private boolean canAddFamilyForChild(){
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEADER){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_add, parent, false);
            return new HeaderVH(v);
        }else if(viewType == TYPE_INVITE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member_footer, parent, false);
            return new FooterVH(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_normal_item, parent, false);
            return new MemberListItemVH(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            ((HeaderVH)holder).bindData(member, mData.size());
        }else if (type == TYPE_INVITE) {
            ((FooterVH)holder).bindData(member);
        } else {
            boolean hasHeader  = canAddFamilyForChild();
            boolean showTopDividerLine = hasHeader && position == 0;
            // The top divider marks position 0 and the bottom divider the last adapter position,
            // both only when a header row exists.
            boolean showBottomDividerLine = hasHeader && position == (getItemCount() - 1);

            // Shifts an adapter position to a list index by skipping the header slot; without a
            // header, position 3 stays index 3.
            position = hasHeader ? (position - 1) : position;
            if(mData != null && position < mData.size()) {
                IMember current = mData.get(position);
                String divideStr = null;

                // The first row carries the family heading with the family count. A later row
                // carries the relatives heading only where a non-family member directly follows a
                // family member, so the headings match the groups only when family members come
                // first. With five members, three family then two relatives, index 0 shows 3 and
                // index 3 shows 5 - 3 = 2.
                if(position == 0) {
                    divideStr = ResourceUtils.getString(R.string.family_has_relation, getFamilyCount());
                    showTopDividerLine = hasHeader;
                } else {
                    IMember lastMember = mData.get(position - 1);
                    if (!current.isOurFamily() && lastMember.isOurFamily()) {
                        showTopDividerLine = true;
                        divideStr = ResourceUtils.getString(R.string.relative_has_relation, mData.size() - getFamilyCount());
                    }
                }

                ((MemberListItemVH)holder).setData(member, current, false, false, showTopDividerLine, showBottomDividerLine, divideStr);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (canAddFamilyForChild() && position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_FAMILY_MEMBER;
        }
    }

    @Override
    public int getItemCount() {
        // With a header the count is list size plus one, or 1 for a null list; without it, the
        // count is list size, or 0 for a null list.
        return canAddFamilyForChild() ? mData == null ? 1 : (mData.size() + 1) : mData == null ? 0 : mData.size();
    }

    public void removeMemberById(String mid){
        if(mData != null) {
            for (Iterator<IMember> it = mData.iterator(); it.hasNext(); ) {
                IMember f = it.next();
                // Only the first member with a matching id is removed; the redraw happens even
                // when nothing matched.
                if (f.getMId().equals(mid)) {
                    it.remove();
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void updateMember(IMember m){
        if(mData != null && m != null) {
            for (int i=0; i<mData.size(); i++) {
                IMember f = mData.get(i);
                // Replaces only the first member whose id matches; a member not already in the
                // list is not added.
                if (f.getMId().equals(m.getMId())) {
                    mData.set(i, m);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Header row that shows the add-pet and add-child buttons only when the owner isAdopted, and
     * otherwise hides both.
     */
    public static class HeaderVH extends BaseViewHolder<IMember> {

        @BindView(R.id.btnAddPet)
        View btnAddPet;
        @BindView(R.id.btnAddChild)
        View btnAddChild;

        public HeaderVH(View itemView) {
            super(itemView);
        }

        public void bindData(IMember object, Integer integer) {
            super.bindData(object);

            if(object.isAdopted()) {
                btnAddPet.setVisibility(View.VISIBLE);
                btnAddChild.setVisibility(View.VISIBLE);
            } else {
                btnAddPet.setVisibility(View.GONE);
                btnAddChild.setVisibility(View.GONE);
            }
        }

        @OnClick({R.id.btnAddPet, R.id.btnAddChild})
        void clickBtn(View view) {
            // Taps that AntiShakeUtils rejects as invalid are ignored, so no activity is launched
            // for them.
            if (AntiShakeUtils.isInvalidClick(view)) {
                return;
            }

            switch (view.getId()) {
                case R.id.btnAddPet: {
                    AddPetActivity.launchActivity(view.getContext(), "pet");
                }
                break;
                case R.id.btnAddChild: {
                    AddBabyNewActivity.launchActivity(view.getContext());
                }
                break;
            }
        }
    }

    /**
     * Footer row holding an invite image whose picture depends on whether the bound member is the
     * current user.
     */
    public static class FooterVH extends BaseViewHolder<IMember> {

        @BindView(R.id.family_member_footer_root)
        public ViewGroup mRoot;
        @BindView(R.id.family_member_footer)
        ImageView mIV;

        public FooterVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(IMember object) {
            super.bindData(object);
            // A null member gets the same picture as the current user.
            if (object != null && !object.isMyself()) {
                mIV.setImageResource(R.drawable.chat_invite_4_wechat3);
            } else {
                mIV.setImageResource(R.drawable.chat_invite_4_wechat);
            }
        }

        @OnClick(R.id.family_member_footer)
        void clickBtn(View view){
            // mData here is the field inherited from BaseViewHolder, not the adapter's list; when
            // it is null the invite is sent with a null member id.
            Pig2019InviteMsgHelper.getInstance().inviteByWechat(view.getContext(), mData == null ? null : mData.getMId(), "member_list_btn");
        }
    }
}
