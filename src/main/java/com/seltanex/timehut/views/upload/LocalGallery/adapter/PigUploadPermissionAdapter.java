/*
 * Drives a privacy picker list with four fixed group rows at positions 0 to 3 (public, private,
 * myself, custom). While the chosen mode is custom, one row per eligible family member follows
 * them. The chosen mode lives in the type field of the EnterBean shared with the activity. Group
 * rows read that field to place their check mark and change it through setStatus, which rebinds
 * every row. Member rows toggle ids in the bean's custom selection. The constructor filters the
 * family list once, and getPrivacyType turns the final mode into the string the caller sends.
 */
package com.seltanex.timehut.views.upload.LocalGallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PigUploadPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_GROUP = 1;
    public static final int ITEM_TYPE_MEMBER = 2;

    /**
     * The type field holds the mode: 0 public, 1 private, 2 myself, 3 custom.
     */
    private PigUploadPermissionActivity.EnterBean bean;
    private List<IMember> familyMembers;
    /**
     * justMyself picks which label row 2 shows. myselfDisable greys row 2 and makes clicks on it
     * do nothing.
     */
    private boolean justMyself = true;
    private boolean myselfDisable = false;

    public PigUploadPermissionAdapter(PigUploadPermissionActivity.EnterBean bean) {
        this.bean = bean;
        // The constructor keeps only members who are not the current user, whose relationship is
        // not "pet", and who are adopted and have accepted the invite. Members failing any of
        // these checks never get a row.
        Collection<IMember> directMembers = MemberProvider.getInstance().getMyDirectLineFamily();
        List<IMember> canCustomMembers = new ArrayList<>();
        for (IMember member : directMembers) {
            if(!member.isMyself()
                    && !"pet".equals(member.getMRelationship())
                    && member.isAdopted()
                    && member.isInviteAccepted()) {
                canCustomMembers.add(member);
            }
        }
        familyMembers = canCustomMembers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE_GROUP inflates a member row.
        if(viewType != ITEM_TYPE_GROUP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_permission_member_item, parent, false);
            return new MemberVH(view, this);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_permission_group_item, parent, false);
            return new GroupVH(view, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a group row the position doubles as its status. For a member row the position is
        // offset by the four group rows, so position 5 binds familyMembers index 1.
        if(position < 4) {
            ((GroupVH)holder).setData(position, justMyself, myselfDisable);
        } else {
            ((MemberVH)holder).setData(familyMembers.get(position-4));
        }
    }

    @Override
    public int getItemCount() {
        // With type 3 and two members the count is 6. With any other type it stays 4 whatever the
        // member count, which hides the member rows.
        return 4 + (bean != null && bean.type == 3 && familyMembers != null ? familyMembers.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if(position < 4) {
            return ITEM_TYPE_GROUP;
        } else {
            return ITEM_TYPE_MEMBER;
        }
    }

    public void setStatus(int status) {
        if(bean == null)
            return;
        // A full refresh follows because entering or leaving mode 3 adds or removes member rows,
        // and the check mark moves between group rows.
        bean.type = status;
        notifyDataSetChanged();
    }

    public void setMyselfPrivacyJustMyself(boolean justMyself) {
        if(this.justMyself != justMyself) {
            this.justMyself = justMyself;
            // Only row 2's label and description depend on this flag.
            notifyItemChanged(2);
        }
    }

    public void setMyselfDisable(boolean disable) {
        if(this.myselfDisable != disable) {
            this.myselfDisable = disable;
            // When "myself" is the current choice, disabling it falls back to public and rebinds
            // row 0 so its check appears. The unconditional rebind of row 2 then updates that
            // row's colour and check mark.
            if(bean.type == 2) {
                bean.type = 0;
                notifyItemChanged(0);
            }
            notifyItemChanged(2);
        }
    }

    public String getPrivacyType() {
        String t = "custom";
        // Types 0, 1 and 2 map to their names. Type 3 and any other value leave the default
        // "custom".
        switch (bean.type) {
            case 0:
                t = "public";
                break;
            case 1:
                t = "private";
                break;
            case 2:
                t = "myself";
                break;
            case 3:
                break;
        }
        return t;
    }

    public PigUploadPermissionActivity.EnterBean getBean() {
        return bean;
    }

    public static class MemberVH extends RecyclerView.ViewHolder {
        @BindView(R.id.mission_permission_member_cb)
        ImageView mCB;
        @BindView(R.id.mission_permission_member_avatar_iv)
        ImageView mAvatarIV;
        @BindView(R.id.mission_permission_member_name_tv)
        TextView mNameTV;
        @BindView(R.id.mission_permission_member_desc_tv)
        TextView mDescTV;
        private IMember member;
        private PigUploadPermissionAdapter mAdapter;

        public MemberVH(View v, PigUploadPermissionAdapter mAdapter) {
            super(v);
            this.mAdapter = mAdapter;
            ButterKnife.bind(this, v);
        }

        public void setData(IMember member) {
            this.member = member;
            member.showMemberAvatar(mAvatarIV);
            mNameTV.setText(member.getReallyName());
            if(member.isUnsetRelation()) {
                mDescTV.setVisibility(View.GONE);
            } else {
                mDescTV.setText(member.getDisplayRelation());
                mDescTV.setVisibility(View.VISIBLE);
            }

            // The check icon reflects whether the bean's custom selection contains this member's
            // id.
            mCB.setImageResource(mAdapter.bean.isCustomMemberSelected(member.getMId()) ? R.drawable.chk_check_green : R.drawable.chk_unselected_blue);
        }

        @OnClick(R.id.mission_permission_member_root)
        void clickItem(View v) {
            mAdapter.bean.selectCustomMember(member.getMId());
            // At least one member must stay selected, so undo the toggle if the selection became empty
            if(mAdapter.bean.customSelectedMembersId.isEmpty()) {
                mAdapter.bean.selectCustomMember(member.getMId());
                THToast.show(R.string.todo_permission_must_have_value);
            } else {
                // Once the change is kept, every row is rebound so the check icons match the bean.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public static class GroupVH extends RecyclerView.ViewHolder {
        @BindView(R.id.mission_permission_group_cb)
        ImageView mCB;
        @BindView(R.id.mission_permission_group_name_tv)
        TextView mNameTV;
        @BindView(R.id.mission_permission_group_desc_tv)
        TextView mDescTV;
        @BindView(R.id.mission_permission_group_divider)
        View mDivider;

        /**
         * This is the group status the row was last bound with, equal to its position. Clicks
         * compare it with bean.type.
         */
        int type;
        PigUploadPermissionAdapter mAdapter;
        private boolean myselfDisable;

        public GroupVH(View v, PigUploadPermissionAdapter mAdapter) {
            super(v);
            this.mAdapter = mAdapter;
            ButterKnife.bind(this, v);
        }

        public void setData(int status, boolean myselfPrivacyJustMyself, boolean myselfDisable) {
            this.type = status;
            this.myselfDisable = myselfDisable;
            // Colour and divider are reset on each bind because a holder can be rebound to a
            // different group position. Without the reset, a grey label or a hidden divider would
            // carry over.
            mNameTV.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
            mDivider.setVisibility(View.VISIBLE);
            switch (status) {
                case 0:
                    mNameTV.setText(R.string.rdo_visibility_public);
                    mDescTV.setText(R.string.chat_msg_group_select_all2);
                    break;
                case 1:
                    mNameTV.setText(R.string.rdo_visibility_private);
                    mDescTV.setText(R.string.chat_msg_group_select_all);
                    break;
                case 2:
                    mNameTV.setText(myselfPrivacyJustMyself ? R.string.rdo_visibility_myself : R.string.privacy_myself_and_otherself);
                    mDescTV.setText(myselfPrivacyJustMyself ? R.string.visible_to_me : R.string.privacy_myself_and_otherself_tips);
                    if(this.myselfDisable) {
                        mNameTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                    }
                    break;
                case 3:
                default:
                    mNameTV.setText(R.string.me_and_others_can_see2);
                    mDescTV.setText(R.string.family_part_can_see_tips);
                    // The custom row is the last group row, so it has no divider.
                    mDivider.setVisibility(View.GONE);
                    if(!canCustomGroupEnable()) {
                        mNameTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                    }
                    break;
            }
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the row is
            // selected.
            mCB.setVisibility(mAdapter.bean.type == status ? View.VISIBLE : View.INVISIBLE);
        }

        private boolean canCustomGroupEnable() {
            // The custom mode is only offered when the constructor's filter left at least one
            // member.
            return mAdapter.familyMembers != null && mAdapter.familyMembers.size() > 0;
        }

        @OnClick(R.id.mission_permission_group_root)
        void clickGroupRoot(View v) {
            // Clicking the row that is already selected does nothing.
            if(type == mAdapter.bean.type)
                return;

            switch (type) {
                case 0:
                    mAdapter.setStatus(0);
                    break;
                case 1:
                    mAdapter.setStatus(1);
                    break;
                case 2:
                    // A disabled "myself" row ignores clicks, so the mode stays as it was.
                    if(myselfDisable)
                        break;
                    mAdapter.setStatus(2);
                    break;
                default:
                    // Type 3, and any unexpected type, selects custom only when there are members
                    // to choose.
                    if(canCustomGroupEnable())
                        mAdapter.setStatus(3);
                    break;
            }
        }
    }
}
