/*
 * Lists a baby's albums and diaries whose caption contains the query. loadDataOnCreate scans every
 * event of the baby on an io thread and passes the matches to the adapter on the main thread. It
 * also toggles the empty-state text. The activity registers with EventBus while it reads the
 * intent and unregisters in onDestroy. Any UpdateMomentContentEvent reruns the whole scan.
 */
package com.seltanex.timehut.views.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.event.UpdateMomentContentEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.timehut.views.familytree.memberlist.rv.MemberTimelineAdapter;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The albums and diaries of a baby whose text holds the words searched for, newest first.
 */
public class SearchResultActivity extends BaseActivityV2 {
    private long babyId;
    private String query;
    private MemberTimelineAdapter adapter;

    public static void launchActivity(Context context, long babyId, String query) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("query", query);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        babyId = getIntent().getLongExtra("baby_id", -1);
        query = getIntent().getStringExtra("query");
        // Registered here rather than in onCreate; this is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        // The title is the raw query as typed.
        setTitle(query);
        RecyclerView rv = findViewById(R.id.search_result_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberTimelineAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // The query and each caption are both lowercased with the default locale, so the match
        // ignores case: "Beach" matches the caption "At the BEACH".
        String words = query.toLowerCase(Locale.getDefault());
        addRxTask(Single.fromCallable(() -> {
            List<MemberTimelineBaseModel> found = new ArrayList<>();
            // A null list from the factory gives an empty result, not an error.
            List<NEvents> events = NEventsFactory.getInstance().getAllEventsByBabyId(babyId);
            if (events != null) {
                for (NEvents event : events) {
                    // Events with no layout or no caption are skipped. This is a plain substring
                    // test, so "cat" also matches "education".
                    if (event.layout == null || event.caption == null
                            || !event.caption.toLowerCase(Locale.getDefault()).contains(words))
                        continue;
                    // A model is built only for caption matches; its content type then decides
                    // whether the match is kept.
                    MemberTimelineEvent model = new MemberTimelineEvent(event);
                    // Only albums and diaries are kept; matches of any other content type are
                    // dropped.
                    if (model.getContentType() == MemberTimelineBaseModel.TYPE_ALBUM
                            || model.getContentType() == MemberTimelineBaseModel.TYPE_DIARY)
                        found.add(model);
                }
            }
            return found;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<MemberTimelineBaseModel>>() {
                    @Override
                    public void onNext(List<MemberTimelineBaseModel> found) {
                        // The adapter's data is replaced with the new result, and its loading
                        // state is turned off.
                        adapter.setData(found);
                        adapter.setLoadingState(false);
                        // The empty-state text shows only when nothing matched.
                        findViewById(R.id.search_result_empty_tv).setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    /**
     * Runs on the main thread for any moment content change, not only for this baby's moments, and
     * redoes the full scan and list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMomentContentEvent event) {
        loadDataOnCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onCreateBase() {
        return R.layout.search_result_activity;
    }
}
