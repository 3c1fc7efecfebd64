/*
 * Asks the user to send a family-member invitation through WeChat, then shows a sent state.
 * launchActivity posts a sticky InviteEnterBean on EventBus and passes the "flag" extra, which
 * marks entry from registration; getIntentDataInActivityBase removes the bean, so each launch's
 * data is used once. If WeChat is missing or there is no invitation, the sent view appears at
 * once. Otherwise, onResume treats any resume after the first as a return from WeChat and switches
 * to the sent view once. Coming from registration, leaving moves on to
 * InviteAfterCreateBabyFromRegisterActivity instead of a plain back.
 */
package com.seltanex.timehut.views.familytree.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public class InviteWithWechatActivity extends ActivityBase {
    @BindView(R.id.send_iv)
    ImageView sendIv;
    @BindView(R.id.invite_title_tv)
    TextView titleTv;
    @BindView(R.id.invite_title_tips_tv)
    TextView tipsTv;
    @BindView(R.id.send_btn)
    TextView sendBtn;
    @BindView(R.id.later_btn)
    TextView laterBtn;

    /**
     * False until the first onResume ends, so the initial resume does not count as a return from
     * WeChat.
     */
    private boolean init;
    private boolean fromRegister;
    /**
     * Set once the sent view has been shown from onResume, so it is shown only once per instance.
     */
    private volatile boolean hasSent;

    MemberInvitationBean memberInvitationBean;
    IMember member;

    MenuItem skipItem;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Missing extra means normal entry, not registration.
        fromRegister = getIntent().getBooleanExtra("flag",false);
        // Removing the sticky event keeps a later launch from reading stale data; without a bean
        // or member the screen closes, since later steps read member.
        InviteEnterBean eventBean = EventBus.getDefault().removeStickyEvent(InviteEnterBean.class);
        if(eventBean == null || eventBean.member == null){
            finish();
        }else{
            memberInvitationBean = eventBean.memberInvitationBean;
            member = eventBean.member;
        }
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        setStatusBarTransparent();

        THStatisticsUtils.recordEvent(null, "family_add_wechat_reminder", "from", fromRegister ? "register" : "normal");
    }

    @Override
    protected void loadDataOnCreate() {
        // Either case means nothing can be sent, so the screen goes straight to its sent or
        // forward state.
        if(!DeviceUtils.isWechatInstalled() || memberInvitationBean == null) {
            freshHasSendView();
        }else{
            tipsTv.setText(Global.getString(R.string.invite_send_tips, member.getDisplayRelation(), member.getPronoun()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_tv, menu);
        skipItem = menu.findItem(R.id.textView);
        ((TextView)skipItem.getActionView()).setTextColor(ResourceUtils.getColorResource(R.color.normal_gray));
        ((TextView)skipItem.getActionView()).setText(R.string.btn_skip);

        menu.findItem(R.id.textView).getActionView().setOnClickListener((view)-> skip());
        // freshHasSendView may run from loadDataOnCreate before this menu exists, when skipItem is
        // still null, so the skip item is hidden here when the send button is already gone.
        if (sendBtn.getVisibility() == View.GONE) {
            skipItem.setVisible(false);
        }

        return true;
    }

    @OnClick({R.id.invite_with_wechat_skip_btn, R.id.later_btn, R.id.send_btn})
    public void onClick(View view) {
        switch (view.getId()){
            // The skip button and the later button both leave through onBackPressed, and only the
            // later button records the skip event.
            case R.id.invite_with_wechat_skip_btn:
                onBackPressed();
                break;
            case R.id.send_btn:
                THStatisticsUtils.recordEvent(null, "family_add_wechat_reminder_send", "from", fromRegister ? "register" : "normal");

                inviteSuccess();
                break;
            case R.id.later_btn:
                THStatisticsUtils.recordEvent(null, "family_add_wechat_reminder_skip", "from", fromRegister ? "register" : "normal");

                onBackPressed();
                break;
        }
    }

    private void skip(){
        THStatisticsUtils.recordEvent(null, "family_add_wechat_reminder_skip", "from", fromRegister ? "register" : "normal");

        onBackPressed();
    }

    private void inviteSuccess(){
        if(memberInvitationBean != null && !TextUtils.isEmpty(memberInvitationBean.url)){
        }
    }

    /**
     * From registration this hands off to the next screen at once; otherwise it swaps in the
     * success image and texts, hides both buttons and the skip item, and leaves after a short
     * delay.
     */
    private void freshHasSendView(){
        if(fromRegister){
            toInviteAfterCreateBabyFromRegisterActivity();
            return;
        }

        if(skipItem != null)
            skipItem.setVisible(false);

        showActionBarBackIcon();

        sendIv.setImageResource(R.drawable.icon_invite_wechat_success);
        titleTv.setText(R.string.invite_has_send);
        // member must be non-null here; getIntentDataInActivityBase finishes the screen when it is
        // missing.
        tipsTv.setText(Global.getString(R.string.invite_has_send_tips, member.getDisplayRelation()));
        sendBtn.setVisibility(View.GONE);
        laterBtn.setVisibility(View.GONE);

        // After 2000 ms, onBackPressed runs on the main thread, so the sent state stays visible
        // for two seconds before the screen closes.
        addRxTask(Single.just(0).delay(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> onBackPressed()));
    }

    /**
     * From registration, back never returns to the previous screen; it opens the next step and
     * finishes this one.
     */
    @Override
    public void onBackPressed() {
        if(fromRegister)
            toInviteAfterCreateBabyFromRegisterActivity();
        else
            super.onBackPressed();
    }

    private void toInviteAfterCreateBabyFromRegisterActivity(){
        // Only the member id is passed on to the next screen.
        InviteAfterCreateBabyFromRegisterActivity.launchActivity(InviteWithWechatActivity.this, member.getMId());
        finish();
    }

    @Override
    protected void onResume() {
        // The first call only sets init, so the sent view can appear from the second resume on.
        super.onResume();
        // Returning from WeChat counts as having sent the invitation
        if(hasSent == false && init) {
            freshHasSendView();
            hasSent = true;
        }

        init = true;
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_invite_with_wechat;
    }

    public static void launchActivity(Context context, MemberInvitationBean invitation, IMember member) {
        launchActivity(context, invitation, member, false);
    }

    /**
     * The sticky post comes before startActivity so the bean is already waiting when the new
     * screen reads it.
     */
    public static void launchActivity(Context context, MemberInvitationBean invitation, IMember member, boolean fromRegister) {
        Intent i = new Intent(context, InviteWithWechatActivity.class);
        EventBus.getDefault().postSticky(new InviteEnterBean(member, invitation));
        i.putExtra("flag", fromRegister);
        context.startActivity(i);
    }

    /**
     * Carries the member and invitation from launchActivity to the new screen through EventBus
     * rather than the Intent.
     */
    public static class InviteEnterBean {
        public IMember member;
        public MemberInvitationBean memberInvitationBean;

        public InviteEnterBean(IMember member, MemberInvitationBean memberInvitationBean) {
            this.member = member;
            this.memberInvitationBean = memberInvitationBean;
        }
    }
}
