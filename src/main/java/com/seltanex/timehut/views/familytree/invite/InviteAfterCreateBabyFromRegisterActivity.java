/*
 * Screen shown after a baby is created during registration, offering to invite family with upload
 * permission or friends with the can_view permission through Pig2019InviteMsgHelper, or to skip.
 * The member id arrives in the "user_id" extra and is turned into a one-entry permission list for
 * each invite. Skip or later goes to face detection for the member last created at registration if
 * GlobalData holds one; otherwise it goes straight to the main screen. A result for request code
 * 1001 also leads home. The static launcher opens InviteFamilyGuideActivity rather than this
 * screen.
 */
package com.seltanex.timehut.views.familytree.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.baby.circle.facedetection.FaceDetectionActivity;
import com.seltanex.timehut.views.invite.InviteFamilyGuideActivity;
import com.seltanex.timehut.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.timehut.views.pig2019.events.RegisterAddFlagStickyEvent;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class InviteAfterCreateBabyFromRegisterActivity extends ActivityBase {

    @BindView(R.id.invite_after_create_baby_from_register_title)
    TextView titleTV;

    String memberId;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Read in the base class's intent hook; if the extra is absent, memberId stays null and is
        // passed to MemberProvider as it is.
        memberId = getIntent().getStringExtra("user_id");
    }

    @Override
    protected void initActivityBaseView() {
        setStatusBarTransparent();
        hideToolbar();
    }

    /**
     * Empty override without a call to super, so the back key does nothing and the user leaves
     * through the buttons or an activity result.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void loadDataOnCreate() {

    }

    @OnClick({R.id.invite_after_create_baby_from_register_skip, R.id.invite_after_create_baby_from_register_btn, R.id.invite_after_create_baby_from_register_btn2, R.id.invite_after_create_baby_from_register_later_btn})
    void clickBtns(View view) {
        // All four buttons share this handler; each case first records a statistics event, then
        // acts on the button's id.
        switch (view.getId()) {
            case R.id.invite_after_create_baby_from_register_skip:
                THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_family_skip", null);
                toNextStep();
                break;
            case R.id.invite_after_create_baby_from_register_btn:
                THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_family_enter", null);
                // Family invite passes true and the can_upload permission. The two button labels
                // switch to their continue texts, after a 2 second delay on the UI thread, only
                // when the helper reports that the invite started.
                if(Pig2019InviteMsgHelper.getInstance().inviteByWechatWithPermission(this, UserProvider.getUserId() + "", true, new InviteBabyPermissionBean("can_upload", getShareMemberList("can_upload")), getIntent().getStringExtra("from"))){
                    ThreadHelper.postUIThreadDelayed(()->{
                        ((TextView) findViewById(R.id.invite_after_create_baby_from_register_btn)).setText(R.string.continue_add_family);
                        ((TextView) findViewById(R.id.invite_after_create_baby_from_register_btn2)).setText(R.string.continue_add_friend);
                    }, 2, TimeUnit.SECONDS);
                }
                // Posted as sticky whatever the helper returned, so a subscriber that registers
                // later still receives it.
                EventBus.getDefault().postSticky(new RegisterAddFlagStickyEvent());
                break;
            case R.id.invite_after_create_baby_from_register_btn2:
                THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_friend_enter", null);
                // Same flow as the family case, but with false and the can_view permission.
                if(Pig2019InviteMsgHelper.getInstance().inviteByWechatWithPermission(this, UserProvider.getUserId() + "", false, new InviteBabyPermissionBean("can_view", getShareMemberList("can_view")), getIntent().getStringExtra("from"))){
                    ThreadHelper.postUIThreadDelayed(()->{
                        ((TextView) findViewById(R.id.invite_after_create_baby_from_register_btn)).setText(R.string.continue_add_family);
                        ((TextView) findViewById(R.id.invite_after_create_baby_from_register_btn2)).setText(R.string.continue_add_friend);
                    }, 2, TimeUnit.SECONDS);
                }
                EventBus.getDefault().postSticky(new RegisterAddFlagStickyEvent());
                break;
            case R.id.invite_after_create_baby_from_register_later_btn:
                THStatisticsUtils.recordEventOnlyToOurServer("login_registered_baby_invite_family_later", null);
                toNextStep();
                break;
        }
    }

    /**
     * Builds a one-element list: the member found by memberId, with its permission field set to
     * the given string, for example can_upload for the family button.
     */
    private List<InviteBabyPermissionBean> getShareMemberList(String permission) {
        List<InviteBabyPermissionBean> members = new ArrayList<>();
        InviteBabyPermissionBean mainBean = new InviteBabyPermissionBean(MemberProvider.getInstance().getMemberById(memberId));
        mainBean.permission = permission;
        members.add(mainBean);
        return members;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1001 leads home, whatever resultCode says.
        if(requestCode == 1001) {
            toHome();
        }
    }

    private void toNextStep() {
        // The stored member is cleared after use so face detection is offered once; unlike toHome,
        // this branch leaves the activity open.
        if (GlobalData.gRegisterLastCreateMember != null) {
            FaceDetectionActivity.launchActivity(this, GlobalData.gRegisterLastCreateMember.getBabyId());
            GlobalData.gRegisterLastCreateMember = null;
        } else {
            toHome();
        }
    }

    private void toHome() {
        // finish takes this screen off the back stack once the main screen has been launched.
        Global.fastLaunchPigMainActivity(this);
        finish();
    }

    public static void launchActivity(Context context, String memberId) {
        boolean inviteType2 = GlobalData.gInviteType2;
        InviteFamilyGuideActivity.launchActivity(context, memberId);
    }

    @Override
    public int onCreateBase() {
        return R.layout.invite_after_create_baby_from_register;
    }
}
