/*
 * Shows a height or weight record list for one baby and tag, with a chart view as the list header,
 * and loads more records from the server page by page as the user scrolls. The paged data lives in
 * a tag shell held by the host HeightOrWeightDetailBaseActivity. This fragment reads and replaces
 * that shell through the host, then rebuilds the list and chart from it in loadDataOnCreate after
 * each page arrives. Page requests run on a background scheduler and are merged on the UI thread.
 * EventBus events trigger a full reload, a redraw after an edit, or a unit toggle.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance.height;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.base.fragment.BaseFragmentV2;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.tagInstance.AddHeightAndWeightEvent;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightOrWeightChangeEvent;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightOrWeightDetailBaseActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.SwitchUnitEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.baby.HeightAndWeight.WHO_Height_Helper;
import com.seltanex.timehut.views.baby.HeightAndWeight.WHO_Weight_Helper;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.shop.bookshelf.EndlessRecyclerOnScrollListener;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;

public class HeightRecordFragment extends BaseFragmentV2 {

    @BindView(R.id.height_rv)
    RecyclerView heightRV;

    HeightAndWeightRecordAdapter mAdapter;
    HeightAndWeightChartView mHeader;
    /**
     * Last page number requested. loadNextPage only fetches when the shell's next_page is greater
     * than this, so with the initial 1, scrolling never fetches page 1; reload sets it to 0 to let
     * page 1 through.
     */
    private int currentPage = 1;

    public static HeightRecordFragment newInstance() {
        HeightRecordFragment f = new HeightRecordFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // Registration happens while the arguments bundle is read; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_height_record;
    }

    @Override
    protected void initActivityBaseView() {
        heightRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This cast throws if the host is any other activity type, whereas the getters below fall
        // back to defaults in that case.
        mAdapter = new HeightAndWeightRecordAdapter((HeightOrWeightDetailBaseActivity) getActivity());
        heightRV.setAdapter(mAdapter);
        mHeader = new HeightAndWeightChartView(getContext());
        mHeader.setTagEntity(getTagEntity());
        mHeader.setBaby(BabyProvider.getInstance().getBabyById(getBabyId()));
        mAdapter.setHeaderView(mHeader);

        if(isHeight()) {
            THStatisticsUtils.recordEventOnlyToOurServer("show_height_detail", getActivity().getClass().getSimpleName());
        }else{
            THStatisticsUtils.recordEventOnlyToOurServer("show_weight_detail", getActivity().getClass().getSimpleName());
        }

        // onLoadMore returns whether a page request was actually started, taken straight from
        // loadNextPage.
        heightRV.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) heightRV.getLayoutManager(), 3) {
            @Override
            public boolean onLoadMore() {
                return loadNextPage();
            }
        });
    }

    /**
     * The -1 fallback is what gets passed to the page request and the baby lookup when the host is
     * not the detail activity.
     */
    private long getBabyId() {
        if (getActivity() instanceof HeightOrWeightDetailBaseActivity) {
            return ((HeightOrWeightDetailBaseActivity) getActivity()).getBabyId();
        }
        return -1;
    }

    /**
     * Defaults to height without the detail activity as host; this choice also decides the
     * statistics event name and which WHO helper is recycled in onDestroy.
     */
    private boolean isHeight() {
        if (getActivity() instanceof HeightOrWeightDetailBaseActivity) {
            return TagUtil.isHeightTagId(((HeightOrWeightDetailBaseActivity) getActivity()).getTagId());
        }
        return true;
    }

    private TagEntity getTagEntity() {
        if (getActivity() instanceof HeightOrWeightDetailBaseActivity) {
            return ((HeightOrWeightDetailBaseActivity) getActivity()).getTagEntity();
        }
        return null;
    }

    private TagDetailEntity getTagShell() {
        if (getActivity() instanceof HeightOrWeightDetailBaseActivity) {
            return ((HeightOrWeightDetailBaseActivity) getActivity()).getServerTagShell();
        }
        return null;
    }

    private void setTagShell(TagDetailEntity tagDetailEntity) {
        if (getActivity() instanceof HeightOrWeightDetailBaseActivity) {
            ((HeightOrWeightDetailBaseActivity) getActivity()).setServerTagShell(tagDetailEntity);
        }
    }

    private boolean loadNextPage() {
        // Example: if the shell's next_page is 3 and currentPage is 2, page 3 is fetched and
        // currentPage becomes 3. Further scrolls then return false until a new shell with a larger
        // next_page replaces it.
        if (getTagShell() != null && getTagShell().next_page != null && getTagShell().next_page > currentPage) {
            currentPage = getTagShell().next_page;
            ImageTagServiceFactory.getMomentsByTag(currentPage, getTagShell().getTagId(), getBabyId())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(new BaseRxSubscriber<TagDetailEntity>() {
                        @Override
                        public void onNext(TagDetailEntity tagServerBean) {
                            if (tagServerBean != null && tagServerBean.moments != null) {
                                // The merge runs on the UI thread and re-checks the host and
                                // shell, since the fragment may have been detached while the
                                // request was in flight.
                                ThreadHelper.runOnUIThread(() -> {
                                    if (!(getActivity() instanceof HeightOrWeightDetailBaseActivity) || getTagShell() == null) {
                                        return;
                                    }
                                    if (getTagShell().moments != null) {
                                        // Previously loaded moments are appended after the new
                                        // page's moments, so the new bean holds every moment
                                        // loaded so far and replaces the shell as a whole.
                                        tagServerBean.moments.addAll(getTagShell().moments);
                                    }
                                    if (tagServerBean.getTag() == null) {
                                        // A response without a tag takes the fragment's tag
                                        // entity, because initForSpecial below reads its tag_name.
                                        tagServerBean.setTag(getTagEntity());
                                    }
                                    tagServerBean.initForSpecial(tagServerBean.getTag().tag_name);
                                    tagServerBean.baby_id = getTagShell().baby_id;
                                    setTagShell(tagServerBean);
                                    // Rebuilds the list and chart from the shell just stored.
                                    loadDataOnCreate();
                                    // Only a load of page 1, as started by reload, refreshes the
                                    // host's detail view with the tag.
                                    if (currentPage == 1) {
                                        ((HeightOrWeightDetailBaseActivity) getActivity()).refreshDetailWithTag(tagServerBean.getTag());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Rolls currentPage back below the shell's next_page so the same page
                            // passes the check in loadNextPage on the next scroll; for example,
                            // next_page 4 gives 3. Without a shell or next_page it goes back to 1.
                            currentPage = (getTagShell() == null || getTagShell().next_page == null) ? 1 : getTagShell().next_page - 1;
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    protected void loadDataOnCreate() {
        if (getTagShell() == null) return;
        mAdapter.setData(getTagShell().sortDatas);
        mAdapter.notifyDataSetChanged();
        // The chart is fed heightDatas only when the sorted list has entries; otherwise the header
        // shows its empty state.
        if (getTagShell().sortDatas != null && !getTagShell().sortDatas.isEmpty()) {
            mHeader.refreshChartData(getTagShell().heightDatas);
            mHeader.showEmpty(false);
        } else {
            mHeader.showEmpty(true);
        }
        ((ActivityTimeHutInterface) getActivity()).hideProgressDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddHeightAndWeightEvent event) {
        // After a record is added, all loaded pages are discarded and loading restarts from page
        // 1.
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeightOrWeightChangeEvent event) {
        // Redraws rows in place without refetching, then lets the host recheck the first record
        // and refresh its detail.
        mAdapter.notifyDataSetChanged();
        if (getActivity() instanceof HeightOrWeightDetailBaseActivity) {
            ((HeightOrWeightDetailBaseActivity) getActivity()).checkFirstData(mAdapter.getFirstData());
            ((HeightOrWeightDetailBaseActivity) getActivity()).refreshDetailWithTag(getTagEntity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchUnitEvent event) {
        // Each event flips the flag, so two events in a row restore the original unit.
        mAdapter.showDefaultUnit = !mAdapter.showDefaultUnit;
        mAdapter.notifyDataSetChanged();
        if (getActivity() instanceof HeightOrWeightDetailBaseActivity) {
            ((HeightOrWeightDetailBaseActivity) getActivity()).refreshDetailWithTag(getTagEntity());
        }
    }

    private void reload() {
        // Setting currentPage to 0 and next_page to 1 makes the check in loadNextPage pass (1 >
        // 0), so the page 1 request starts at once. Clearing moments keeps the merge from carrying
        // old records into the new shell.
        currentPage = 0;
        getTagShell().next_page = 1;
        getTagShell().moments = null;
        getTagShell().sortDatas = null;
        getTagShell().heightDatas = null;
        loadNextPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper recycled follows the same height-or-weight choice as isHeight.
        if (isHeight()) {
            WHO_Height_Helper.recycled();
        } else {
            WHO_Weight_Helper.recycled();
        }
    }
}
