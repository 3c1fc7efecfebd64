/*
 * Shows a message and the avatars of the given children, then sends the user to the main screen.
 * Both the done button and back open the main screen and close this one, so this screen never
 * returns to the sign-up steps. The children come through a sticky EnterBean that is read once
 * when the screen reads its data. The message comes through the "msg" extra.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.familytree.widgets.FamilyMemberAvatarListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * After sign-up, when the user asked to join a child's family instead of adding a baby: shows the
 * children asked for and that the request was sent, then goes home.
 */
public class LinkBabyForRegisterActivity extends BaseActivityV2 {
    /** Carries the children through a sticky event. */
    public static class EnterBean {
        List<? extends IMember> babies;

        EnterBean(List<? extends IMember> babies) {
            this.babies = babies;
        }
    }

    private List<? extends IMember> babies;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        // Null when no bean was waiting, for example after recreation. In that case no avatars are
        // set, but the message and buttons still work.
        babies = bean != null ? bean.babies : null;
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_link_baby_for_register;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        findViewById(R.id.link_baby_done_btn).setOnClickListener(v -> {
            Global.fastLaunchPigMainActivity(this);
            finish();
        });
    }

    @Override
    protected void loadDataOnCreate() {
        ((TextView) findViewById(R.id.link_baby_msg_tv)).setText(getIntent().getStringExtra("msg"));
        if (babies != null)
            ((FamilyMemberAvatarListView) findViewById(R.id.link_baby_avatars)).setData(babies.toArray(new IMember[0]));
    }

    @Override
    public void onBackPressed() {
        // Back acts like the done button instead of returning to the previous screen.
        Global.fastLaunchPigMainActivity(this);
        finish();
    }

    public static void launchActivity(Context context, List<? extends IMember> babies, String msg) {
        EventBus.getDefault().postSticky(new EnterBean(babies));
        Intent intent = new Intent(context, LinkBabyForRegisterActivity.class);
        intent.putExtra("msg", msg);
        context.startActivity(intent);
    }
}
