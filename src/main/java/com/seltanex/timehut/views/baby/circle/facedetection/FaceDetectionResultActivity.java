/*
 * Shows the photos picked by face detection in a three-column grid, lets the user toggle each one,
 * and queues the selected ones for private upload. The list arrives through a sticky EventBus
 * event posted by launchActivity and removed once read; a missing or empty list finishes the
 * screen at once. Each tap flips a bean's isSelected and posts a click event, which this activity,
 * registered on EventBus, uses to adjust the count shown in the tips text. Upload turns each
 * selected bean into a moment inserted through two database helpers on a computation thread, then
 * closes them and starts the upload service.
 */
package com.seltanex.timehut.views.baby.circle.facedetection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseRecycleViewAdapter;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.uploader.THUploadService;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.home.MainHome.event.RemoveRecommendUploadEvent;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019AIHelper;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FaceDetectionResultActivity extends BaseActivityV2 {

    /**
     * Request code used when the caller is an Activity and the screen is started for a result.
     */
    public static final int FACE_DETECTION_RESULT_ACTIVITY = 1002;

    private static final int GRID_SPAN_COUNT = 3;
    private static final int GRID_SPACING = DeviceUtils.dpToPx(5);
    /**
     * Cell side in pixels: screen width less two spacings, split across three columns; with 1080
     * px and 15 px spacing that is (1080 - 30) / 3 = 350.
     */
    private static final int GRID_WIDTH = (DeviceUtils.screenWPixels - GRID_SPACING * 2) / GRID_SPAN_COUNT;

    @BindView(R.id.face_detection_result_RV)
    RecyclerView mRV;
    @BindView(R.id.face_detection_resultTipsTV)
    TextView mResultTipsTV;

    private GridLayoutManager mLLM;
    private FaceDetectionResultAdapter mAdapter;
    private List<FaceDetectionBean> mData;
    private int mSelectedPhotosCount;
    private long mBabyId;
    private OfflineDataCacheHelperOrm mDB;
    private NMomentUploadedHelperOrm mMarkDB;
    private boolean isProcessing = false;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Falls back to -1 when the caller sent no baby id.
        mBabyId = getIntent().getLongExtra("baby_id", -1);

        FaceDetectionResultEvent event = EventBus.getDefault().getStickyEvent(FaceDetectionResultEvent.class);
        if(event != null){
            mData = event.data;
            // The list object is the one the caller passed to launchActivity, so toggling beans
            // here changes the caller's beans too; removing the sticky event stops a later launch
            // from picking up this list.
            EventBus.getDefault().removeStickyEvent(FaceDetectionResultEvent.class);
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.faceDetectionResultTitle);
        if(getIntent().getBooleanExtra("back", true)){
            showBackBtn();
        }else{
            hideBackBtn();
        }

        // Registration pairs with the unregister in onDestroy and is needed for the click events
        // below.
        EventBus.getDefault().register(this);

        mLLM = new GridLayoutManager(this, GRID_SPAN_COUNT);
        mRV.setLayoutManager(mLLM);
        mRV.addItemDecoration(new FaceDetectionResultDecoration());
        mAdapter = new FaceDetectionResultAdapter();
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        if(mData == null || mData.size() < 1) {
            finish();
            return;
        }

        // The count starts at the full list size, matching isSelected's default of true; after
        // this it changes only through click events.
        mSelectedPhotosCount = mData.size();
        mDB = OfflineDataCacheHelperOrm.getHelper();
        mMarkDB = NMomentUploadedHelperOrm.getHelper();
        mAdapter.setData(mData);
        refreshSelectedPhotosCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.face_detection_result_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_skip_btn){
            // Result code 88 marks a skip, as distinct from the RESULT_OK that upload sets.
            setResult(88);
            FaceDetectionActivity.toInvitePageDirect(this, mBabyId);
            THStatisticsUtils.recordEvent(mBabyId, "ai_skip_upload");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // These helpers are only opened in loadDataOnCreate, so they stay null if the activity
        // finished early.
        // While an upload batch is running, the pipeline closes them once the inserts end.
        if(mDB != null && !isProcessing)mDB.close();
        if(mMarkDB != null && !isProcessing)mMarkDB.close();
    }

    @Override
    public int onCreateBase() {
        return R.layout.face_detection_result_activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FaceDetectionClickEvent event){
        // Each event moves the count by exactly one, mirroring the single flip in the view
        // holder's click.
        if(event.isSelected){
            mSelectedPhotosCount++;
        }else{
            mSelectedPhotosCount--;
        }
        refreshSelectedPhotosCount();
    }

    public void refreshSelectedPhotosCount(){
        String childName = Global.getString(R.string.relation_child);
        // Falls back to the generic child label when no baby matches the id.
        if(BabyProvider.getInstance().getBabyById(mBabyId) != null)
            childName = BabyProvider.getInstance().getBabyById(mBabyId).getDisplayName();
        String info = Global.getString(R.string.faceDetectionResult, String.valueOf(mSelectedPhotosCount), childName);
        mResultTipsTV.setText(info);
    }

    @OnClick(R.id.face_detection_resultBtn)
    void upload(){
        // A second tap while a batch is running only shows a toast; the flag also tells onDestroy
        // to leave the helpers open.
        if(isProcessing){
            THToast.show(R.string.label_upload_queue_state_processing);
            return;
        }
        isProcessing = true;

        showWaitingUncancelDialog();
        // Logs -1 as the count when there is no list.
        THStatisticsUtils.recordEvent(mBabyId, "ai_upload", "count", (mData != null ? mData.size() : -1) + "");

        // One timestamp is taken for the whole batch, so every moment in it records the same
        // upload time.
        long timestamp = System.currentTimeMillis();
        // The mapped value is always null; the work is the side effect of inserting each selected
        // bean, and unselected beans are skipped.
        Observable.from(mData).map(new Func1<FaceDetectionBean, Object>() {
            @Override
            public Object call(FaceDetectionBean faceDetectionBean) {
                if(faceDetectionBean.isSelected) {
                    String path = faceDetectionBean.path;
                    String relation = BabyProvider.getInstance().getBabyById(mBabyId).getRelation();
                    // The bean's taken time in milliseconds is passed along with the path to build
                    // the moment's date.
                    Date date = new Date(ViewHelper.getDateTakenFromPath(path, faceDetectionBean.taken_time));
                    NMoment moment = NMomentFactory.getInstance().createMoment(mBabyId, path, faceDetectionBean.orientation, date, relation, null, null, null);
                    moment.setPrivacy("private");
                    MomentPostOffice.insertSimpleMoment(mDB, mMarkDB, moment);
                    THUploadTaskManager.getInstance().recordUploadTime(moment, timestamp);
                }
                return null;
            }
        })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on completion or error, so the helpers close once the inserts end;
                        // this is why onDestroy skips closing them while isProcessing is set.
                        mDB.close();
                        mMarkDB.close();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>(){
                    @Override
                    public void onCompleted() {
                        // Called on the main thread only after every bean has been mapped, so the
                        // service starts with all moments inserted.
                        THUploadService.start();
                        // clear old recommend uploads
                        EventBus.getDefault().post(new RemoveRecommendUploadEvent());
                        Global.saveLastUploadPhotoTime(mBabyId);
                        Pig2019AIHelper.setAIReaded(MemberProvider.getInstance().getMemberIdByBabyId(mBabyId));
                    }
                });

        // These steps run right after subscribe, without waiting for the inserts, so the screen
        // finishes while the pipeline keeps working in the background.
        hideProgressDialog();
        Intent result = new Intent();
        // Reports the selected count, not the list size, to the caller.
        result.putExtra("check_photo_size", mSelectedPhotosCount);
        setResult(RESULT_OK, result);
        finish();

        Global.fastLaunchPigMainActivity(this);
    }

    public static void launchActivity(Context context, long babyId, boolean isShowBackBtn, List<FaceDetectionBean> list){
        Intent intent = new Intent(context, FaceDetectionResultActivity.class);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("back", isShowBackBtn);
        // Posted as sticky before the start so getIntentDataInActivityBase can read it once the
        // activity exists.
        EventBus.getDefault().postSticky(new FaceDetectionResultEvent(list));
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, FACE_DETECTION_RESULT_ACTIVITY);
        }else {
            // A non-Activity context cannot receive a result, so it gets a plain start.
            context.startActivity(intent);
        }
    }

    /**************** inner components ****************/
    public static class FaceDetectionResultEvent{
        public List<FaceDetectionBean> data;

        public FaceDetectionResultEvent(List<FaceDetectionBean> data){
            this.data = data;
        }
    }

    public static class FaceDetectionClickEvent{
        public boolean isSelected;

        public FaceDetectionClickEvent(boolean isSelected){
            this.isSelected = isSelected;
        }
    }

    public static class FaceDetectionResultAdapter extends BaseRecycleViewAdapter<FaceDetectionBean, FaceDetectionResultVH>{
        @Override
        public int setLayoutContent() {
            return R.layout.face_detection_result_item;
        }

        @Override
        public void onBaseBindViewHolder(FaceDetectionResultVH holder, int position) {
            holder.bindData(getDataWithPosition(position));
        }

        @Override
        public FaceDetectionResultVH createNewViewHolder(View view) {
            return new FaceDetectionResultVH(view);
        }
    }

    public static class FaceDetectionResultVH extends BaseViewHolder<FaceDetectionBean>{

        @BindView(R.id.face_detection_result_item_root)
        RelativeLayout mRoot;
        @BindView(R.id.face_detection_result_item_IV)
        ImageView mIV;
        @BindView(R.id.face_detection_result_item_CB)
        ImageView mCB;

        public FaceDetectionResultVH(View itemView) {
            super(itemView);

            // Sizes every cell as a GRID_WIDTH square so three fit across the screen with the
            // decoration's spacing.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) mRoot.getLayoutParams();
            layoutParams.width = GRID_WIDTH;
            layoutParams.height = GRID_WIDTH;
            mRoot.setLayoutParams(layoutParams);
        }

        @OnClick(R.id.face_detection_result_item_root)
        void click(){
            // Flips the bound bean in place, so the activity's list already holds the new state
            // when upload walks it.
            mData.isSelected = !mData.isSelected;
            mCB.setVisibility(mData.isSelected ? View.VISIBLE : View.GONE);
            EventBus.getDefault().post(new FaceDetectionClickEvent(mData.isSelected));
        }

        @Override
        public void bindData(FaceDetectionBean data) {
            super.bindData(data);
            ImageLoaderHelper.getInstance().show(data.path, mIV);
            // Recycled cells get their check mark back from the bean on every bind, not from the
            // view's earlier state.
            mCB.setVisibility(data.isSelected ? View.VISIBLE : View.GONE);
        }
    }

    public static class FaceDetectionResultDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adding 1 makes the position 1-based, so the third column is every multiple of 3;
            // adapter position 2 becomes 3 and gets only bottom spacing, while the other columns
            // also get right spacing.
            int position = parent.getChildAdapterPosition(view) + 1;
            if(position%GRID_SPAN_COUNT == 0){
                outRect.set(0, 0, 0, GRID_SPACING);
            }else{
                outRect.set(0, 0, GRID_SPACING, GRID_SPACING);
            }
        }
    }
}
