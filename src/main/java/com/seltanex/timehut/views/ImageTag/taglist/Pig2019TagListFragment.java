/*
 * Shows a member's tags in a RecyclerView backed by NTagListAdapter, which holds the current
 * member id and the loaded data. loadData maps that member to a baby id, cancels any request still
 * in flight and fetches page 1 on the io scheduler. It processes the result there, then sets it on
 * the main thread. EventBus events delivered on the main thread drive reloads: member list changes
 * rebuild the member strip and refetch, a member switch clears the list and refetches, and tag or
 * upload changes refetch the current member. Registration starts when intent data is read and ends
 * in onDestroy.
 */
package com.seltanex.timehut.views.ImageTag.taglist;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.BaseFragmentV2;
import com.seltanex.timehut.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.timehut.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.timehut.views.home.event.ScrollToTopEvent;
import com.seltanex.timehut.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.timehut.views.milestone.event.ChangeTagEvent;
import com.seltanex.timehut.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineMemberChangeEvent;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The tags tab of the home screen: the chosen member's tags, page by page, followed by suggested
 * tags. Member and tag changes anywhere in the app reload it.
 */
public class Pig2019TagListFragment extends BaseFragmentV2 {
    /**
     * Compared with ScrollToTopEvent.index, so that only scroll requests meant for this tab move
     * the list.
     */
    public static final int TAB_INDEX = 4;

    @BindView(R.id.tag_list_rv)
    RecyclerView mRV;

    NTagListAdapter mAdapter;
    private Subscription mLoading;

    public static Pig2019TagListFragment newInstance() {
        return new Pig2019TagListFragment();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Registering this early means events can arrive before the views exist, which is why the
        // handlers check mAdapter or mRV for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_pig2019_tag_list;
    }

    @Override
    protected void initActivityBaseView() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        mRV.setLayoutManager(lm);
        mAdapter = new NTagListAdapter();
        mRV.setAdapter(mAdapter);
        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Requests the next page when a downward scroll brings the last visible row within
                // three of the end. For example, with 20 items, showing position 17 triggers it.
                // It can fire on every such scroll event while the list stays near the end.
                if (dy > 0 && lm.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 3)
                    mAdapter.loadNextPage();
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        loadData();
    }

    /**
     * Asks for the first page of the shown member's tags; with no member the list is cleared.
     */
    private void loadData() {
        if (mAdapter == null)
            return;
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(mAdapter.getCurrentMemberId());
        // Cancelling the earlier request first stops a slower, older response from overwriting
        // data for a newly chosen member.
        if (mLoading != null)
            mLoading.unsubscribe();
        // A non-positive baby id is treated as no baby, so the list is emptied instead of fetched.
        if (babyId <= 0) {
            mAdapter.setData(false, null);
            return;
        }
        mAdapter.setLoading(true);
        mLoading = ImageTagServiceFactory.getNAllTags(babyId, "1")
                .subscribeOn(Schedulers.io())
                .map(bean -> {
                    if (bean != null)
                        bean.process(babyId);
                    return bean;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // On error, only the loading flag is cleared, and the data already set is
                        // left as it is.
                        mAdapter.setLoading(false);
                    }

                    @Override
                    public void onNext(NAllTagServerBean bean) {
                        mAdapter.setData(false, bean);
                    }
                });
        addRxTask(mLoading);
    }

    private void reloadMember() {
        if (mAdapter == null)
            return;
        mAdapter.reloadMember();
        loadData();
    }

    private void showMember(String memberId) {
        // Ignores a null id and a switch to the member already shown, so repeated events do not
        // clear the list and refetch.
        if (mAdapter == null || memberId == null || memberId.equals(mAdapter.getCurrentMemberId()))
            return;
        mAdapter.setCurrentMemberId(memberId);
        // The old member's tags are cleared before the fetch so they are not shown under the new
        // member's header.
        mAdapter.setData(false, null);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in getIntentDataInActivityBase.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberResortEvent event) {
        reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTimelineEvent event) {
        if (event.member != null)
            showMember(event.member.getMId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) {
        reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberChangeEvent event) {
        showMember(event.memberId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event) {
        if (event.index == TAB_INDEX && mRV != null)
            mRV.scrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddNewTagEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddRemoteMomentsToTagEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTagEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
        loadData();
    }
}
