/*
 * Lets the user pick which family members receive a time capsule letter, then either return the
 * choice or go on to writing the letter. launchActivity stores the showNext mode in a static field
 * and posts a sticky EnterBean. getIntentDataInActivityBase takes that bean back and closes the
 * screen if it is missing, and both later setup methods return early in that case. loadFamily
 * fills the shared mList that the ConsigneeSelectAdapter shows, and the adapter's mChosenData map,
 * keyed by member id, holds the selection. Member add and invite events reload the list, and the
 * selection leaves either through ConsigneeChoseEvent (Done mode) or through toWriteLetter (Next
 * or Skip mode).
 */
package com.seltanex.timehut.views.letter.consignee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.timehut.views.FutureLetter.views.FutureLetterWriteActivity;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.MemberInviteEvent;
import com.seltanex.timehut.views.letter.consignee.event.ConsigneeChoseEvent;
import com.seltanex.timehut.views.letter.consignee.event.ConsigneeSavedEvent;
import com.seltanex.timehut.views.letter.consignee.event.LetterSettingFinishEvent;
import com.seltanex.timehut.views.letter.consignee.model.ConsigneeSelectModel;
import com.seltanex.timehut.views.letter.consignee.rv.ConsigneeSelectAdapter;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LetterConsigneeSettingActivity extends ActivityBase {

    /**
     * Carries the capsule through a sticky EventBus event rather than intent extras, so this
     * screen works on the same TimeCapsule object the caller passed in.
     */
    static class EnterBean {
        TimeCapsule tc;

        EnterBean(TimeCapsule capsule) {
            tc = capsule;
        }
    }

    @BindView(R.id.tvInsuranceHint)
    TextView tvInsuranceHint;
    @BindView(R.id.vsAddFamily)
    ViewStub vsAddFamily;
    @BindView(R.id.RV)
    RecyclerView mRV;
    @BindView(R.id.btnNext)
    TextView btnNext;

    private ConsigneeSelectAdapter mAdapter;
    private List<ConsigneeSelectModel> mList = new ArrayList<>();

    private EnterBean mData;
    /**
     * Zero means no load has happened yet; loadFamily uses this to skip pre-selecting new members
     * on the first load.
     */
    private long lastLoadTime = 0;
    /**
     * Static, so it is set by launchActivity before the activity exists and is shared by every
     * instance; the most recent launch decides the mode.
     */
    private static boolean showNext;
    public static boolean fromInsurance;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event means a later launch cannot pick up a stale bean; if nothing
        // was posted, the result is null and the screen shows a toast and closes.
        mData = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if(mData == null || mData.tc == null) {
            THToast.show(R.string.load_failed);
            finish();
            return;
        }
        fromInsurance = mData.tc.isInsurance();
        // Guarantees a non-null list for the adapter's initial selection.
        if(mData.tc.to_members == null) {
            mData.tc.to_members = new ArrayList<>();
        }
        // Registers only after the data has been checked, so the event handlers can rely on mData
        // and mAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        if(mData == null || mData.tc == null)
            return;
        getActionbarBase().setElevation(0);
        getActionbarBase().setTitle(R.string.letter_consignee_title);
        // The Up arrow appears only in Next mode, matching onBackPressed, which blocks leaving
        // otherwise.
        getActionbarBase().setDisplayHomeAsUpEnabled(showNext);
        if (showNext) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.GONE);
        }
        refreshConfig(InsuranceConfigHelper.getModel());
    }

    private void refreshConfig(TimeCapsuleAccidents acc) {
        // Hidden first, so a missing config, a missing receiver_page or a non-insurance capsule
        // all leave the hint hidden.
        tvInsuranceHint.setVisibility(View.GONE);
        if (mData.tc.isInsurance() && acc != null && acc.receiver_page != null) {
            tvInsuranceHint.setVisibility(View.VISIBLE);
            tvInsuranceHint.setText(acc.receiver_page.tips);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Both branches inflate the same menu; only the label and the click action differ.
        if (showNext) {
            inflater.inflate(R.menu.actionbar_menu_tv, menu);
            TextView tvNext = (TextView) menu.findItem(R.id.textView).getActionView();
            tvNext.setText(R.string.btn_skip);
            tvNext.setOnClickListener(v -> {
                toWriteLetter();
            });
        } else {
            inflater.inflate(R.menu.actionbar_menu_tv, menu);
            TextView tvSelectAll = (TextView) menu.findItem(R.id.textView).getActionView();
            tvSelectAll.setText(R.string.btn_done);
            tvSelectAll.setOnClickListener(v -> {
                // Done replaces to_members with a fresh list of the map's values and posts it in
                // ConsigneeChoseEvent before closing.
                mData.tc.to_members = new ArrayList<>(mAdapter.mChosenData.values());
                EventBus.getDefault().post(new ConsigneeChoseEvent(mData.tc.to_members));
                finish();
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Outside Next mode, the back key does nothing, so Done is the way out of this screen.
        if (showNext) {
            super.onBackPressed();
        }
    }

    @Override
    protected void loadDataOnCreate() {
        if(mData == null || mData.tc == null)
            return;
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ConsigneeSelectAdapter();
        // The adapter keeps mList by reference, so loadFamily can refill it later and call
        // notifyDataSetChanged; to_members supplies the starting selection.
        mAdapter.setData(mList, mData.tc.to_members);
        mAdapter.setSelectable(true);
        mAdapter.setListener(() -> {
        });
        mRV.setAdapter(mAdapter);
        loadFamily();
    }

    private void loadFamily() {
        // Clearing first keeps repeated reloads after member events from duplicating rows.
        mList.clear();
        List<IMember> list = MemberProvider.getInstance().getTimelineMember();
        for (IMember m : list) {
            // Insurance capsules leave out members whose relationship is "pet" or "self".
            if(mData.tc.isInsurance() && ("pet".equals(m.getMRelationship()) || "self".equals(m.getMRelationship()))) {
                continue;
            }
            // Members created since the previous load are pre-selected
            if (m.getCreatedDate() != null && m.getCreatedDate().getTime() > lastLoadTime && lastLoadTime > 0) {
                mAdapter.mChosenData.put(m.getMId(), m);
            }
            mList.add(new ConsigneeSelectModel(m));
        }
        mAdapter.notifyDataSetChanged();
        // A ViewStub loses its parent once it is inflated, so this check keeps the empty view from
        // being inflated a second time, which would throw.
        if (mList.size() == 0 && vsAddFamily.getParent() != null) {
            ViewStub stub = vsAddFamily;
            initEmpty(stub.inflate());
        }
        // Stamped after the loop, so the next reload compares creation dates against the end of
        // this load.
        lastLoadTime = System.currentTimeMillis();
    }

    private void initEmpty(View view) {
        // A listener that does nothing makes the guide layout clickable, so taps on it are
        // consumed there.
        view.findViewById(R.id.layoutAddFamilyGuide).setOnClickListener((v) -> {});
        View childView = view.findViewById(R.id.add_member);
        childView.setOnClickListener((v) -> {
            Pig2019MainActivity.launchActivity(this, true);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void toWriteLetter() {
        // The Skip menu comes straight here, keeping to_members as it was; btnNext copies the
        // selection before calling this method.
        FutureLetterWriteActivity.launchEditActivity(this, mData.tc, "");
        // Posts LetterSettingFinishEvent so that other subscribers know the setting flow has
        // ended, then closes this screen.
        EventBus.getDefault().post(new LetterSettingFinishEvent());
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        loadFamily();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberInviteEvent event) {
        // An invite refreshes the member data from the server and reloads the list only on
        // success; a failure leaves the current list as it is.
        MemberProvider.getInstance().refreshFromServer(this.getClass().getSimpleName(), new DataCallback<Object>() {
            @Override
            public void dataLoadSuccess(Object o, Object[] objects) {
                loadFamily();
            }

            @Override
            public void dataLoadFail(Object[] objects) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsigneeSavedEvent event) {
        // Lets the adapter redraw its edited item after a consignee is saved elsewhere.
        mAdapter.refreshEditItem();
    }

    @OnClick({R.id.btnNext})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // Records the statistics event, takes a snapshot of the current selection into the
                // capsule, and then opens the letter editor.
                THStatisticsUtils.recordEvent(null, "letter_new_recipients_next");
                mData.tc.to_members = new ArrayList<>(mAdapter.mChosenData.values());
                toWriteLetter();
                break;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_letter_consignee_setting;
    }

    public static void launchActivity(Context context, TimeCapsule capsule, boolean showNext) {
        // The mode must be set before startActivity, because the static field is read once the new
        // activity builds its views and menu.
        LetterConsigneeSettingActivity.showNext = showNext;
        Intent it = new Intent(context, LetterConsigneeSettingActivity.class);
        // Posted before the activity starts, so the bean is already waiting when
        // getIntentDataInActivityBase removes it.
        EventBus.getDefault().postSticky(new EnterBean(capsule));
        context.startActivity(it);
    }
}
