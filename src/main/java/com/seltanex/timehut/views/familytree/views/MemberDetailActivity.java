/*
 * Shows one member's page for the id in the intent. It first draws the cached member from
 * MemberProvider, if there is one, then asks the server for the detail and redraws with the
 * member's permissions, baby and family list. refreshViews derives each row's visibility from the
 * current member, mostly through canManage(), isMyself() and the baby id. showFamily fills the
 * family avatars and the children-and-pets grid. Relation and avatar edits made here go to the
 * server, update the MemberProvider cache and are announced with MemberUpdateEvent. onEvent
 * listens for that event too, so the page follows changes saved elsewhere.
 */
package com.seltanex.timehut.views.familytree.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.babybook.views.circle.widget.NestRecyclerView;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.baby.RubbishBin.RubbishBinActivity;
import com.seltanex.timehut.views.familytree.create.views.MemberAddActivity;
import com.seltanex.timehut.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.memberlist.MemberListActivity;
import com.seltanex.timehut.views.familytree.memberlist.MemberTimelineActivity;
import com.seltanex.timehut.views.familytree.model.FamilyRelation;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.views.dialog.MemberPhoneAddDialog;
import com.seltanex.timehut.views.familytree.views.helper.MemberDetailBabiesAdapter;
import com.seltanex.timehut.views.familytree.widgets.FamilyMemberAvatarListView;
import com.seltanex.timehut.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A member's page (the "id" extra): avatar, name, phone, relation with the user and what the
 * member may do with the user's album, the member's family, children and pets, and the member's
 * timeline. Who manages the member may change the avatar and the profile and add family.
 */
public class MemberDetailActivity extends BaseActivityV2 {
    /**
     * onActivityResult handles only results carrying this request code.
     */
    private static final int REQUEST_AVATAR = GetMediaActivity.REQUEST_GET_MEDIA;

    ImageView mAvatarIV;
    TextView mNameTV;
    TextView mPhoneTV;
    View btnChangeAvatar;
    View layoutMembers;
    TextView mFamilyTitleTv;
    FamilyMemberAvatarListView mFamilyMemberAV;
    ViewGroup layoutRecent;
    TextView recentTv;
    FamilyMemberAvatarListView recentAvatarList;
    View divider2;
    ViewGroup layoutNickName;
    TextView mNicknameTV;
    ViewGroup layoutUserInfo;
    TextView mInfoTv;
    ViewGroup layoutMultiPhone;
    TextView mMultiPhoneTv;
    View layoutRelationWithMe;
    TextView mRelationTV;
    View layoutRelative;
    View divider3;
    ViewGroup layoutRedBag;
    ViewGroup layoutVaccines;
    ViewGroup layoutDevice;
    TextView tvUserDeviceTitle;
    ViewGroup layoutRecovery;
    ViewGroup layoutTransfer;
    View layoutShortCut;
    View divider4;
    View layoutPermission;
    TextView tvPermissions;
    NestRecyclerView mRV;

    /**
     * From the "id" extra; an empty value makes loadDataOnCreate finish the page.
     */
    private String memberId;
    /**
     * Null until the cache or the server supplies the member; most methods below assume it is set.
     */
    private IMember member;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        memberId = getIntent().getStringExtra("id");
        member = MemberProvider.getInstance().getMemberById(memberId);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_member_detail;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        EventBus.getDefault().register(this);
        // Red envelopes, vaccines, devices, hand-over and shortcuts are not offered here.
        layoutRedBag.setVisibility(View.GONE);
        layoutVaccines.setVisibility(View.GONE);
        layoutDevice.setVisibility(View.GONE);
        layoutTransfer.setVisibility(View.GONE);
        layoutShortCut.setVisibility(View.GONE);
        recentAvatarList.setVisibility(View.GONE);
        mFamilyMemberAV.setShowMoreAvatar(true);
        // The phone row opens the dialog that keeps a number and calls it.
        layoutMultiPhone.setOnClickListener(this::onViewClick);
    }

    @Override
    protected void loadDataOnCreate() {
        // Without an id there is nothing to load, so the page closes before any request.
        if (TextUtils.isEmpty(memberId)) {
            finish();
            return;
        }
        // The cached copy is drawn at once so the page is filled while the request runs.
        if (member != null)
            refreshViews();
        requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The member as the server has it, with the member's own family. */
    private void requestDetail() {
        FamilyServerFactory.getFamilyDetailById(memberId, new THDataCallback<FamilyRelation>() {
            @Override
            public void dataLoadSuccess(int code, FamilyRelation detail) {
                if (detail == null)
                    return;
                // With no cached member the server object is used whole. With one, only the baby
                // and the permission are copied in, so the page keeps the instance MemberProvider
                // returned.
                if (member == null) {
                    member = detail;
                } else {
                    member.setBaby(detail.getBaby());
                    member.setPermission(detail.getPermission());
                }
                refreshViews();
                // The family list comes only from the server response; the cached member never
                // fills it.
                showFamily(detail.families);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // The page closes only when it has nothing to show; with a cached member a failure
                // is silent.
                if (member == null)
                    finish();
            }
        });
    }

    /**
     * Requires a non-null member. True for the user's own page, or when the member's permission is
     * "can_manage".
     */
    private boolean canManage() {
        return member.isMyself() || "can_manage".equals(member.getPermissionTo());
    }

    private void refreshViews() {
        setTitle(member.getMDisplayName());
        member.showMemberAvatar(mAvatarIV);
        mNameTV.setText(member.getMName());
        mPhoneTV.setText(member.getPhoneOrEmail());
        // The row hides when there is neither phone nor email.
        mPhoneTV.setVisibility(TextUtils.isEmpty(member.getPhoneOrEmail()) ? View.GONE : View.VISIBLE);
        btnChangeAvatar.setVisibility(canManage() ? View.VISIBLE : View.GONE);
        mNicknameTV.setText(member.getMNickName());
        // Builds the gender label and the birthday, with two spaces between them when both exist.
        // An empty or "unknown" gender is left out, and any gender other than "female" gets the
        // male label. For example, a male member with a birthday shows the male label, two spaces,
        // then the date.
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(member.getMGender()) && !"unknown".equals(member.getMGender()))
            info.append(Global.getString("female".equals(member.getMGender()) ? R.string.family_gender_female : R.string.family_gender_male));
        if (member.getMBirthday() != null) {
            if (info.length() > 0)
                info.append("  ");
            info.append(member.getMDisplayBirthdayYYYYMMDD());
        }
        mInfoTv.setText(info);
        // Extra phones are kept only for members without an account of their own.
        boolean multiPhone = canManage() && !member.isAdopted();
        layoutMultiPhone.setVisibility(multiPhone ? View.VISIBLE : View.GONE);
        List<String> phones = member.getMultiPhones();
        // A null or empty list clears the text; otherwise the numbers are joined with a comma and
        // a space.
        mMultiPhoneTv.setText(phones == null || phones.isEmpty() ? "" : TextUtils.join(", ", phones));

        boolean self = member.isMyself();
        // The relation row, the permission row and their divider hide together on the user's own
        // page.
        layoutRelationWithMe.setVisibility(self ? View.GONE : View.VISIBLE);
        layoutPermission.setVisibility(self ? View.GONE : View.VISIBLE);
        divider3.setVisibility(self ? View.GONE : View.VISIBLE);
        mRelationTV.setText(member.getDisplayRelation(true));
        // The relative row appears only for someone else who is not in the user's own family.
        layoutRelative.setVisibility(!self && !member.isOurFamily() ? View.VISIBLE : View.GONE);
        tvPermissions.setText(member.getPermissionDesc(false));

        // The timeline row needs a baby id above zero and at least one of manage, upload or
        // view-only access.
        layoutRecent.setVisibility(member.getBabyId() > 0 && (canManage() || member.canUpload() || member.isOnlyCanView()) ? View.VISIBLE : View.GONE);
        recentTv.setText(Global.getString(R.string.family_member_timeline, member.getMDisplayName()));
        layoutRecovery.setVisibility(canManage() && member.getBabyId() > 0 ? View.VISIBLE : View.GONE);
        // The divider follows the recovery row, so it never shows on its own.
        divider4.setVisibility(layoutRecovery.getVisibility());
    }

    private void showFamily(List<UserEntity> families) {
        // Every entity goes into the family avatars; those that are the user's child or pet also
        // go into the grid. The title count is the whole list: four entities, one of them a child,
        // give a count of four and one grid item.
        List<IMember> family = new ArrayList<>();
        List<IMember> childrenAndPets = new ArrayList<>();
        if (families != null) {
            for (UserEntity entity : families) {
                family.add(entity);
                if (entity.isMyChildOrPet())
                    childrenAndPets.add(entity);
            }
        }
        mFamilyTitleTv.setText(Global.getString(R.string.family_member_family_title, member.getMDisplayName(), family.size()));
        mFamilyMemberAV.setData(family.toArray(new IMember[0]));
        // The divider and the grid hide together when there are no children or pets.
        divider2.setVisibility(childrenAndPets.isEmpty() ? View.GONE : View.VISIBLE);
        mRV.setVisibility(childrenAndPets.isEmpty() ? View.GONE : View.VISIBLE);
        // The flexbox manager and the adapter are set up on the first call only; later calls just
        // replace the data.
        if (mRV.getAdapter() == null) {
            FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
            manager.setFlexWrap(FlexWrap.WRAP);
            mRV.setLayoutManager(manager);
            mRV.setAdapter(new MemberDetailBabiesAdapter());
        }
        ((MemberDetailBabiesAdapter) mRV.getAdapter()).setData(childrenAndPets);
        mRV.getAdapter().notifyDataSetChanged();
    }

    void onViewClick(View v) {
        // Clicks before any member is known are ignored, because every case below reads it.
        if (member == null)
            return;
        switch (v.getId()) {
            case R.id.member_detail_avatar_iv:
            case R.id.btnChangeAvatar:
                // Avatar changes are offered only to managers; for others these taps do nothing.
                if (canManage())
                    GetMediaActivity.launchToSquareActivity(this, SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
                break;
            case R.id.member_detail_name_tv:
            case R.id.layoutNickName:
            case R.id.layoutUserInfo:
                // Profile edits are likewise limited to managers.
                if (canManage())
                    MemberEditActivity.launchActivity(this, member);
                break;
            case R.id.layoutMultiPhone:
                // Not checked here; refreshViews shows this row only to managers of members that
                // are not adopted.
                MemberPhoneAddDialog.show(this, member);
                break;
            case R.id.layoutRelationWithMe:
                editRelation();
                break;
            case R.id.layoutPermission:
                RelationPermissionSettingActivity.launchActivity(this, null, member);
                break;
            case R.id.layoutMembers:
                MemberListActivity.launchActivity(this, member);
                break;
            case R.id.layoutRecent:
                MemberTimelineActivity.launchActivity(this, member, "member_detail");
                break;
            case R.id.layoutRecovery:
                RubbishBinActivity.launchActivity(this, member.getMId());
                break;
            case R.id.btnAddFamily:
                addFamily();
                break;
        }
    }

    boolean copyPhoneNum(View v) {
        // Returns false when there is no member or no phone or email, and true after copying and
        // showing a toast.
        String phone = member != null ? member.getPhoneOrEmail() : null;
        if (TextUtils.isEmpty(phone))
            return false;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("phoneNum", phone));
        THToast.show(R.string.copyToClipboardDone);
        return true;
    }

    /** What the member is to the user, from the list for the member's gender. */
    private void editRelation() {
        String who = member.getMName();
        String whos = Global.getString(R.string.relation_me);
        // The member's current relation is preselected unless it is unset.
        NewSelectRelationDialog.showDialog(getSupportFragmentManager(),
                Global.getString(R.string.who_is_whos, who, whos),
                Global.getString(R.string.dlg_choose_relation, who, whos),
                Global.getString(R.string.input_relation_between, who, whos),
                member.getMGender(), member.isUnsetRelation() ? null : member.getMRelationship(), true, relation -> {
                    showWaitingUncancelDialog();
                    // The generic "relative" choice is sent as no custom relation with the custom
                    // flag false; any other choice is sent as a custom relation with the flag
                    // true.
                    boolean custom = !"relative".equals(relation);
                    FamilyServerFactory.updateRelation(member.getMId(), null, custom ? relation : null, custom, new THDataCallback<UserRelation>() {
                        @Override
                        public void dataLoadSuccess(int code, UserRelation result) {
                            hideProgressDialog();
                            // The server result replaces both the cache entry and this page's
                            // member. The views are not redrawn here; that is left to the
                            // MemberUpdateEvent handler when it accepts the posted event.
                            MemberProvider.getInstance().updateMemberCache(result);
                            member = result;
                            EventBus.getDefault().post(new MemberUpdateEvent(result));
                        }

                        @Override
                        public void dataLoadFail(int code, ServerError error) {
                            hideProgressDialog();
                            THToast.show(R.string.prompt_modify_fail);
                        }
                    });
                });
    }

    /** Adds a parent or grandparent of the member. */
    private void addFamily() {
        String whos = member.getMDisplayName();
        // The chosen relation is added with this member, not the user, as the main member, and the
        // sign-up flag is false.
        NewSelectRelationDialog.showDialog(getSupportFragmentManager(), true, false,
                Global.getString(R.string.family_add_family_for, whos), null,
                Global.getString(R.string.family_add_family_for, whos), null,
                relation -> MemberAddActivity.launchActivity(this, member.getMId(), relation, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the avatar request with result data is handled, and only when its "output" path
        // names an existing file.
        if (requestCode != REQUEST_AVATAR || data == null)
            return;
        String path = data.getStringExtra("output");
        if (path == null || !new File(path).exists())
            return;
        showWaitingUncancelDialog();
        FamilyServerFactory.updateAvatar(member.getMId(), path, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int code, UserRelation result) {
                hideProgressDialog();
                // Only the avatar is taken from the result and written into the current member
                // before the cache is updated.
                member.setMAvatar(result.getMAvatar());
                MemberProvider.getInstance().updateMemberCache(member);
                member.showMemberAvatar(mAvatarIV);
                // The true flag marks an avatar-only update, which this page's onEvent ignores
                // because the avatar was just redrawn above.
                EventBus.getDefault().post(new MemberUpdateEvent(member, true));
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                THToast.show(R.string.prompt_modify_fail);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        // Events for other members and avatar-only updates are skipped. The cached entry is
        // preferred over the event's object, since each sender shown here writes the cache before
        // posting.
        if (event.member == null || !memberId.equals(event.member.getMId()) || event.forAvatarUpdate)
            return;
        IMember cached = MemberProvider.getInstance().getMemberById(memberId);
        member = cached != null ? cached : event.member;
        refreshViews();
    }
}
