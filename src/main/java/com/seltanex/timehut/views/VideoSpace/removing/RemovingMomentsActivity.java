/*
 * Shows a four-column grid of one baby's moments, loaded page by page from NMomentFactory's
 * discards call, together with that baby's space-overflow info. It also fixes up the return
 * shared-element transition from a pager. getIntentDataInActivityBase reads the launch extras,
 * initActivityBaseView builds the grid and its endless-scroll hook, and loadDataOnCreate requests
 * the first page. Each response replaces mNextPage, and further pages are requested only while it
 * stays positive. onActivityReenter stores the returned pager index in mTmpReenterState, and
 * mCallback consumes and clears it the next time shared elements are mapped.
 */
package com.seltanex.timehut.views.VideoSpace.removing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.model.BabySpaceOverflowServerBean;
import com.seltanex.timehut.repository.server.model.NMomentNextpage;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.views.common.web.WebSafeBaseActivity;
import com.seltanex.timehut.views.shop.bookshelf.EndlessRecyclerOnScrollListener;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemovingMomentsActivity extends ActivityBase {

    /**
     * Key in the reenter intent's extras; its value is a moment index that the adapter turns into
     * a grid position.
     */
    public static final String EXTRA_PAGER_INDEX = "EXTRA_PAGER_INDEX";

    private long mBabyID;
    /**
     * When true, the renew button only closes this screen and does not open the VIP detail page.
     */
    private boolean justFinish = false;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private RemovingMomentsAdapter mAdapter;
    /**
     * Page to request next. It starts at 0, so the first request asks for page 0. After that it
     * holds each response's next_page.
     */
    private int mNextPage;
    /**
     * Holds the extras of one reenter; mCallback clears it after mapping, so a later exit gets the
     * default mapping.
     */
    private Bundle mTmpReenterState;
    private String mCopyWriting = null;

    @Override
    public int onCreateBase() {
        return R.layout.activity_removing_moments;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A missing extra yields 0, which triggers the current-baby fallback below.
        mBabyID = getIntent().getLongExtra("baby_id", 0);
        justFinish = getIntent().getBooleanExtra("flag", false);
        mCopyWriting = getIntent().getStringExtra("caption");
        if(mBabyID==0)
            mBabyID = BabyProvider.getInstance().getCurrentBabyId();
    }

    @Override
    protected void initActivityBaseView() {
        // The callback is registered before mAdapter exists; it only reads mAdapter when a
        // transition maps elements.
        setExitSharedElementCallback(mCallback);
        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 4);
        gridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // mAdapter is assigned below this lookup; span sizes are requested only when the
                // RecyclerView lays out items, and that needs the adapter.
                return mAdapter.getSpanSize(i);
            }
        });
        mRecyclerView.setLayoutManager(gridlayoutManager);
        mRecyclerView.addItemDecoration(new RemovingMomentsAdapter.SpaceItemDecoration());
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(gridlayoutManager, 12) {
            @Override
            public boolean onLoadMore() {
                // Paging stops once the server reports a next_page of 0 or less. For example, a
                // response with next_page 0 ends all further loads.
                if (mNextPage > 0) {
                    getVipMoments();
                    return true;
                }
                return false;
            }
        });

        // The adapter takes the caption extra, which is null if the launcher passed none.
        mAdapter = new RemovingMomentsAdapter(this, mBabyID, mCopyWriting);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // mNextPage is still 0 here, so this asks for the first page and the overflow info.
        getVipMoments();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras are copied into a field so mCallback can read the same index when the
        // transition maps its elements.
        mTmpReenterState = new Bundle(data.getExtras());
        int viewPosition = mAdapter.getViewPositionWithMomentIndex(mTmpReenterState.getInt(EXTRA_PAGER_INDEX));
        // Only positive positions scroll; the remap itself happens in onMapSharedElements.
        if (viewPosition > 0) {
            // The transition stays postponed until the list has laid out after scrolling,
            // so the target cell's view exists when the elements are mapped.
            supportPostponeEnterTransition();
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so it starts the postponed transition just once.
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Start the postponed transition when layout has completed.
                    supportStartPostponedEnterTransition();
                }
            });
            // The scroll comes after the listener is added, so the layout it causes is observed.
            mRecyclerView.scrollToPosition(viewPosition);
        }
    }

    /**
     * Swaps the shared element for the grid cell of the moment the pager last showed, instead of
     * the cell that was first tapped.
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mTmpReenterState != null) {
                int startingPosition = mTmpReenterState.getInt(EXTRA_PAGER_INDEX);
                int viewPosition = mAdapter.getViewPositionWithMomentIndex(startingPosition);
                // Only positive positions remap; otherwise the default mapping stays.
                if (viewPosition > 0) {
                    // The list was scrolled and laid out in onActivityReenter, so the cell exists.
                    View newSharedView = mRecyclerView.getLayoutManager().findViewByPosition(viewPosition).findViewById(R.id.image);

                    // Both collections are emptied before refilling. If the cell has no image
                    // view, no shared element is mapped at all.
                    names.clear();
                    sharedElements.clear();
                    if(newSharedView != null) {
                        String newTransitionName = ViewCompat.getTransitionName(newSharedView);
                        names.add(newTransitionName);
                        sharedElements.put(newTransitionName, newSharedView);
                    }
                }
                mTmpReenterState = null;
            }
        }
    };

    @OnClick({R.id.btn_renew, R.id.removing_moments_bottomBtn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_renew:
                // With justFinish set, the screen closes without opening the VIP page.
                if (!justFinish) {
                    VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(this, mBabyID, getClass().getSimpleName());
                }
                finish();
                break;
            case R.id.removing_moments_bottomBtn:
                // The bottom button opens a web guide and leaves this screen open.
                WebSafeBaseActivity.startMultiDownloadGiudePage(this);
                break;
        }
    }

    /**
     * Starts two independent requests on the io scheduler and delivers results on the main thread.
     * Load-more calls this too, so the overflow info is fetched again for every page.
     */
    private void getVipMoments() {
        NMomentFactory.getInstance().discards(mBabyID, mNextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NMomentNextpage>() {
                    @Override
                    public void onNext(NMomentNextpage nMomentNextpage) {
                        // The list is made visible when a page arrives.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // The next page number is stored before the data is appended. init() runs
                        // on the response before the adapter receives it.
                        mNextPage = nMomentNextpage.next_page;
                        nMomentNextpage.init();
                        mAdapter.appendData(nMomentNextpage);
                    }
                });

        BabyServerFactory.getBabySpaceOverflowInfo(mBabyID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<BabySpaceOverflowServerBean>() {
                    @Override
                    public void onNext(BabySpaceOverflowServerBean bean) {
                        mAdapter.setBabySpaceOverflowBean(bean);
                    }
                });
    }

    /**
     * The extra keys must match the ones getIntentDataInActivityBase reads; action becomes
     * justFinish and copyWriting becomes the caption.
     */
    public static void launchActivity(Context context, long babyId, boolean action, String copyWriting) {
        Intent launcher = new Intent(context, RemovingMomentsActivity.class);
        launcher.putExtra("baby_id", babyId);
        launcher.putExtra("flag", action);
        launcher.putExtra("caption", copyWriting);
        context.startActivity(launcher);
    }
}
