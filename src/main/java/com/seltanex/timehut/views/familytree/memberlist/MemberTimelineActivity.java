/*
 * Opened through launchActivity, which posts the member id as a sticky event and then starts the
 * screen. On start the screen takes and removes that event, looks the member up, and closes when
 * the member is missing or has no positive baby id. It builds a plain vertical list and then
 * creates MemberTimelinePersenter, which calls back into refreshTitle, setLoadingState, showData
 * and scrollTo. onDestroy recycles the presenter so its event subscription and running loads end
 * with the screen.
 */
package com.seltanex.timehut.views.familytree.memberlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.timehut.views.familytree.memberlist.rv.MemberTimelineAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One member's timeline: the member's albums and diaries, newest first.
 */
public class MemberTimelineActivity extends BaseActivityV2 {
    /** Carries the member's id (and where the screen was opened from) through a sticky event. */
    public static class MemberTimelineEnterBean {
        /**
         * Read only through the member lookup when the screen starts.
         */
        public String memberId;
        public String from;

        public MemberTimelineEnterBean(String memberId) {
            this.memberId = memberId;
        }

        public MemberTimelineEnterBean setFromWhere(String from) {
            this.from = from;
            return this;
        }
    }

    /**
     * Stays null when the sticky event or member lookup fails; code that reads it checks it first.
     */
    private IMember member;
    private RecyclerView mRV;
    private MemberTimelineAdapter mAdapter;
    private MemberTimelinePersenter mPresenter;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event means a later launch cannot pick up this member id; with
        // nothing posted the result is null.
        MemberTimelineEnterBean bean = EventBus.getDefault().removeStickyEvent(MemberTimelineEnterBean.class);
        member = bean != null ? MemberProvider.getInstance().getMemberById(bean.memberId) : null;
        // finish() only schedules closing, so loadDataOnCreate repeats this check before using
        // member.
        if (member == null || member.getBabyId() <= 0)
            finish();
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_member_timeline;
    }

    @Override
    protected void initActivityBaseView() {
        mRV = findViewById(R.id.member_timeline_rv);
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MemberTimelineAdapter();
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        if (member == null || member.getBabyId() <= 0)
            return;
        refreshTitle();
        // The presenter registers on EventBus in its constructor; load(true) stores the server's
        // changes before reading the device's copy.
        mPresenter = new MemberTimelinePersenter(this, member);
        mPresenter.load(true);
    }

    public IMember getMember() {
        return member;
    }

    void refreshTitle() {
        setTitle(member.getMDisplayName());
    }

    void setLoadingState(boolean loading) {
        mAdapter.setLoadingState(loading);
    }

    void showData(List<MemberTimelineBaseModel> data) {
        // data must not be null, because isEmpty is called on it next.
        mAdapter.setData(data);
        // The empty text shows only for an empty list and is hidden again when rows arrive.
        findViewById(R.id.member_timeline_empty_tv).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The row of the event, or of the newest event taken before the given time. */
    void scrollTo(String eventId, long takenAtBefore) {
        // Scans rows in adapter order, skipping any whose data is not an NEvents, and scrolls to
        // the first match; with no match nothing scrolls.
        List<MemberTimelineBaseModel> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            MemberTimelineBaseModel model = data.get(i);
            if (!(model.getData() instanceof NEvents))
                continue;
            NEvents event = (NEvents) model.getData();
            // With an eventId only the id counts; otherwise the first row taken at or before the
            // time wins, so with rows taken at 10, 8 and 5 and a time of 9 the row at 8 is chosen.
            if (eventId != null ? eventId.equals(event.id) : event.taken_at_gmt <= takenAtBefore) {
                mRV.scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is null when the member check failed and no load started.
        if (mPresenter != null)
            mPresenter.recycle();
    }

    /** from is recorded as where the timeline was opened. */
    public static void launchActivity(Context context, IMember member, String from) {
        if (member == null)
            return;
        // When from is null, the caller's class name is recorded instead; a null member opens
        // nothing.
        EventBus.getDefault().postSticky(new MemberTimelineEnterBean(member.getMId())
                .setFromWhere(from != null ? from : context.getClass().getSimpleName()));
        context.startActivity(new Intent(context, MemberTimelineActivity.class));
    }
}
