/*
 * Shows the outcome after a member is added: the avatar, a created or invited message, an upload
 * button for a created member with a baby, and a done action. launchActivity passes the member
 * through a sticky EventBus event and the flags through intent extras. getIntentDataInActivityBase
 * takes the sticky event back out. Done and back both return to home first when the flow began at
 * sign-up.
 */
package com.seltanex.timehut.views.familytree.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Result of adding a member: a created member is offered its first photos, an invited one is
 * told the invitation went out. Done leaves, to home after sign-up.
 */
public class MemberCreatedActivity extends BaseActivityV2 {
    /** Carries the member through a sticky event. */
    public static class EnterBean {
        IMember member;

        EnterBean(IMember member) {
            this.member = member;
        }
    }

    private IMember member;
    private boolean fromRegister;
    private boolean created;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event consumes it. Opening the screen again without a new
        // launchActivity finds no member and finishes.
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        member = bean != null ? bean.member : null;
        fromRegister = getIntent().getBooleanExtra("flag", false);
        // Defaults to true, so only an explicit false shows the invited message.
        created = getIntent().getBooleanExtra("created", true);
        if (member == null)
            finish();
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_member_created;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        findViewById(R.id.member_created_upload_btn).setOnClickListener(v ->
                SimplePhotoLocalGridActivity.launchActivity(this, member.getMId(), "member_created"));
        findViewById(R.id.member_created_done_btn).setOnClickListener(v -> done());
    }

    @Override
    protected void loadDataOnCreate() {
        // Covers the case where no member arrived and the screen is already finishing.
        if (member == null)
            return;
        member.showMemberAvatar((ImageView) findViewById(R.id.member_created_avatar_iv));
        ((TextView) findViewById(R.id.member_created_title_tv)).setText(Global.getString(
                created ? R.string.family_member_created : R.string.family_member_invited, member.getMDisplayName()));
        // Shown only for a created member whose baby id is above zero; an invited member never
        // gets it.
        findViewById(R.id.member_created_upload_btn).setVisibility(created && member.getBabyId() > 0 ? View.VISIBLE : View.GONE);
    }

    private void done() {
        if (fromRegister)
            Global.fastLaunchPigMainActivity(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        done();
    }

    /**
     * created is false when the member was invited by phone instead of created.
     */
    public static void launchActivity(Context context, String mainMemberId, IMember member, boolean fromRegister, boolean created) {
        // The member goes by sticky event rather than extras; the screen removes it again when it
        // reads its intent data.
        EventBus.getDefault().postSticky(new EnterBean(member));
        Intent intent = new Intent(context, MemberCreatedActivity.class);
        intent.putExtra("id", mainMemberId);
        intent.putExtra("flag", fromRegister);
        intent.putExtra("created", created);
        context.startActivity(intent);
    }
}
