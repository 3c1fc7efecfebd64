/*
 * Builds invitations for family or friends that cover selected children and pets. The "family"
 * extra chooses the titles, the button texts and the default permission, and the list shows the
 * user's children and pets with the user's own ones preselected. The subtitle shows the current
 * permission, and a result under request code 543 replaces it and redraws the subtitle. Each
 * invite button builds an InviteBabyPermissionBean from mDefaultPermission and the selected
 * members: Facebook or SMS for oversea accounts, otherwise a contacts picker once the contacts
 * permission is granted. A successful Facebook or SMS invite closes the screen four seconds later.
 */
package com.seltanex.timehut.views.auth.correlation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseRecycleViewAdapter;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.base.Role;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.familytree.create.views.GetContactActivity;
import com.seltanex.timehut.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.timehut.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddFamilyOrFriendsActivity extends BaseActivityV2 {
    @BindView(R.id.add_family_or_friends_activity_top_title_tv)
    TextView mTopTitleTV;
    @BindView(R.id.add_family_or_friends_activity_sub_title_tv)
    TextView mSubTitleTV;
    @BindView(R.id.add_family_or_friends_activity_rv)
    RecyclerView mRV;
    @BindView(R.id.add_family_or_friends_activity_invite_with_facebook_tv)
    TextView mFacebookInviteBtn;
    @BindView(R.id.add_family_or_friends_activity_invite_with_phone_btn)
    TextView mPhoneInviteBtn;

    /**
     * Permission sent with every invite: "can_upload" for family, "can_view" for friends, replaced
     * by the "permission" extra returned under request code 543.
     */
    String mDefaultPermission;

    private Adapter mAdapter;
    /**
     * Read from the "family" extra; launchActivity stores it as the inverse of isFriend.
     */
    private boolean isFamily;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A missing extra means family mode.
        isFamily = getIntent().getBooleanExtra("family", true);
    }

    @Override
    protected void initActivityBaseView() {
        if(isFamily) {
            setTitle(R.string.add_family);
            mTopTitleTV.setText(R.string.add_family_permission_tips);
            mDefaultPermission = "can_upload";
            // Both branches use the same format strings and differ only in the relation word
            // inserted.
            mFacebookInviteBtn.setText(Global.getString(R.string.add_members_with_facebook, Global.getString(R.string.relation_family)));
            mPhoneInviteBtn.setText(Global.getString(R.string.add_members_with_phone, Global.getString(R.string.relation_family)));
        } else {
            setTitle(R.string.add_friends);
            mTopTitleTV.setText(R.string.add_friends_permission_tips);
            mDefaultPermission = "can_view";
            mFacebookInviteBtn.setText(Global.getString(R.string.add_members_with_facebook, Global.getString(R.string.relation_relative)));
            mPhoneInviteBtn.setText(Global.getString(R.string.add_members_with_phone, Global.getString(R.string.relation_relative)));
        }

        // Oversea accounts show the Facebook button and relabel the phone button for SMS,
        // overwriting the text set above, so this must run after that branch.
        if( Global.isOverseaAccount() ) {
            findViewById(R.id.add_family_or_friends_activity_invite_with_facebook_btn).setVisibility(View.VISIBLE);
            mPhoneInviteBtn.setText(Global.getString(R.string.add_members_with_sms, Global.getString(isFamily ? R.string.relation_family : R.string.relation_relative)));
        }

        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new Adapter();
        List<IMember> members = MemberProvider.getInstance().getMyChildrenAndPets();
        // When members exist, each one that isMyChildOrPet starts selected, so invites include
        // them unless the user deselects them. With none, the children title switches to the
        // no-child text and both tips appear.
        if(members != null && !members.isEmpty()) {
            for(IMember member : members) {
                if(member.isMyChildOrPet()) {
                    member.setAdapterSelect(true);
                }
            }
        } else {
            TextView emptyTV = findViewById(R.id.add_family_or_friends_activity_children_title_tv);
            emptyTV.setText(R.string.no_child);

            findViewById(R.id.add_family_or_friends_activity_no_child_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.add_family_or_friends_activity_no_child_tips_iv).setVisibility(View.VISIBLE);
        }
        // Handed to the adapter even when null or empty.
        mAdapter.setData(members);
        mRV.setAdapter(mAdapter);

        // Draws the subtitle for the default permission chosen above.
        refreshAlbumPermission();
    }

    @Override
    public int onCreateBase() {
        return R.layout.add_family_or_friends_activity;
    }

    @Override
    protected void loadDataOnCreate() {
        // Records the page visit together with the caller's "from" extra.
        THStatisticsUtils.recordEventOnlyToOurServer("enter_add_family_page", getIntent().getStringExtra("from"));
    }

    private void refreshAlbumPermission() {
        if(isFamily) {
            // Html.fromHtml renders the localized prefix, then whatever Role.getRole returns for
            // mDefaultPermission in a blue span followed by a '>'.
            mSubTitleTV.setText(Html.fromHtml(Global.getString(R.string.add_family_permission) + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
        } else {
            mSubTitleTV.setText(Html.fromHtml(Global.getString(R.string.add_friends_permission) + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
        }
    }

    @OnClick(R.id.add_family_or_friends_activity_sub_title_tv)
    void clickPermissionBtn(View v) {
        // Passes the current permission along.
        RelationPermissionSettingActivity.launchActivity(this, mDefaultPermission);
    }

    @OnClick(R.id.add_family_or_friends_activity_invite_with_facebook_btn)
    void clickInviteWithFacebookBtn(View v) {
        // The member list is null when nothing is selected, as getShareMemberList returns.
        InviteBabyPermissionBean permission = new InviteBabyPermissionBean(mDefaultPermission, getShareMemberList());
        boolean success = Pig2019InviteMsgHelper.getInstance().inviteByFacebookWithPermission(AddFamilyOrFriendsActivity.this, UserProvider.getUserId() + "", isFamily, permission, getIntent().getStringExtra("from"));
        if(success) {
            // Closes the screen after 4 seconds, and only if the helper reported success.
            ThreadHelper.postUIThreadDelayed(()->finish(), 4, TimeUnit.SECONDS);
        }
    }

    @OnClick(R.id.add_family_or_friends_activity_invite_with_phone_btn)
    void clickInviteWithPhoneBtn(View v) {
//        海外账号用sms发送邀请
        if(Global.isOverseaAccount()) {
            InviteBabyPermissionBean permission = new InviteBabyPermissionBean(mDefaultPermission, getShareMemberList());
            boolean success = Pig2019InviteMsgHelper.getInstance().inviteBySMSWithPermission(AddFamilyOrFriendsActivity.this,
                    UserProvider.getUserId() + "", isFamily, permission, getIntent().getStringExtra("from"));
            if(success) {
                ThreadHelper.postUIThreadDelayed(()->finish(), 4, TimeUnit.SECONDS);
            }
            // This return keeps oversea accounts off the contacts path below.
            return;
        }

        // The callback receives whether READ_CONTACTS was granted. The bean is built inside it, so
        // it reflects the selection at grant time.
        DataCallback<Boolean> callback = new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean aBoolean, Object... objects) {
                if(aBoolean) {
                    InviteBabyPermissionBean permission = new InviteBabyPermissionBean(mDefaultPermission, getShareMemberList());
                    // Passes the current user's own member record, looked up by the user id as a
                    // string.
                    GetContactActivity.launchForInvite(AddFamilyOrFriendsActivity.this,
                            MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + ""), isFamily, permission);
                } else {
                    // When denied, only a toast is shown and the screen stays.
                    THToast.show(R.string.no_permission_contacts_content);
                }
            }

            @Override
            public void dataLoadFail(Object... objects) {

            }
        };

        requestPermission(callback, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Maps each selected member to a bean that carries mDefaultPermission, and returns null rather
     * than an empty list when nothing is selected. For example, two selected members in friends
     * mode give two beans, both "can_view".
     */
    private List<InviteBabyPermissionBean> getShareMemberList() {
        List<InviteBabyPermissionBean> list = null;
        List<IMember> selectList = mAdapter.getSelectMember();
        if(!selectList.isEmpty()) {
            list = new ArrayList<>();
            InviteBabyPermissionBean permission;
            for(IMember select : selectList) {
                permission = new InviteBabyPermissionBean(select);
                permission.permission = mDefaultPermission;
                list.add(permission);
            }
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only this request code is handled; any other falls through the switch and does
            // nothing.
            case 543: {
                if(resultCode == Activity.RESULT_OK) {
                    // The returned "permission" extra replaces the default used by all later
                    // invites.
                    mDefaultPermission = data.getStringExtra("permission");
                    refreshAlbumPermission();
                }
                break;
            }
        }
    }

    public static void launchActivity(Context context, boolean isFriend, String from) {
        Intent it = new Intent(context, AddFamilyOrFriendsActivity.class);
        // Stored inverted: isFriend true opens friends mode.
        it.putExtra("family", !isFriend);
        it.putExtra("from", from);
        context.startActivity(it);
    }

    /**
     * Lists IMember rows. The selection lives on each member as isAdapterSelect, not in the
     * adapter.
     */
    public static class Adapter extends BaseRecycleViewAdapter<IMember, VH> {

        @Override
        public VH createNewViewHolder(View v) {
            return new VH(v);
        }

        @Override
        public void onBaseBindViewHolder(VH holder, int position) {
            holder.bindData(this, getDataWithPosition(position));
        }

        @Override
        public int setLayoutContent() {
            return R.layout.add_family_or_friends_item;
        }

        /**
         * Walks all rows in order and keeps the selected ones, returning a new list that is empty
         * when none are selected.
         */
        public List<IMember> getSelectMember() {
            List<IMember> members = new ArrayList<>();
            for(IMember member : mData) {
                if(member.isAdapterSelect()) {
                    members.add(member);
                }
            }

            return members;
        }
    }

    public static class VH extends BaseViewHolder<IMember> {
        @BindView(R.id.add_family_or_friends_item_avatar)
        ImageView avatar;
        @BindView(R.id.add_family_or_friends_item_name)
        TextView name;
        @BindView(R.id.add_family_or_friends_item_age)
        TextView age;
        @BindView(R.id.add_family_or_friends_item_cb)
        ImageView cb;

        Adapter adapter;

        public VH(View itemView) {
            super(itemView);
        }

        /**
         * The check image mirrors isAdapterSelect, so recycled rows show the right state.
         */
        public void bindData(Adapter a, IMember data) {
            super.bindData(data);
            adapter = a;
            data.showMemberAvatar(avatar);
            name.setText(data.getMDisplayName());
            age.setText(data.getMDisplayBirthdayAge());
            if(data.isAdapterSelect()) {
                cb.setImageResource(R.drawable.icon_cartoon_avatar_saved);
            } else {
                cb.setImageResource(R.drawable.hollow_gray);
            }
        }

        @OnClick(R.id.add_family_or_friends_item)
        void clickRoot(View v) {
            // Toggles the flag on the member itself and swaps the image in place without notifying
            // the adapter; getSelectMember reads the flag later.
            if(mData.isAdapterSelect()) {
                mData.setAdapterSelect(false);
                cb.setImageResource(R.drawable.hollow_gray);
            } else {
                mData.setAdapterSelect(true);
                cb.setImageResource(R.drawable.icon_cartoon_avatar_saved);
            }
        }
    }
}
