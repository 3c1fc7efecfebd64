/*
 * Shows one family member's profile as seen from a given child member: avatar, name, phone or age,
 * the relation to that child, permissions, and the member's own children and pets. It also lets
 * the viewer edit the relation, change permissions, invite the member, ask the member to join the
 * family, copy the phone number and delete the member. The two members arrive either as a sticky
 * EventBus bean posted by launchActivity or as ids in the intent. With ids, loadDataOnCreate
 * fetches the family member from the server, then calls itself again to fill the views.
 * requestMemberBaby refreshes babies and permission from the server, and runs again on matching
 * MemberUpdateEvents.
 */
package com.seltanex.timehut.views.familytree.memberlist;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.babybook.views.circle.widget.NestRecyclerView;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.babybook.circle.widget.InputDialog;
import com.seltanex.timehut.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.timehut.views.familytree.dialog.MemberDeleteDialog;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.model.FamilyRelation;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.views.dialog.MemberRemoveTipsDialog;
import com.seltanex.timehut.views.familytree.views.helper.MemberDetailBabiesAdapter;
import com.seltanex.timehut.views.familytree.views.helper.RelationSetGuideHelper;
import com.seltanex.timehut.views.home.list.views.GuideView;
import com.seltanex.timehut.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.timehut.views.invite.model.PostInvitationBean;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyDetailActivity extends BaseActivityV2 {

    @BindView(R.id.family_detail_add_btn)
    TextView        addBtn;
    @BindView(R.id.member_detail_children_rv)
    NestRecyclerView mRV;

    /**
     * Used with startActivityForResult; a successful delete sets RESULT_OK before finishing, so
     * the launching screen can react under this code.
     */
    public static final int FAMILY_DETAIL_REQUEST_CODE = 1901;

    /**
     * memberChildFamily is the member shown on this page and memberChild the member its relation
     * is stated against; the else branch of loadDataOnCreate and most handlers dereference both,
     * so both must be set before it runs.
     */
    IMember     memberChildFamily;
    IMember     memberChild;

    @BindView(R.id.btnAddFamily)
    TextView btnAddFamily;
    @BindView(R.id.detail_family_avatar_iv)
    ImageView   mAvatarIV;
    @BindView(R.id.detail_family_name_tv)
    TextView    mNameTV;
    @BindView(R.id.detail_family_desc_tv)
    TextView    mDescTV;
    @BindView(R.id.detail_family_relation_tv)
    TextView    relationTV;
    @BindView(R.id.detail_family_relation_tv2)
    TextView    relationTV2;
    @BindView(R.id.detail_family_relation_btn)
    ViewGroup   relationBtn;
    @BindView(R.id.tvRelativeTitle)
    TextView    tvRelativeTitle;
    @BindView(R.id.layoutRelative)
    View layoutRelative;

    @BindView(R.id.layoutPermission)
    ViewGroup permissionRoot;
    @BindView(R.id.tvPermissions)
    TextView tvPermissions;
    @BindView(R.id.tvChangePermission)
    View tvChangePermission;
    @BindView(R.id.ivChangePermissionArrow)
    View ivChangePermissionArrow;
    @BindView(R.id.member_permission_divider)
    View permissionDivider;

    /**
     * Holds the relation guide overlay once built; a non-null value stops showSetRelationGuide
     * from building a second one.
     */
    GuideView guideView;

    /**
     * Carries the two IMember objects through a sticky EventBus event instead of Intent extras;
     * getIntentDataInActivityBase removes it, so each posted bean is read once.
     */
    public static class FamilyDetailEnterBean{
        IMember memberChild;
        IMember memberChildFamily;

        FamilyDetailEnterBean(IMember c, IMember f){
            this.memberChild = c;
            this.memberChildFamily = f;
        }
    }

    /**
     * enterType is stored as "tag"; false makes updateOptions hide the permission and relative
     * sections and turn the relation row into a read-only display. A result is requested only when
     * the context is an AppCompatActivity; any other context starts the activity without one.
     */
    public static void launchActivity(Context context, IMember memberChild, IMember memberChildFamily, boolean enterType){
        Intent it = new Intent(context, FamilyDetailActivity.class);
        it.putExtra("tag", enterType);
        // Posted before the start so the bean is already waiting when the new activity reads it;
        // EventBus keeps only the latest sticky event per class, so a second launch before it is
        // read replaces the first bean.
        EventBus.getDefault().postSticky(new FamilyDetailEnterBean(memberChild, memberChildFamily));
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).startActivityForResult(it, FAMILY_DETAIL_REQUEST_CODE);
        } else {
            context.startActivity(it);
        }
    }

    /**
     * Id-only launch: no bean is posted, so memberChildFamily stays null and loadDataOnCreate
     * loads the member from the server. "user_id" is the shown member and "id" the child; no "tag"
     * is set, so updateOptions treats it as true.
     */
    public static Intent getLaunchActivityIntent(Context context, String memberChildId, String memberChildFamilyId){
        Intent intent = new Intent(context, FamilyDetailActivity.class);
        intent.putExtra("id", memberChildId);
        intent.putExtra("user_id", memberChildFamilyId);
        return intent;
    }

    @Override
    public int onCreateBase() {
        return R.layout.family_detail_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent both returns and clears the bean; it is null for id-based launches,
        // leaving both fields null.
        FamilyDetailEnterBean bean = EventBus.getDefault().removeStickyEvent(FamilyDetailEnterBean.class);
        if(bean != null) {
            this.memberChild = bean.memberChild;
            this.memberChildFamily = bean.memberChildFamily;
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        hideActionBarShadow();
        // Registration lets onEvent receive MemberUpdateEvents; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadDataOnCreate() {
        // Two-phase load: with no member yet, fetch it by id, then call this method again so the
        // else branch draws the page.
        if(memberChildFamily == null){
            // Without the shown member's id there is nothing to fetch, so the page closes at once.
            if (TextUtils.isEmpty(getIntent().getStringExtra("user_id"))) {
                finish();
                return;
            }
            FamilyServerFactory.getFamilyDetailById(getIntent().getStringExtra("user_id"), getIntent().getStringExtra("id"), new THDataCallback<FamilyRelation>() {
                @Override
                public void dataLoadSuccess(int code, FamilyRelation familyDetailInfo) {
                    // The child is resolved locally from MemberProvider, not from the response; if
                    // it is unknown there the page closes even though the server call succeeded.
                    memberChild = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("id"));
                    memberChildFamily = familyDetailInfo;
                    if (memberChildFamily != null && memberChild != null) {
                        // onPrepareOptionsMenu returns early while memberChildFamily is null, so
                        // the menu must be rebuilt now that both members exist.
                        invalidateOptionsMenu();
                        // memberChildFamily is now non-null, so this call takes the else branch
                        // and does not recurse further; it issues one more detail request through
                        // requestMemberBaby.
                        loadDataOnCreate();
                    } else {
                        finish();
                    }
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError error) {
                    finish();
                }
            });
        }
        else {
            // requestMemberBaby is asynchronous; the calls below draw from data already held, and
            // updatePermissions runs a second time when the response brings a fresh permission.
            requestMemberBaby();

            updateMemberInfo();
            updateOptions();
            updatePermissions();
            showSetRelationGuide();
        }
    }

    /**
     * Fetches the detail for this member and child pair, copies baby and permission into the held
     * memberChildFamily, and fills the children-and-pets list; a failed request changes nothing on
     * screen.
     */
    private void requestMemberBaby() {
        FamilyServerFactory.getFamilyDetailById(memberChildFamily.getMId(), memberChild.getMId(), new THDataCallback<FamilyRelation>() {
            @Override
            public void dataLoadSuccess(int code, FamilyRelation detailInfo) {
                memberChildFamily.setBaby(detailInfo.getBaby());
                memberChildFamily.setPermission(detailInfo.getPermission());
                updatePermissions();
                // The section is only touched when at least one child or pet remains after
                // filtering.
                if (!getChildrenAndPets(detailInfo).isEmpty()) {
                    // The flexbox layout and adapter are created on the first non-empty response;
                    // later responses, such as those triggered by onEvent, only swap the adapter
                    // data.
                    if (mRV.getAdapter() == null) {
                        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(FamilyDetailActivity.this);
                        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                        mRV.setLayoutManager(flexboxLayoutManager);
                        MemberDetailBabiesAdapter adapter = new MemberDetailBabiesAdapter();
                        adapter.setData(getChildrenAndPets(detailInfo));
                        mRV.setAdapter(adapter);
                    } else {
                        ((MemberDetailBabiesAdapter) mRV.getAdapter()).setData(getChildrenAndPets(detailInfo));
                        mRV.getAdapter().notifyDataSetChanged();
                    }

                    // The title reads with "her" only when the gender is exactly "female"; any
                    // other value, including null, gives "his".
                    findViewById(R.id.divider5).setVisibility(View.VISIBLE);
                    findViewById(R.id.member_detail_children_title).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.member_detail_children_title)).setText(Global.getString(R.string.sb_children_and_pets
                            , Global.getString("female".equals(detailInfo.getMGender()) ? R.string.cap_her:R.string.cap_his)));
                    mRV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
            }
        });
    }

    /**
     * Builds a new list from detailInfo.families and drops every entry whose isMyChildOrPet is
     * false, so the response's own list is left as it was. For example, three families with one
     * child yield a one-item list; a null detailInfo or null families yields an empty list.
     */
    private List<IMember> getChildrenAndPets(FamilyRelation detailInfo) {
        List<IMember> babyBeanList = new ArrayList<>();
        if (detailInfo != null && detailInfo.families != null) {
            babyBeanList.addAll(detailInfo.families);
            for (Iterator<IMember> it = babyBeanList.iterator(); it.hasNext();) {
                IMember iMember = it.next();
                if (!iMember.isMyChildOrPet()) {
                    it.remove();
                }
            }
        }
        return babyBeanList;
    }

    /**
     * The phone number is preferred over the birthday or age text. addBtn is shown only when
     * MemberProvider has no member with this id; this method never hides it again.
     */
    private void updateMemberInfo(){
        memberChildFamily.showMemberAvatar(mAvatarIV);
        mNameTV.setText(memberChildFamily.getMName());
        memberChildFamily.showVIPDiamond(mNameTV);
        if(!TextUtils.isEmpty(memberChildFamily.getMPhone())) {
            mDescTV.setText(memberChildFamily.getMPhone());
        }
        else {
            mDescTV.setText(memberChildFamily.getMDisplayBirthdayAge());
        }

        if(MemberProvider.getInstance().getMemberById(memberChildFamily.getMId()) == null){
            addBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Family members keep the relation row and hide the relative section; others hide the relation
     * button and show the relative section with an apply-to-family button. The enterType check
     * then overrides both cases, and the method runs again after each relation update.
     */
    private void updateOptions(){
        if(this.memberChildFamily.isOurFamily()){
            layoutRelative.setVisibility(View.GONE);
            relationTV.setText(Global.getString(R.string.relation_with_other, memberChild.getMDisplayName()));
            relationTV2.setText(memberChildFamily.getDisplayRelation(true));
        }
        else {
            relationBtn.setVisibility(View.GONE);
            relationTV.setText(Global.getString(R.string.relation_with_other, memberChild.getMDisplayName()));
            relationTV2.setText(memberChildFamily.getDisplayRelation(true));
            layoutRelative.setVisibility(View.VISIBLE);
            tvRelativeTitle.setText(Global.getString(R.string.who_s_relative, memberChild.getMDisplayName()));
            btnAddFamily.setText(Global.getString(R.string.apply_family_with_child, memberChild.getMDisplayName()));
        }
        // A missing "tag" extra reads as true, so id-based launches keep the full layout.
        if (!getIntent().getBooleanExtra("tag", true)) {
            permissionRoot.setVisibility(View.GONE);
            permissionDivider.setVisibility(View.GONE);
            layoutRelative.setVisibility(View.GONE);

            relationBtn.setVisibility(View.VISIBLE);
            // The arrow is made invisible and the row unclickable so the relation is shown but
            // cannot be edited.
            findViewById(R.id.family_detail_relation_arrow).setVisibility(View.INVISIBLE);
            findViewById(R.id.detail_family_relation_btn).setClickable(false);
        }
    }

    /**
     * For the user's own profile the change controls become INVISIBLE, keeping their space;
     * clickPermission makes the same isMyself check, so the row does nothing there.
     */
    private void updatePermissions() {
        tvPermissions.setText(memberChildFamily.getPermissionDesc(true));
        if (memberChildFamily.isMyself()) {
            tvChangePermission.setVisibility(View.INVISIBLE);
            ivChangePermissionArrow.setVisibility(View.INVISIBLE);
        } else {
            tvChangePermission.setVisibility(View.VISIBLE);
            ivChangePermissionArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread. Only non-avatar updates for the member shown here trigger a
     * refetch; avatar-only updates and other members are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event){
        if (memberChildFamily != null && memberChildFamily.getMId().equals(event.member.getMId())) {
            if (!event.forAvatarUpdate) {
                requestMemberBaby();
            }
        }
    }

    @OnClick(R.id.family_detail_add_btn)
    void clickAddToFamilyBtn(View v){
        // When offline, only a toast is shown and no choice dialog opens.
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        List<String> tagsList = new ArrayList<>();
        tagsList.add(ResourceUtils.getString(R.string.applyToFamily));
        tagsList.add(ResourceUtils.getString(R.string.invite_to_friends));

        String[] tags = tagsList.toArray(new String[tagsList.size()]);
        // The tapped item is matched by its text: "apply to family" sends can_upload and "invite
        // to friends" sends can_view through reallyAddToFamily.
        builder.setItems(tags, (dialog, which) -> {
            String value = tags[which];
            if(ResourceUtils.getString(R.string.applyToFamily).equals(value)){
                reallyAddToFamily(true);
            }
            else if(ResourceUtils.getString(R.string.invite_to_friends).equals(value)){
                reallyAddToFamily(false);
            }
        });
        // show() returns the created dialog, whose window background is then replaced with the
        // rounded white drawable.
        builder.show().getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
    }

    /**
     * The button is switched to its added, unclickable state before the request is sent; the
     * invite passes a null callback, so the outcome is not reported and the button state stays as
     * set.
     */
    private void reallyAddToFamily(boolean isFamily) {
        addBtn.setText(R.string.has_added);
        addBtn.setBackgroundResource(R.drawable.round_gray_normal);
        addBtn.setClickable(false);

        PostInvitationBean bean = new PostInvitationBean();
        bean.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        bean.family_invitation.invitee_id = memberChildFamily.getMId();
        bean.family_invitation.permission = isFamily ? "can_upload" : "can_view";
        FamilyServerFactory.invite(bean, null);
    }

    @OnClick(R.id.detail_family_relation_btn)
    void clickRelationBtn(View v){
        // Pets get a free-text input dialog and everyone else gets the relation picker; both hand
        // the chosen text to updateUserRelation.
        if (memberChildFamily != null && memberChildFamily.isPet()) {
            showCustomRelationDialog();
        } else {
            editRelation();
        }
    }

    @OnClick(R.id.layoutPermission)
    void clickPermission(View v) {
        // The permission screen opens only for other members, matching the hidden change controls
        // on one's own profile.
        if (!memberChildFamily.isMyself()) {
            RelationPermissionSettingActivity.launchActivity(this, memberChild, memberChildFamily);
        }
    }

    @OnClick(R.id.btnAddFamily)
    void clickAddFamily(View v){
        // Asks for this relative to join the child's family; the result is only reported by toast
        // and no view changes.
        FamilyServerFactory.inviteRelative2Family(memberChild.getMId(), memberChildFamily.getMId(), new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int code, MemberInvitationBean bean) {
                THToast.show(R.string.request_sent);
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                THToast.show(R.string.apply_request_failed);
            }
        });
    }

    @OnLongClick(R.id.detail_family_desc_tv)
    boolean copyPhoneNum(View v){
        String phoneNum = null;
        if(memberChildFamily != null){
            phoneNum = memberChildFamily.getMPhone();
        }

        if(!TextUtils.isEmpty(phoneNum)){
            ClipboardManager clipboard = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("phoneNum", phoneNum);
            clipboard.setPrimaryClip(clip);
            THToast.show(R.string.copyToClipboardDone);
            return true;
        }
        return false;
    }

    private void showCustomRelationDialog() {
        String who = memberChildFamily.getMName();
        String whos = memberChild.getMDisplayName();
        String title = Global.getString(R.string.input_relation_between, who, whos);
        // The typed text is passed as is to updateUserRelation, so it is always treated as a
        // custom relation unless it equals "relative".
        InputDialog.showDialog(getSupportFragmentManager(), title, null, this::updateUserRelation);
    }

    private void editRelation(){
        String who = memberChildFamily.getMName();
        String whos = memberChild.getMDisplayName();
        String title = Global.getString(R.string.who_is_whos, who, whos);
        String subtitle = Global.getString(R.string.dlg_choose_relation, who, whos);
        String input_tip = Global.getString(R.string.input_relation_between, who, whos);
        // Preselected relation: "relative" for non-family members, the stored relationship for
        // family members with one set, and null for family members whose relation is unset.
        String relation = memberChildFamily.isOurFamily() ? memberChildFamily.isUnsetRelation() ? null : memberChildFamily.getMRelationship() : "relative";
        // On one's own profile the picker's checked option is disabled.
        boolean isCheckedEnable = !memberChildFamily.isMyself();
        NewSelectRelationDialog.showDialog(getSupportFragmentManager(), title, subtitle, input_tip, memberChildFamily.getMGender(), relation, isCheckedEnable, this::updateUserRelation);
    }

    /**
     * "relative" is a sentinel: it is sent as a null relation with isCustomRelation false. Any
     * other text, for example "uncle", is sent as the relation "uncle" with isCustomRelation true.
     * The waiting dialog cannot be cancelled, so both callbacks must hide it.
     */
    private void updateUserRelation(String grade) {
        showWaitingUncancelDialog();

        final boolean isCustomRelation = !"relative".equals(grade);
        String relation = !isCustomRelation ? null : grade;

        String fa = memberChildFamily.getMId();
        String ch = memberChild.getMId();
        FamilyServerFactory.updateRelation(fa, ch, relation, isCustomRelation, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int code, UserRelation relation) {
                // A null body leaves the held member unchanged but still closes the waiting
                // dialog.
                if(relation != null) {
                    memberChildFamily.setMFamily(relation.family);
                    memberChildFamily.setMRelationship(relation.getMRelationship());
                    // relationNil is copied only when the held member is a UserRelation, since
                    // IMember exposes no setter for it here.
                    if (memberChildFamily instanceof UserRelation) {
                        ((UserRelation)memberChildFamily).relationNil = relation.relationNil;
                    }
                    // The update is broadcast only when the child is the current user; it carries
                    // the server's UserRelation object.
                    if(memberChild.isMyself())
                        EventBus.getDefault().post(new MemberUpdateEvent(relation));
                    // Redraws the relation texts from the updated member; the options menu is not
                    // rebuilt here.
                    updateOptions();
                }
                hideProgressDialog();
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                THToast.show(R.string.prompt_modify_fail);
                hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.family_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Before the member is loaded the inflated menu is left as the base class prepares it.
        if (memberChildFamily == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        // The more menu is hidden when the child is known and not an admin, or when this is the
        // user's own profile; a null child does not hide it.
        if ((memberChild != null && !memberChild.isAdmin())
                || memberChildFamily.isMyself()) {
            menu.findItem(R.id.more).setVisible(false);
        } else {
            // Delete wording: adopted family members get "member remove", adopted non-family get
            // "relative remove", others plain "delete".
            if(memberChildFamily.isAdopted()) {
                //领养关系
                if(memberChildFamily.isOurFamily()) {
                    menu.findItem(R.id.menu_delete).setTitle(R.string.member_remove);
                }
                else {
                    menu.findItem(R.id.menu_delete).setTitle(R.string.relative_remove);
                }
            }
            else
                menu.findItem(R.id.menu_delete).setTitle(R.string.delete);
            menu.findItem(R.id.more).setVisible(true);
        }
        // The QR code item is hidden in every case.
        if(menu.findItem(R.id.menu_qrcode) != null)
            menu.findItem(R.id.menu_qrcode).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_delete) {
            // Adopted members go through a removal tips dialog, others through a delete
            // confirmation; both call the same delete API and on success set RESULT_OK and close
            // the page.
            if (memberChildFamily.isAdopted()) {
                MemberRemoveTipsDialog.show(this, memberChild, memberChildFamily, () -> {
                    showDataLoadProgressDialog();
                    // A null child sends a null child id with the delete.
                    FamilyServerFactory.delete(memberChildFamily.getMId(), memberChild != null ? memberChild.getMId() : null, new THDataCallback<ResponseBody>() {
                        @Override
                        public void dataLoadSuccess(int code, ResponseBody bean) {
                            setResult(RESULT_OK);
                            hideProgressDialog();
                            finish();
                        }

                        @Override
                        public void dataLoadFail(int errorCode, ServerError error) {
                            THToast.show(R.string.prompt_deleted_fail);
                            hideProgressDialog();
                        }
                    });
                });
            } else {
                MemberDeleteDialog.showDialog(getSupportFragmentManager(), memberChildFamily.getMDisplayName(), (isConfirmed) -> {
                    showDataLoadProgressDialog();
                    FamilyServerFactory.delete(memberChildFamily.getMId(), memberChild != null ? memberChild.getMId() : null, new THDataCallback<ResponseBody>() {
                        @Override
                        public void dataLoadSuccess(int code, ResponseBody bean) {
                            // Only this path broadcasts a MemberDeleteEvent, and only when there
                            // is no child or the child is the current user.
                            if (null == memberChild || memberChild.isMyself()) {
                                EventBus.getDefault().post(new MemberDeleteEvent(memberChildFamily.getMId()));
                            }
                            setResult(RESULT_OK);
                            hideProgressDialog();
                            finish();
                        }

                        @Override
                        public void dataLoadFail(int errorCode, ServerError error) {
                            THToast.show(R.string.prompt_deleted_fail);
                            hideProgressDialog();
                        }
                    });
                });
            }
        } else if (itemId == R.id.menu_qrcode) {
            MemberQRCodeDialog.showIt(getSupportFragmentManager(), memberChildFamily);
        }
        // super is called for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a one-time coach mark pointing at the relation row for family members, or at the
     * permission row for others. Each case has its own shown flag in RelationSetGuideHelper, and
     * the flag is set before the visibility check. So a hidden target still uses up the one
     * showing.
     */
    private void showSetRelationGuide() {
        boolean match = false;

        //作为家庭成员引导设置关系
        if(this.memberChildFamily.isOurFamily()) {
            if (!RelationSetGuideHelper.needShow()){
                return;
            }
            RelationSetGuideHelper.setHasShowed();
        }
        else {
            if (!RelationSetGuideHelper.needShow2()){
                return;
            }
            RelationSetGuideHelper.setHasShowed2();
        }

        //已经展示了，不再展示
        if (guideView != null){
            return;
        }

        // When the permission row is GONE, as with a "tag" of false, non-family members get no
        // guide.
        View target = null;
        if (memberChildFamily != null && !memberChildFamily.isOurFamily()) {
            target = permissionRoot;
        } else {
            target = relationBtn;
        }
        if (target != null && target.getVisibility() != View.GONE) {
            match = true;
        }
        //没有匹配，不展示
        if (!match){
            return;
        }

        // Inflated without a parent because GuideView places it; non-family members get the second
        // guide text.
        View guide = LayoutInflater.from(this).inflate(R.layout.view_guide_relation_set, null);
        if (!memberChildFamily.isOurFamily()) {
            ((TextView) guide.findViewById(R.id.view_guide_relation_set_tv)).setText(R.string.guide_set_relation2);
        }
        // Copied into an effectively final local so the anonymous callback can capture it.
        View finalTarget = target;
        guideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(target)
                .setCustomGuideView(guide)
                .setDirction(GuideView.Direction.BOTTOM)
                .setBgColor(ResourceUtils.getColorResource(R.color.black_80))
                .setShape(GuideView.MyShape.RECT)
                .setOnclickExit(true)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // Tapping the overlay or the highlighted view both fire the target's own
                        // click, opening the relation dialog or the permission screen.
                        finalTarget.performClick();
                    }

                    @Override
                    public void onClickedTargetView() {
                        finalTarget.performClick();
                    }
                })
                .build();
        guideView.show();
    }
}
