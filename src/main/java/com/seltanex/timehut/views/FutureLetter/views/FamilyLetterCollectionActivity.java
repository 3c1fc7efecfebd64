/*
 * Shows the letters of the user's baby, loaded from the server, split into two tabs: received
 * (index 0, letters not from the user) and sent (index 1, letters from the user). The whole list
 * is kept in mAll and the open tab's part in mShown, which the adapter reads. showTab rebuilds
 * mShown from mAll on every tab switch or reload, so switching tabs needs no new request. The
 * starting tab comes from the "index" intent extra, and a saved draft triggers a reload while the
 * activity lives.
 */
package com.seltanex.timehut.views.FutureLetter.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.SaveTimeCapsuleEvent;
import com.seltanex.timehut.views.letter.mailbox.model.LettersForServer;
import com.seltanex.timehut.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The family mailbox: letters to the user (index 0) and letters the user sent (index 1). A tap
 * opens the letter; the button starts a new one.
 */
public class FamilyLetterCollectionActivity extends ActivityBase {
    @BindView(R.id.tvTabReceived)
    TextView tvTabReceived;
    @BindView(R.id.tvTabSent)
    TextView tvTabSent;
    @BindView(R.id.RV)
    RecyclerView mRV;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * 0 selects received, 1 sent; any other value shows the received letters with neither tab
     * selected.
     */
    private int index;
    /**
     * Every letter of the last successful load, of both tabs.
     */
    private final List<TimeCapsule> mAll = new ArrayList<>();
    /**
     * The adapter's data; it changes only in showTab, which notifies the adapter afterwards.
     */
    private final List<TimeCapsule> mShown = new ArrayList<>();
    private final LetterAdapter mAdapter = new LetterAdapter();

    /**
     * No index extra is passed, so the mailbox opens on the received tab.
     */
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, FamilyLetterCollectionActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        index = getIntent().getIntExtra("index", 0);
        // Registered before the views exist and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_family_letter_collection;
    }

    @Override
    protected void initActivityBaseView() {
        getActionbarBase().setElevation(0);
        getActionbarBase().setTitle(R.string.letvip_mailbox);
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // Shows the empty tab at once, with the empty text, until the letters arrive.
        showTab();
        loadLetters();
    }

    private void loadLetters() {
        // The baby is the one the member provider gives for the user's id, passed as a string.
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + "");
        TimeCapsuleServerFactory.getLettersFromServer(babyId, null, new THDataCallback<LettersForServer>() {
            @Override
            public void dataLoadSuccess(int code, LettersForServer data) {
                // Cleared before refilling, so a reload replaces the list instead of appending to
                // it; a failed load keeps the old list and only shows a toast.
                mAll.clear();
                if (data != null && data.list != null) {
                    for (TimeCapsule tc : data.list) {
                        // Each letter is initialized before the tab filter and the adapter read
                        // it.
                        tc.init();
                        mAll.add(tc);
                    }
                }
                showTab();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                THToast.show(R.string.load_failed);
            }
        });
    }

    private void showTab() {
        tvTabReceived.setSelected(index == 0);
        tvTabSent.setSelected(index == 1);
        tvTabReceived.setTextColor(ResourceUtils.getColorResource(index == 0 ? R.color.timehut_txt_darkGray : R.color.hint));
        tvTabSent.setTextColor(ResourceUtils.getColorResource(index == 1 ? R.color.timehut_txt_darkGray : R.color.hint));
        mShown.clear();
        for (TimeCapsule tc : mAll) {
            // Sent letters are those from the user; the received tab shows all the others.
            if (index == 1 ? tc.isFromMe() : !tc.isFromMe())
                mShown.add(tc);
        }
        mAdapter.notifyDataSetChanged();
        // The empty text shows whenever the open tab has no letters, also before the first load
        // ends.
        tvEmpty.setVisibility(mShown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tvTabReceived, R.id.tvTabSent, R.id.btnWrite})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTabReceived:
                index = 0;
                showTab();
                break;
            case R.id.tvTabSent:
                index = 1;
                showTab();
                break;
            case R.id.btnWrite:
                // A new letter starts on the screen that sets its time.
                LetterTimeSettingActivity.launchActivity(this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveTimeCapsuleEvent event) {
        // A saved draft may change the list, so it is loaded again from the server.
        loadLetters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class LetterAdapter extends RecyclerView.Adapter<LetterVH> {
        @NonNull
        @Override
        public LetterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LetterVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.family_letter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LetterVH holder, int position) {
            TimeCapsule tc = mShown.get(position);
            // Sent letters show their draft title; received ones show the family title.
            holder.tvTitle.setText(tc.isFromMe() ? tc.getDraftTitle(true) : tc.getFamilyTitle());
            holder.tvDate.setText(tc.getReceiveDateStr());
            // The letter is captured per binding, so a recycled row opens the letter it shows now.
            holder.itemView.setOnClickListener(v -> FutureLetterReadActivity.launchActivity(v.getContext(), tc));
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }
    }

    private static class LetterVH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDate;

        LetterVH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
