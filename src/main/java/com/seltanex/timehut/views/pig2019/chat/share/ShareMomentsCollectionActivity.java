/*
 * Shows a shared collection of moments that is fetched from the server by a share id passed in the
 * intent. The id is read from the intent, the three-column grid is set up, and then the load
 * callback decides the outcome. With no network, an empty id, no moments or a failed request, the
 * screen finishes. A single moment opens the full-screen photo viewer directly and this screen
 * closes; otherwise the moments are turned into adapter beans off the main thread and shown in the
 * grid. When returning from the viewer, onActivityReenter maps the shared-element transition to
 * the grid cell of the item last viewed.
 */
package com.seltanex.timehut.views.pig2019.chat.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.MomentsShareServerBean;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.album.albumPreview.ImageSource;
import com.seltanex.timehut.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.timehut.views.im.views.map.adapters.LocationMomentsAdapter;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareMomentsCollectionActivity extends BaseActivityV2 {
    public static Intent getIntent(Context context, String shareId){
        Intent intent = new Intent(context, ShareMomentsCollectionActivity.class);
        // The extra key "id" has to match the key read in getIntentDataInActivityBase.
        intent.putExtra("id", shareId);
        return intent;
    }
    public static void launchActivity(Context context, String shareId){
        context.startActivity(getIntent(context, shareId));
    }

    @BindView(R.id.share_moments_collection_rv)RecyclerView mRV;

    LocationMomentsAdapter mAdapter;
    String shareId;

    @Override
    public int onCreateBase() {
        return R.layout.share_moments_collection_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        shareId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initActivityBaseView() {
        mRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The adapter position modulo 3 gives the grid column: column 0 gets a 9dp left
                // inset, column 1 gets 5dp, and column 2 gets none, and every cell gets a 3dp
                // bottom gap. For example, position 7 gives 7 % 3 = 1, so a 5dp left inset. A
                // NO_POSITION child (-1) gives -1 in Java and falls into the last branch.
                int posLocal = parent.getChildAdapterPosition(view) % 3;
                if(posLocal == 0){
                    outRect.set(DeviceUtils.dpToPx(9), 0, 0, DeviceUtils.dpToPx(3));
                }else if(posLocal == 1){
                    outRect.set(DeviceUtils.dpToPx(5), 0, 0, DeviceUtils.dpToPx(3));
                }else{
                    outRect.set(0, 0, 0, DeviceUtils.dpToPx(3));
                }
            }
        });
        // The span count of 3 must stay equal to the modulus used in the item decoration above.
        mRV.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new LocationMomentsAdapter(this);
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // Connectivity is checked before the id, so an offline user sees only the network hint.
        if(!NetworkUtils.isNetAvailable()){
            THToast.show(R.string.net_network_no_hint);
            finish();
            return;
        }
        if(TextUtils.isEmpty(shareId)){
            THToast.show(R.string.prompt_deleted_content2);
            finish();
        }else{
            // The progress dialog opened here is hidden on every later path: the empty result, the
            // single-moment case, the grid case (in onNext) and the failure callback.
            showDataLoadProgressDialog();
            UserServerFactory.getMomentsShares(shareId, new THDataCallback<MomentsShareServerBean>() {
                @Override
                public void dataLoadSuccess(int loadCount, MomentsShareServerBean data) {
                    // A null or empty moment list is treated the same as a deleted share.
                    if(data.moments==null || data.moments.isEmpty()){
                        THToast.show(R.string.prompt_deleted_content2);
                        hideProgressDialog();
                        finish();
                    }else{
                        setTitle(data.title);
                        //只有一条动态时直接打开大图
                        if(data.moments.size()==1){
                            // The date pattern comes from a string resource. taken_at_gmt is
                            // multiplied by 1000L to get milliseconds, and the long literal keeps
                            // the product from overflowing int; for example, 1,600,000,000 seconds
                            // times 1000 exceeds the int range.
                            SimpleDateFormat timeFormat = new SimpleDateFormat(Global.getString(R.string.map_moment_format_time));
                            List<IBigPhotoShower> sources = new ArrayList<>();
                            MapMoment mm = data.moments.get(0);
                            // The source carries the big-size picture URL and the video path, and
                            // it is flagged as video only when type equals "video"; the
                            // literal-first equals also handles a null type.
                            ImageSource source = new ImageSource(mm.id,
                                    mm.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG),
                                    mm.getVideoPath(),
                                    "video".equals(mm.type));
                            source.setTitle(data.title);
                            source.setDesc(timeFormat.format(new Date(mm.taken_at_gmt*1000L)));
                            sources.add(source);
                            // The viewer opens at index 0 of a one-item list, with the top bar and
                            // a single download button shown; this screen finishes right after, so
                            // back does not return to an empty grid.
                            BigPhotoShowerActivity.EnterBean bean = new BigPhotoShowerActivity.EnterBean(0, sources);
                            bean.setShowTopBar(true).setShowDownloadSingleBtn(true);
                            BigPhotoShowerActivity.launchActivity(ShareMomentsCollectionActivity.this, bean, null);
                            hideProgressDialog();
                            finish();
                        }else{
                            mAdapter.setTitle(data.title);
                            // The mapping runs on a computation thread and sets both index and
                            // position to each moment's list order, 0 to n-1; onActivityReenter
                            // relies on position to find the cell to animate back to.
                            Single<List<LocationMomentsAdapter.Bean>>single = Single.just(data.moments)
                                    .map(moments -> {
                                        int position = 0;
                                        List<LocationMomentsAdapter.Bean>result = new ArrayList<>();
                                        for(MapMoment mm : moments){
                                            LocationMomentsAdapter.Bean bean = new LocationMomentsAdapter.Bean(mm);
                                            bean.index = position;
                                            bean.position = position;
                                            result.add(bean);
                                            position ++;
                                        }
                                        return result;
                                    });
                            single.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseRxSubscriber<List<LocationMomentsAdapter.Bean>>(){
                                        @Override
                                        public void onNext(List<LocationMomentsAdapter.Bean> beans) {
                                            // observeOn moves delivery to the main thread, so the
                                            // adapter update and the dialog dismissal happen on
                                            // the UI thread.
                                            mAdapter.setData(beans);
                                            hideProgressDialog();
                                        }

                                    });
                        }
                    }
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError message) {
                    hideProgressDialog();
                    finish();
                }
            });
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (data != null && DeviceUtils.isUpAsLollipop()) {
            // The extras are copied into a new Bundle; getInt returns 0 for a missing position
            // key.
            Bundle bundle = new Bundle(data.getExtras());
            int startPosition = bundle.getInt("start_position");
            int currentPosition = bundle.getInt("current_position");
            // If the viewer came back to the item it started on, the default shared-element
            // mapping is left unchanged.
            if (startPosition != currentPosition) {
                // The search walks forward from currentPosition and adds one for each bean whose
                // position differs, stopping at the first match. For example, with currentPosition
                // 4, where bean 4 has position 3 and bean 5 has position 4, realPosition becomes
                // 5. With no match, realPosition ends at the list size, findViewByPosition returns
                // null and nothing is remapped.
                int realPosition = currentPosition;
                List<LocationMomentsAdapter.Bean> data2 = mAdapter.getData();
                if (data2 != null) {
                    for(int i=currentPosition ; i<data2.size() ; i++){
                        LocationMomentsAdapter.Bean tmp = data2.get(i);
                        if(tmp!=null && tmp.position==currentPosition){
                            break;
                        }
                        realPosition ++;
                    }
                }

                // 目标条目可能已滑出屏幕，此时没有可用的共享元素
                View newSharedElement = mRV.getLayoutManager().findViewByPosition(realPosition);
                if (newSharedElement != null) {
                    View sharedView = newSharedElement.findViewById(R.id.location_moments_iv);
                    // A cell without the image view keeps the default transition.
                    if(sharedView == null){
                        return;
                    }

                    // The exit callback replaces whatever names and views were mapped with just
                    // this cell's image, keyed by its transition name; requireNonNull throws if
                    // that view has no transition name.
                    ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                        @Override
                        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                            names.clear();
                            sharedElements.clear();
                            names.add(ViewCompat.getTransitionName(sharedView));
                            sharedElements.put(Objects.requireNonNull(ViewCompat.getTransitionName(sharedView)), sharedView);
                            // After mapping once, the activity's exit callback is replaced with an
                            // empty one, so later transitions do not reuse this now-stale view.
                            setExitSharedElementCallback(new SharedElementCallback() {
                            });
                        }
                    });
                }
            }
        }
    }

}
