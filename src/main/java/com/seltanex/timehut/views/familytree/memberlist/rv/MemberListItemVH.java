/*
 * Draws one member row of the member list and turns taps on it into actions. The first setData
 * binds a current IMember with its relation, heading, dividers and manager label. The second binds
 * an older RelationshipModel and hides the heading and arrow. Both store the owner and the bound
 * record in fields, and onClick reads those fields to choose between a toast, an invite or a
 * MemberListClickEvent posted on the EventBus.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.RelationshipModel;
import com.seltanex.timehut.views.familytree.events.MemberListClickEvent;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.timehut.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

public class MemberListItemVH extends RecyclerView.ViewHolder {

    @BindView(R.id.family_management_normal_arrow)
    ImageView ivArrow;
    @BindView(R.id.family_management_normal_avatar_iv)
    ImageView ivAvatar;
    @BindView(R.id.family_management_normal_detail_tv)
    TextView tvRemark;
    @BindView(R.id.family_management_normal_name_tv)
    TextView tvRelation;
    @BindView(R.id.family_management_normal_name_single_tv)
    TextView singleTV;
    @BindView(R.id.family_management_normal_title_root)
    ViewGroup titleLayout;
    @BindView(R.id.family_management_normal_title_tv)
    TextView tvTitle;
    @BindView(R.id.family_management_normal_bottom_white)
    View bottomDivideView;
    @BindView(R.id.tvRightDesc)
    TextView tvRightDesc;

    @BindView(R.id.topDivideView)
    View topDivideView;

    private IMember member;
    private IMember ownerMember;
    private boolean iAmManager;

    private RelationshipModel oldMember;
    private boolean isInviteBtn;

    public MemberListItemVH(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // These start visible; each setData then sets the arrow for the bound row.
        ivArrow.setVisibility(View.VISIBLE);
        singleTV.setVisibility(View.VISIBLE);
    }

    public void setData(IMember ownerMember, IMember member, boolean iAmManager, boolean isInviteBtn, boolean isShowTopDivideLine, boolean isShowBottomDivideLine, String titleStr) {
        this.isInviteBtn = isInviteBtn;
        this.ownerMember = ownerMember;
        this.member = member;
        this.iAmManager = iAmManager;

        member.showMemberAvatar(ivAvatar);

        singleTV.setText(null);
        // A single name line is used when the member has no display relation, has an unset
        // relation or is outside the family; otherwise name and relation go on two lines.
        if (TextUtils.isEmpty(member.getDisplayRelation()) || member.isUnsetRelation() || !member.isOurFamily()) {
            singleTV.setText(member.getMDisplayName());
            singleTV.setVisibility(View.VISIBLE);
            tvRelation.setVisibility(View.GONE);
            tvRemark.setVisibility(View.GONE);
        } else {
            String owner;
            // Any owner gender other than girl or female, including a null owner, gives the male
            // possessive.
            if (ownerMember != null && ("girl".equals(ownerMember.getMGender()) || "female".equals(ownerMember.getMGender())))
                owner = Global.getString(R.string.cap_her);
            else
                owner = Global.getString(R.string.cap_his);

            // The current user is labelled with the me string instead of their name.
            tvRelation.setText(this.member.isMyself() ? Global.getString(R.string.me) : member.getMName());//display name, if is myself show @me ->Me
            // An English pet owner gets a fixed remark in place of possessive plus relation;
            // otherwise English puts a space between possessive and relation, and other languages
            // join them directly.
            if (Global.isEnglish() && ownerMember.isPet())
                tvRemark.setText("Its owner");
            else
                tvRemark.setText(owner + (Global.isEnglish() ? " " : "") + member.getDisplayRelation());//display relation
            singleTV.setVisibility(View.GONE);
            tvRelation.setVisibility(View.VISIBLE);
            tvRemark.setVisibility(View.VISIBLE);
        }

        // A null or empty title hides the heading, which is how rows inside a group appear.
        if (TextUtils.isEmpty(titleStr)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(titleStr);
            tvTitle.setVisibility(View.VISIBLE);
        }
        topDivideView.setVisibility(isShowTopDivideLine ? View.VISIBLE : View.GONE);
        bottomDivideView.setVisibility(isShowBottomDivideLine ? View.VISIBLE : View.GONE);
        // The arrow shows only when the owner is an admin, matching onClick, where only admins
        // reach the invite and toast branches.
        ivArrow.setVisibility(ownerMember.isAdmin() ? View.VISIBLE : View.GONE);

        // Members with can_manage permission get the manager label on the right.
        if("can_manage".equals(member.getPermission())){
            tvRightDesc.setVisibility(View.VISIBLE);
            tvRightDesc.setText(R.string.role_manager_str);
        } else {
            tvRightDesc.setVisibility(View.GONE);
        }
    }

    public void setData(IMember ownerMember, RelationshipModel oldMember) {
        this.ownerMember = ownerMember;
        this.oldMember = oldMember;

        oldMember.user.showAvatar(ivAvatar);

        singleTV.setText(null);
        // An empty relation key shows just the user's name; otherwise StringHelper maps the key to
        // visible text.
        if (TextUtils.isEmpty(oldMember.relation)) {
            singleTV.setText(oldMember.user.getName());
            singleTV.setVisibility(View.VISIBLE);
            tvRelation.setVisibility(View.GONE);
            tvRemark.setVisibility(View.GONE);
        } else {
            String owner;
            if (ownerMember != null && ("girl".equals(ownerMember.getMGender()) || "female".equals(ownerMember.getMGender())))
                owner = Global.getString(R.string.cap_her);
            else
                owner = Global.getString(R.string.cap_his);

            tvRemark.setText(owner + (Global.isEnglish() ? " " : "")
                    + StringHelper.getRelationVisibleByKey(oldMember.relation));//display relation

            tvRelation.setText(oldMember.user.getName());//display name
            singleTV.setVisibility(View.GONE);
            tvRelation.setVisibility(View.VISIBLE);
            tvRemark.setVisibility(View.VISIBLE);
        }

        // Older relationship rows never show a heading, bottom divider or arrow.
        tvTitle.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        bottomDivideView.setVisibility(View.GONE);
        ivArrow.setVisibility(View.GONE);
    }

    /**
     * With no ids given, the click is bound to the whole item view.
     */
    @OnClick
    void onClick(View view) {

        // Nothing happens until a setData call has stored an owner.
        if(ownerMember != null){
            // Admins branch on the row kind below; non-admins always post the click event with
            // false as the admin flag.
            if(ownerMember.isAdmin()){
                // An oldMember stored by the second setData takes priority, so admins see a toast
                // instead of the member event for those rows.
                if(oldMember != null){
                    THToast.show(R.string.chat_version_update_hint);
                }else {
                    if (isInviteBtn) {
                        Pig2019InviteMsgHelper.getInstance().inviteByWechat(view.getContext(), ownerMember == null ? null : ownerMember.getMId(), "member_list_item");
                    } else {
                        EventBus.getDefault().post(new MemberListClickEvent(ownerMember.isAdmin(), member));
                    }
                }
            }else
                EventBus.getDefault().post(new MemberListClickEvent(ownerMember.isAdmin(), member));
        }
    }
}
