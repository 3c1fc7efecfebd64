/*
 * Shown after a child or pet is created. launchActivity posts the member as a sticky EnterBean,
 * then starts this screen, which takes the bean out on creation and finishes if there is none.
 * Invite opens AddFamilyOrFriendsActivity with the "member_created" source and closes this screen;
 * later just closes it. The member's avatar and a title built from its display name fill the page.
 */
package com.seltanex.timehut.views.familytree.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.auth.correlation.AddFamilyOrFriendsActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown after a child or pet was added: offers to invite family to its album, or to do it later.
 */
public class ShareMemberAfterCreateActivity extends BaseActivityV2 {
    /** Carries the new member through a sticky event. */
    public static class EnterBean {
        /**
         * The new member to display; a null member makes the screen finish at once.
         */
        public IMember member;

        public EnterBean(IMember member) {
            this.member = member;
        }
    }

    private IMember member;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent returns the bean and takes it off the bus, so it is read once. Any
        // later read in this class finds null and finishes the screen.
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (bean == null || bean.member == null) {
            finish();
        } else {
            member = bean.member;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_share_member_after_create;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        findViewById(R.id.share_member_invite_btn).setOnClickListener(v -> {
            // finish after launching, so going back skips this screen.
            AddFamilyOrFriendsActivity.launchActivity(this, false, "member_created");
            finish();
        });
        findViewById(R.id.share_member_later_btn).setOnClickListener(v -> finish());
    }

    @Override
    protected void loadDataOnCreate() {
        // finish() does not stop the rest of the setup, so this guard keeps a missing member from
        // being dereferenced.
        if (member == null)
            return;
        member.showMemberAvatar((ImageView) findViewById(R.id.share_member_avatar_iv));
        ((TextView) findViewById(R.id.share_member_title_tv)).setText(Global.getString(R.string.family_share_member_title, member.getMDisplayName()));
    }

    public static void launchActivity(Context context, EnterBean bean) {
        // Posted before startActivity so the sticky bean is on the bus when the new screen reads
        // it. EventBus keeps one sticky event per class, so a newer post replaces an older unread
        // one.
        EventBus.getDefault().postSticky(bean);
        context.startActivity(new Intent(context, ShareMemberAfterCreateActivity.class));
    }
}
