/*
 * Opened through launchActivity, which posts the current choice as a sticky event before starting
 * the screen. getIntentDataInActivityBase removes that event, so it is read once, and a missing
 * event starts the screen with nothing checked. The adapter lists MemberProvider's upload members
 * unfolded, with that choice checked. Done is enabled only while at least one member is checked,
 * and it posts a copy of the choice and closes.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.ImageTag.upload.adapter.AddTagUploaderAdapter;
import com.seltanex.timehut.views.ImageTag.upload.event.MemberReselectEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Chooses the members one photo goes to, among those the user may upload to. The choice goes back
 * as a MemberReselectEvent.
 */
public class MemberChooseActivity extends ActivityBase {

    /**
     * setSelectedMember copies this list into the adapter, so later toggles never change the
     * caller's list.
     */
    private List<IMember> mSelected;
    private AddTagUploaderAdapter mAdapter;

    /** The members chosen so far travel as a sticky event, read when the screen opens. */
    public static class EnterBean {
        final List<IMember> selected;

        EnterBean(List<IMember> selected) {
            this.selected = selected;
        }
    }

    public static void launchActivity(Activity activity, List<IMember> selected) {
        // Posted before starting so the event is there when the new screen reads it. A second
        // sticky post of the same type replaces the first.
        EventBus.getDefault().postSticky(new EnterBean(selected));
        activity.startActivity(new Intent(activity, MemberChooseActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        mSelected = bean != null && bean.selected != null ? bean.selected : new ArrayList<>();
    }

    @Override
    public int onCreateBase() {
        return R.layout.member_choose_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.upload_to_which_baby);
        RecyclerView rv = findViewById(R.id.member_choose_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddTagUploaderAdapter(MemberProvider.getInstance().getCanUploadMembers(), false);
        mAdapter.setSelectedMember(mSelected);
        rv.setAdapter(mAdapter);
        View done = findViewById(R.id.member_choose_done);
        // Runs after every toggle, so done follows the count of checked members.
        mAdapter.setChangeListener((position, member) -> done.setEnabled(!mAdapter.getSelectedMember().isEmpty()));
        done.setEnabled(!mAdapter.getSelectedMember().isEmpty());
        done.setOnClickListener(v -> {
            // Copied so receivers do not hold the adapter's own selection list.
            EventBus.getDefault().post(new MemberReselectEvent(new ArrayList<>(mAdapter.getSelectedMember())));
            finish();
        });
    }

    @Override
    protected void loadDataOnCreate() {
    }
}
