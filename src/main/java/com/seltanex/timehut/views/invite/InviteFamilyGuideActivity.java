/*
 * Shows a guide screen for inviting a baby member's family, with four slots: parent, grandpa,
 * grandma and others. The member comes from the "id" extra. loadDataOnCreate picks each slot's
 * labels from the member's peerRelation when it is a UserRelation, and otherwise from the
 * signed-in user's gender. A relation other than dad or mom switches to a three-slot mom, dad and
 * more-family layout. Each slot click is counted and recorded, then inviteFamily sends a
 * permission bean through Pig2019InviteMsgHelper; if that returns true, the slot's callback runs
 * two seconds later to mark the slot invited and show one tip bubble. Skip leads to face detection
 * or the main screen.
 */
package com.seltanex.timehut.views.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.baby.circle.facedetection.FaceDetectionActivity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InviteFamilyGuideActivity extends BaseActivityV2 {

    @BindView(R.id.invite_family_guide_avatar1)
    ImageView avatar1;
    @BindView(R.id.invite_family_guide_tv1)
    TextView name1;
    @BindView(R.id.invite_family_guide_cb1)
    View cb1;
    @BindView(R.id.invite_family_guide_tips1)
    TextView tp1;

    @BindView(R.id.invite_family_guide_avatar2)
    ImageView avatar2;
    @BindView(R.id.invite_family_guide_tv2)
    TextView name2;
    @BindView(R.id.invite_family_guide_cb2)
    View cb2;
    @BindView(R.id.invite_family_guide_tips2)
    TextView tp2;

    @BindView(R.id.invite_family_guide_avatar3)
    ImageView avatar3;
    @BindView(R.id.invite_family_guide_tv3)
    TextView name3;
    @BindView(R.id.invite_family_guide_cb3)
    View cb3;
    @BindView(R.id.invite_family_guide_tips3)
    TextView tp3;

    @BindView(R.id.invite_family_guide_avatar4)
    ImageView avatar4;
    @BindView(R.id.invite_family_guide_tv4)
    TextView name4;
    @BindView(R.id.invite_family_guide_tips4)
    TextView tp4;

    @BindView(R.id.invite_family_guide_title_tv)
    TextView title;

    /**
     * Baby member looked up from the "id" extra; its type and peerRelation decide the slot labels
     * and which relation strings are sent.
     */
    IMember member;
    /**
     * Record of the signed-in user; its gender chooses the labels only when member is not a
     * UserRelation.
     */
    IMember myself;
    /**
     * True only for a UserRelation whose peerRelation is neither "dad" nor "mom"; slot two then
     * invites "dad" and slot three invites "custom".
     */
    private boolean isOtherRelation;
    /**
     * Invite clicks across all four slots, sent with each click event and again with the skip
     * event.
     */
    int clickInviteBtnCount;
    /**
     * Shared by slot three in other-relation mode and by slot four: whichever fires first shows
     * its tip, and later ones keep theirs hidden.
     */
    private boolean bubble4Showed=false;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The "id" extra is the one written by launchActivity.
        member = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("id"));
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        title.setText(Global.getString(R.string.invite_sbs_family, member.getMName()));
    }

    @Override
    protected void loadDataOnCreate() {
        THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_family_enter", null);
        // The user id is turned into a string so the same member lookup by id can be used.
        myself = MemberProvider.getInstance().getMemberById(String.valueOf(UserProvider.getUserId()));
        // peerRelation "dad" gets mom-side labels and "mom" gets dad-side labels, matching
        // isInvitingDadSide, which is true only for "mom".
        if(member instanceof UserRelation){
            if("dad".equals(((UserRelation) member).peerRelation)) {//如果是父亲的relation，就一定是母亲
                name1.setText(R.string.invite_mom);
                name2.setText(R.string.invite_grandpa);
                name3.setText(R.string.invite_grandmom);
                tp1.setText(R.string.invited_parent);
            }else if("mom".equals(((UserRelation) member).peerRelation)){
                name1.setText(R.string.invite_dad);
                name2.setText(R.string.invite_grandpa2);
                name3.setText(R.string.invite_grandmom1);
                tp1.setText(R.string.invited_parent2);
            }else {
                isOtherRelation=true;
                name1.setText(R.string.invite_mom);
                name2.setText(R.string.invite_dad);
                name3.setText(R.string.more_family);
                tp1.setText(R.string.can_see_baby);
                tp2.setText(R.string.timehut_so_good);
                tp3.setText(R.string.all_family_whitin);
                // Slot four is hidden, so the three name views are re-anchored to guidelines gl11
                // and gl12: tv1 ends at gl11, tv2 sits between gl11 and gl12, and tv3 runs from
                // gl12 to the parent's end. Constraints are cloned from the bar, changed, then
                // written back with applyTo.
                ConstraintSet set=new ConstraintSet();
                set.clone((ConstraintLayout) findViewById(R.id.invite_family_guide_bottom_bar));
                set.connect(R.id.invite_family_guide_tv1,ConstraintSet.END,R.id.invite_family_guide_gl11,ConstraintSet.END,0);
                set.connect(R.id.invite_family_guide_tv2,ConstraintSet.START,R.id.invite_family_guide_gl11,ConstraintSet.END,0);
                set.connect(R.id.invite_family_guide_tv2,ConstraintSet.END,R.id.invite_family_guide_gl12,ConstraintSet.START,0);
                set.connect(R.id.invite_family_guide_tv3,ConstraintSet.START,R.id.invite_family_guide_gl12,ConstraintSet.START,0);
                set.connect(R.id.invite_family_guide_tv3,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END,0);
                set.applyTo((ConstraintLayout) findViewById(R.id.invite_family_guide_bottom_bar));
                avatar4.setVisibility(View.GONE);
                name4.setVisibility(View.GONE);
            }
        }else if(member==null|| "female".equals(myself.getMGender())||TextUtils.isEmpty(myself.getMGender())){//女性
            name1.setText(R.string.invite_dad);
            name2.setText(R.string.invite_grandpa2);
            name3.setText(R.string.invite_grandmom1);
            tp1.setText(R.string.invited_parent2);
        }else {
            name1.setText(R.string.invite_mom);
            name2.setText(R.string.invite_grandpa);
            name3.setText(R.string.invite_grandmom);
            tp1.setText(R.string.invited_parent);
        }

    }

    @OnClick({R.id.invite_family_guide_avatar1, R.id.invite_family_guide_tv1})
    void inivteParent(View v) {
        // A visible checkmark means this slot is already invited; returning early keeps the count
        // and the click event from growing.
        if (cb1.getVisibility() == View.VISIBLE) return;
        clickInviteBtnCount++;
        THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_family_click", clickInviteBtnCount + "");
        // "parent" is the only relation that inviteFamily gives upload permission.
        inviteFamily("parent", new DataCallback() {
            @Override
            public void dataLoadSuccess(Object data, Object... args) {
                // Label choice mirrors loadDataOnCreate: other-relation and mom-side screens show
                // "invited mom", the dad side shows "invited dad".
                cb1.setVisibility(View.VISIBLE);
                if(isOtherRelation){
                    avatar1.setImageResource(R.drawable.avatar_female);
                    name1.setText(R.string.invited_mom);
                }else if(isInvitingDadSide()){//女性
                    avatar1.setImageResource(R.drawable.avatar_male);
                    name1.setText(R.string.invited_dad);
                }else {
                    avatar1.setImageResource(R.drawable.avatar_female);
                    name1.setText(R.string.invited_mom);
                }
                name1.setTextColor(ResourceUtils.getColorResource(R.color.hint));

                //避免两个都已邀请，同时显示提示泡泡
                if(cb2.getVisibility()==cb3.getVisibility()&&cb2.getVisibility()==View.GONE)
                    tp1.setVisibility(View.VISIBLE);
                // The other tips are always hidden here, so at most the parent tip stays on
                // screen.
                tp2.setVisibility(View.GONE);
                tp3.setVisibility(View.GONE);
                tp4.setVisibility(View.GONE);
            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        });
    }


    @OnClick({R.id.invite_family_guide_avatar2, R.id.invite_family_guide_tv2})
    void inivteGrandpa(View v) {
        // Same already-invited guard as slot one.
        if (cb2.getVisibility() == View.VISIBLE) return;
        clickInviteBtnCount++;
        THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_family_click", clickInviteBtnCount + "");
        // Both "dad" and "grandpa" fall to "can_view" permission in inviteFamily.
        inviteFamily(isOtherRelation?"dad":"grandpa",new DataCallback() {
            @Override
            public void dataLoadSuccess(Object data, Object... args) {
                cb2.setVisibility(View.VISIBLE);
                // The grandpa avatar is set first and replaced by the male avatar in
                // other-relation mode.
                avatar2.setImageResource(R.drawable.avatar_grandpa);
                if(isOtherRelation){
                    avatar2.setImageResource(R.drawable.avatar_male);
                    name2.setText(R.string.invited_dad);
                }else if(isInvitingDadSide()){//女性
                    name2.setText(R.string.invited_grandpa2);
                }else {
                    name2.setText(R.string.invited_grandpa);
                }
                name2.setTextColor(ResourceUtils.getColorResource(R.color.hint));

                // After this invite only the second slot's tip is visible.
                tp1.setVisibility(View.GONE);
                tp2.setVisibility(View.VISIBLE);
                tp3.setVisibility(View.GONE);
                tp4.setVisibility(View.GONE);
            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        });
    }


    @OnClick({R.id.invite_family_guide_avatar3, R.id.invite_family_guide_tv3})
    void inivteGrandma(View v) {
        // In other-relation mode the callback below never shows cb3, so this guard never trips and
        // each click sends a new "custom" invite.
        if (cb3.getVisibility() == View.VISIBLE) return;
        clickInviteBtnCount++;
        THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_family_click", clickInviteBtnCount + "");
        inviteFamily(isOtherRelation?"custom":"grandma", new DataCallback() {
            @Override
            public void dataLoadSuccess(Object data, Object... args) {
                // All tips are reset first; tp3 may be hidden again just below.
                tp1.setVisibility(View.GONE);
                tp2.setVisibility(View.GONE);
                tp3.setVisibility(View.VISIBLE);
                tp4.setVisibility(View.GONE);
                if(isOtherRelation){
                    // Shares bubble4Showed with slot four, so after the first of them only the tip
                    // reset above takes effect.
                    if(bubble4Showed)
                        tp3.setVisibility(View.GONE);
                    bubble4Showed = true;
                }else if(isInvitingDadSide()){//女性
                    name3.setText(R.string.invited_grandmom1);
                    cb3.setVisibility(View.VISIBLE);
                    avatar3.setImageResource(R.drawable.avatar_grandmom);
                    name3.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                }else {
                    name3.setText(R.string.invited_grandmom);
                    cb3.setVisibility(View.VISIBLE);
                    avatar3.setImageResource(R.drawable.avatar_grandmom);
                    name3.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                }
            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        });
    }


    @OnClick({R.id.invite_family_guide_avatar4, R.id.invite_family_guide_tv4})
    void inivteOthers(View v) {
        // No already-invited guard: every click counts and sends a new invite.
        clickInviteBtnCount++;
        THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_family_click", clickInviteBtnCount + "");
        // With a null callback the delayed success does nothing, so the tip is handled by the
        // separate two-second timer below, which runs even when the invite call returns false.
        inviteFamily("custom", null);
        ThreadHelper.postUIThreadDelayed(() -> {
            tp1.setVisibility(View.GONE);
            tp2.setVisibility(View.GONE);
            tp3.setVisibility(View.GONE);
            tp4.setVisibility(bubble4Showed?View.GONE:View.VISIBLE);
            bubble4Showed = true;
        }, 2, TimeUnit.SECONDS);

    }

    /**
     * Maps the relation to a permission: "parent" gives "can_upload", anything else such as
     * "grandpa" or "custom" gives "can_view". It wraps a one-entry share list in a bean and calls
     * inviteBySource with the user id, "facebook" for overseas accounts or "wechat" otherwise,
     * true, and the "from" extra. Only when that returns true is the callback's success posted two
     * seconds later, with the relation as data; dataLoadFail is never called here.
     */
    private void inviteFamily(String relation, DataCallback callback) {
        String permision;
        if ("parent".equals(relation)) {
            permision = "can_upload";
        } else {
            permision = "can_view";
        }
        InviteBabyPermissionBean permissionBean = new InviteBabyPermissionBean(permision, getShareMemberList(permision, relation));
        boolean result = Pig2019InviteMsgHelper.getInstance().inviteBySource(this, UserProvider.getUserId() + "", Global.isOverseaAccount() ? "facebook" : "wechat", true, permissionBean, getIntent().getStringExtra("from"));
        if (result) {
            ThreadHelper.postUIThreadDelayed(() -> {
                if (callback != null) {
                    callback.dataLoadSuccess(relation);
                }
            }, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * Builds a one-element list holding a bean made from member, with the same permission and
     * relation as the outer bean.
     */
    private List<InviteBabyPermissionBean> getShareMemberList(String permission, String relation) {
        List<InviteBabyPermissionBean> list = new ArrayList<>();
        InviteBabyPermissionBean bean = new InviteBabyPermissionBean(member);
        bean.permission = permission;
        bean.relation = relation;
        list.add(bean);
        return list;
    }

    /**
     * True means dad-side labels. For a UserRelation only peerRelation "mom" gives true; otherwise
     * a null member, or a gender of "female" or empty, gives true. For example, a non-UserRelation
     * member with user gender "male" gives false.
     */
    private boolean isInvitingDadSide() {
        if (member instanceof UserRelation) {
            return "mom".equals(((UserRelation) member).peerRelation);
        }
        return member==null|| "female".equals(myself.getMGender())||TextUtils.isEmpty(myself.getMGender());
    }

    @OnClick(R.id.invite_family_guide_skip_btn)
    void clickSkipBtn(View v) {
        // The skip event carries the number of invite clicks made so far.
        THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_family_skip", clickInviteBtnCount + "");
        toNextStep();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 goes home whatever the result code.
        if (requestCode == 1001) {
            toHome();
        }
    }

    /**
     * The last member created at registration is consumed: it is cleared after face detection is
     * launched, so later calls go straight home.
     */
    private void toNextStep() {
        if (GlobalData.gRegisterLastCreateMember != null) {
            FaceDetectionActivity.launchActivity(this, GlobalData.gRegisterLastCreateMember.getBabyId());
            GlobalData.gRegisterLastCreateMember = null;
            finish();
        } else {
            toHome();
        }
    }

    /**
     * The guide is finished so it does not stay on the back stack behind the main screen.
     */
    private void toHome() {
        Global.fastLaunchPigMainActivity(this);
        finish();
    }

    /**
     * mId is read back as the "id" extra in getIntentDataInActivityBase.
     */
    public static void launchActivity(Context context, String mId) {
        Intent it = new Intent(context, InviteFamilyGuideActivity.class);
        it.putExtra("id", mId);
        context.startActivity(it);
    }


    @Override
    public int onCreateBase() {
        return R.layout.invite_family_guide_activity;
    }
}
