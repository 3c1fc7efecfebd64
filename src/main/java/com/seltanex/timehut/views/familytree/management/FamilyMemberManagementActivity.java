/*
 * Shows the family member management screen, whose content depends on the static isNew flag set by
 * the launch helpers. When isNew is true, loadData asks the presenter for recommended members and
 * pending invitations and adds both counts into the invite red point total. Otherwise it loads
 * family members from local data and also loads fans. Family member results are filtered and
 * reordered in getFamilyDataLoadCallback before they reach the adapter. The activity stays
 * registered with EventBus until onDestroy and reloads local family data when a MemberUpdateEvent
 * arrives for a member without a relation.
 */
package com.seltanex.timehut.views.familytree.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.MyInfo.BabyAndBuddy.MemberSortHelper;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.followlist.model.UserFollowServerModel;
import com.seltanex.timehut.views.familytree.invite.InviteRedPointHelper;
import com.seltanex.timehut.views.familytree.management.adapters.FamilyMemberManagementAdapter;
import com.seltanex.timehut.views.familytree.management.contract.FamilyMemberManagementContract;
import com.seltanex.timehut.views.familytree.management.presenters.FamilyMemberManagementPresenter;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.model.UserRelationsServerModel;
import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyMemberManagementActivity extends BaseActivityV2 implements FamilyMemberManagementContract.View {
    /**
     * Static, so every instance reads whatever the last launchActivity or getIntent(context,
     * isNew) call stored, in both initActivityBaseView and loadData.
     */
    private static boolean isNew;
    /**
     * Also static; the shorter launchActivity overloads pass null here, which clears any title
     * from an earlier launch.
     */
    private static String title;
    private FamilyMemberManagementAdapter mAdapter;
    @BindView(R.id.family_member_management_rv) RecyclerView mRV;
    private FamilyMemberManagementPresenter mPresenter;
    private int inviteCount;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The isRegistered check keeps a repeated call from registering the same subscriber twice;
        // onDestroy undoes the registration.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initActivityBaseView() {
        THStatisticsUtils.recordEvent("enter_family_manage_page");
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FamilyMemberManagementAdapter();
        String from = getIntent().getStringExtra("from");
        // The from extra may be null, in which case showAddType falls through to its default of 3.
        mAdapter.setFromWhere(from,showAddType(from));
        mRV.setAdapter(mAdapter);

        // Title priority: isNew wins, then a non-empty static title, then the default management
        // title.
        if(isNew){
            setTitle(R.string.btn_add);
        }else if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }else{
            setTitle(R.string.my_family_management);
        }
    }

    /**
     * Maps the launch source to the adapter's add type: "family_add_icon" or "hint" gives 2,
     * "timeline_top" or "tag_top" gives 1, and any other value, null included, gives 3.
     */
    public int showAddType(String from) {
        if ("family_add_icon".equals(from) || "hint".equals(from)) {
            return 2;
        } else {
            if ("timeline_top".equals(from) || "tag_top".equals(from)) {
                return 1;
            } else {
                return 3;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.destory();
        mPresenter = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // The new presenter is not kept here, because mPresenter is only assigned through
        // setPresenter. If that has not happened by the time loadData runs, loadData returns
        // without loading anything.
        new FamilyMemberManagementPresenter(this);
        mAdapter.setPresenter(mPresenter);
        loadData();
    }

    @Override
    public int onCreateBase() {
        return R.layout.family_member_management_activity;
    }

    @Override
    public void setPresenter(FamilyMemberManagementPresenter presenter) {
        mPresenter = presenter;
    }

    public FamilyMemberManagementPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void loadData() {
        if (mPresenter == null) {
            return;
        }

        // Both callbacks below add to this total in whatever order they return. For example, 2
        // recommendations and 3 invitations give a red point count of 5 once both have arrived. If
        // both lists are empty, each reply sets the count to 0.
        inviteCount=0;

        if (isNew) {
            mPresenter.getRecommendMembers(new DataCallback<UserRelationsServerModel>() {
                @Override
                public void dataLoadSuccess(UserRelationsServerModel result, Object... args) {
                    mAdapter.setRecommendMembers(result);

                    // A null result or null list leaves the total unchanged, but the helper still
                    // receives the current count.
                    if (result != null && result.list != null && result.list.size() > 0) {
                        inviteCount=inviteCount+result.list.size();
                    }
                    InviteRedPointHelper.getInstance().setCount(inviteCount);
                }

                @Override
                public void dataLoadFail(Object... args) {

                }
            });

            mPresenter.getInviteMembers(new DataCallback<InvitationForFamiHouse>() {
                @Override
                public void dataLoadSuccess(InvitationForFamiHouse result, Object... args) {
                    mAdapter.setApplyMembers(result);

                    if (result != null && result.family_invitations!=null && result.family_invitations.size() > 0) {
                        inviteCount=inviteCount+result.family_invitations.size();
                    }
                    InviteRedPointHelper.getInstance().setCount(inviteCount);
                }

                @Override
                public void dataLoadFail(Object... args) {

                }
            });

        } else {
            // Reads the local copy first; loadFamilyData(false) is the path to the server copy.
            loadFamilyData(true);
            mPresenter.getFans(new DataCallback<UserFollowServerModel>() {
                @Override
                public void dataLoadSuccess(UserFollowServerModel result, Object... args) {
                    mAdapter.setFans(result);
                }

                @Override
                public void dataLoadFail(Object... args) {

                }
            });
        }
    }

    @Override
    public void loadFamilyData(boolean fromLocal) {
        if (fromLocal) {
            mPresenter.getAllFamilyMembers(getFamilyDataLoadCallback());
        } else {
            mPresenter.getAllFamilyMembersFromServer(getFamilyDataLoadCallback());
        }
    }

    public DataCallback getFamilyDataLoadCallback() {
        return new DataCallback<Collection<IMember>>() {
            @Override
            public void dataLoadSuccess(Collection<IMember> result, Object... args) {
                // Stays null when result is null, so in that case the adapter receives null rather
                // than an empty list.
                List<IMember> adoptedMember = null;
                if (result != null) {
                    List<IMember> withoutAdoptedMember = new ArrayList<>();
                    adoptedMember = new ArrayList<>();
                    // Example: for [myself, A adopted and accepted, B not adopted, C adopted but
                    // not accepted], A goes to the adopted list and B to the other list, while
                    // myself and C are dropped. The final list is [A, B].
                    for (IMember m : result) {
                        if (m.isMyself()) {
                            continue;
                        }
                        if (!m.isAdopted()) {
                            withoutAdoptedMember.add(m);
                        } else {
                            if (m.isInviteAccepted()) {
                                adoptedMember.add(m);
                            }
                        }
                    }
                    // Only adopted members are re-sorted; the rest are appended after them in the
                    // order the collection returned them.
                    MemberSortHelper.reOrder(adoptedMember);
                    adoptedMember.addAll(withoutAdoptedMember);
                    withoutAdoptedMember.clear();
                }
                mAdapter.setAllMembers(adoptedMember);
            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        };
    }
    @Override
    public void refreshHeader() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code leaves the screen open.
        if (requestCode == 797 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The overloads fill a missing from and title with null. Both static fields are written before
     * startActivity, so the new activity reads them in initActivityBaseView.
     */
    public static void launchActivity(Context context, boolean isNew) {
        launchActivity(context, isNew,null);
    }

    public static void launchActivity(Context context, boolean isNew,String from) {
        launchActivity(context, isNew,from,null);
    }

    public static void launchActivity(Context context, boolean isNew,String from,String title) {
        FamilyMemberManagementActivity.isNew = isNew;
        FamilyMemberManagementActivity.title = title;
        Intent intent=getIntent(context);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Sets no static state, so isNew and title keep the values from the previous launch.
     */
    public static Intent getIntent(Context context){
        return new Intent(context, FamilyMemberManagementActivity.class);
    }

    /**
     * Only isNew is updated; title still holds whatever the last launchActivity call stored.
     */
    public static Intent getIntent(Context context,boolean isNew){
        FamilyMemberManagementActivity.isNew=isNew;
        return new Intent(context, FamilyMemberManagementActivity.class);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event){
        UserRelation mb = (UserRelation) event.member;
        if (null!=mb && mb.relation==null){
            loadFamilyData(true);
        }
    }
}
