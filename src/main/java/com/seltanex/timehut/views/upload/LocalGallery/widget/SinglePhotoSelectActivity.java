/*
 * Shows the device's photos and videos in a three-column grid and returns exactly one choice to
 * the caller through setResult, or starts a new photo or video capture when an entry without a
 * local path is tapped. The static launchActivity overloads build the intent extras that
 * getIntentDataInActivityBase reads back. loadDataOnCreate creates the album and media
 * collections, hands them to SimplePhotoLocalGridPresenter, and asks it to load only after storage
 * permission is granted; the presenter then calls back through setPresenter,
 * setAlbumFolderAdapter, showEmpty, hideLoadingProgress and loadFail. Scrolling drives a floating
 * date label and a draggable fast-scroll bar, whose position and the list position are each
 * derived from the other. The title view opens a folder picker that reloads the grid.
 */
package com.seltanex.timehut.views.upload.LocalGallery.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.moment.models.UploadTokenFile;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.timehut.views.diary.VideoRecordAcitivity;
import com.seltanex.timehut.views.familytree.events.TabDefaultSwitchEvent;
import com.seltanex.timehut.views.familytree.views.MemberCreatedActivity;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.SimplePhotoLocalSingleSelectGridAdapter2;
import com.seltanex.timehut.views.upload.LocalGallery.model.Album;
import com.seltanex.timehut.views.upload.LocalGallery.model.AlbumCollection;
import com.seltanex.timehut.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.timehut.views.upload.LocalGallery.presenter.SimplePhotoLocalGridPresenter;
import com.seltanex.timehut.widgets.ActionBarTitleView;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.tools.AnimVisibilityController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SinglePhotoSelectActivity extends BaseActivityV2 implements SimplePhotoLocalGridPresenter.View{
    /**
     * Request code used when the launcher is an Activity, so the caller's onActivityResult can
     * recognise the picked item.
     */
    public static final int SIMPLE_PHOTO_LOCAL_GRID_REQUEST = 9101;
    /**
     * Result extra keys; depending on which path produced the result, the intent also carries
     * plain keys such as "taken_at", "width", "height", "duration" and "uri".
     */
    public final static String NEW_PHOTO_LOCAL_GRID_SELECTED_PATH="NEW_PHOTO_LOCAL_GRID_SELECTED_PATH";
    public final static String NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE="NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE";

    private ActionBarTitleView mActionBarTitleView;
    private SimplePhotoLocalGridPresenter mPresenter;
    @BindView(R.id.new_photo_local_grid_empty_view)
    View mEmptyView;
    @BindView(R.id.simple_photo_local_grid_rv)
    RecyclerView mRV;
    private SimplePhotoLocalSingleSelectGridAdapter2 mAdapter;
    private Baby mBaby;
    private LinearLayoutManager mLLM;
    private AlbumFolderCursorAdapter mAlbumFolderAdapter;
    /**
     * Display name of the chosen album folder, shown as the title; initToolBar replaces an empty
     * saved value with the all-folders string.
     */
    private String folder;
    /**
     * Bucket id of the current folder, compared in the folder picker so that choosing the same
     * folder again does nothing.
     */
    private String folderBucketId;
    /**
     * Set from the "to_home" extra, which getLaunchActivityIntent adds only when launched from
     * MemberCreatedActivity; when true, finishing also starts the home screen.
     */
    private boolean isNeedJumpToHome;
    private int maxSelectedCount = 0;

    @BindView(R.id.date1)
    TextView mDatePopTV;
    @BindView(R.id.date2)
    TextView mDatePopTV2;
    @BindView(R.id.popupDate)
    ViewGroup   mDatePopView;
    private AnimVisibilityController mMiddleDateBarAnim;
    @BindView(R.id.new_photo_local_grid_dateTV)
    TextView    mTopDateTV;
    @BindView(R.id.new_photo_local_grid_scrollBar)
    ImageView   mScrollBar;
    private AnimVisibilityController mTopDateBarAnim;
    private AnimVisibilityController mFastScrollBarAnim;
    private Subscription    mTopDateBarSub;
    private Subscription    mFastScrollBarSub;
    /**
     * Date in epoch milliseconds (as passed to new Date) of the first visible grid item; it stays
     * null until a scroll finds a dated item, so the middle date popup shows nothing before then.
     */
    private Long            mCurrentDataDate;
    /**
     * True from ACTION_DOWN or MOVE on the scroll bar until UP or CANCEL; while set, onScrolled
     * stops moving the bar so that it follows the finger instead of the list.
     */
    private boolean isScrollBarPressing;
    /**
     * Makes only the very first auto-hide of the scroll bar use the short half-second delay.
     */
    private boolean firstScrollBarView=true;
    private AlbumCollection mAlbumCollection;
    private AlbumMediaCollection mAlbumMediaCollection;

    @BindView(R.id.local_select_photo_notification_VS)
    ViewStub mNotifyBarVS;
    /**
     * Banner parsed in checkNotificationState; it is written on the io thread and read later by
     * the banner click handler on the main thread.
     */
    UploadTokenFile.TokenBanner mBanner;
    String sourceKey;
    private String mFrom;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // -1 is the "no baby" value the launch helpers pass; mBaby then stays null and the date
        // labels omit the age text.
        long babyId = getIntent().getLongExtra("baby_id", -1);
        if (babyId != -1){
            mBaby = BabyProvider.getInstance().getBabyById(babyId);
        }
        // Defaults to 1; getLaunchActivityIntent always writes 1, and the value is passed to both
        // collections.
        maxSelectedCount = getIntent().getIntExtra("max_image_number", 1);
        isNeedJumpToHome = getIntent().getBooleanExtra("to_home", false);

        sourceKey = getIntent().getStringExtra("tag");
        mFrom=getIntent().getStringExtra("from");
    }

    @Override
    protected void initActivityBaseView() {
        // GridLayoutManager extends LinearLayoutManager, so the field type still offers
        // findFirstVisibleItemPosition; the grid has 3 columns.
        mLLM = new GridLayoutManager(this, 3);
        // Tapping a grid cell goes straight to selectSinglePhoto, which either finishes with a
        // result or starts a capture.
        mAdapter = new SimplePhotoLocalSingleSelectGridAdapter2(entity -> selectSinglePhoto(entity));
        mRV.addItemDecoration(new GridDecoration());
        mRV.setLayoutManager(mLLM);
        mRV.setAdapter(mAdapter);

        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int fVisibleItemPosition = mLLM.findFirstVisibleItemPosition();
                if (fVisibleItemPosition == RecyclerView.NO_POSITION){
                    return;
                }

                mCurrentDataDate = mAdapter.getDataByPositionDate(fVisibleItemPosition);
                // An undated or non-positive date returns early, leaving both the top date label
                // and the scroll bar untouched for this scroll event.
                if (mCurrentDataDate == null || mCurrentDataDate <= 0){
                    return;
                }

                showCurrentScrollDateOnTheTop();

                if (!isScrollBarPressing){
                    int scrollDiff = mRV.getHeight();
                    int scrollBarHeight = mScrollBar.getHeight();

                    // Maps list progress to a pixel margin. Example: list height 1200, bar height
                    // 100 and first visible position 30 of 300 items give 1200 × 0.1 = 120; the
                    // clamp stops at 1200 − 100 = 1100 so the bar never runs past the bottom.
                    int newMargin = (int)(scrollDiff * (fVisibleItemPosition / (float)mAdapter.getItemCount()));
                    int maxMarginTop = mRV.getHeight()-scrollBarHeight;
                    newMargin = newMargin > maxMarginTop ? maxMarginTop : newMargin;

                    showFastScrollBar(newMargin);
                }
            }
        });

        // Dragging the scroll bar jumps the list to the matching position
        mScrollBar.setOnTouchListener((v, event) -> {
            // DOWN and MOVE keep the pressing flag set and refresh the middle date popup; UP and
            // CANCEL clear it and hide the popup. The margin update and list jump below run for
            // every action, including the release.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    isScrollBarPressing = true;
                    showCurrentScrollDateInTheMiddle(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    isScrollBarPressing = true;
                    showCurrentScrollDateInTheMiddle(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isScrollBarPressing = false;
                    showCurrentScrollDateInTheMiddle(false);
                    break;
                case MotionEvent.ACTION_UP:
                    isScrollBarPressing = false;
                    showCurrentScrollDateInTheMiddle(false);
                    break;
            }

            boolean isToLast = false;
            // Despite its name this holds the largest allowed top margin in pixels (list height
            // minus bar height), not an item count.
            int itemCount = mRV.getHeight()-mScrollBar.getHeight();
            // Converts the finger's screen Y into a margin inside the list by removing the action
            // bar and status bar heights and centring the bar on the finger. Example: rawY 500,
            // action bar 150, status bar 60 and a bar 100 high give 500 − 150 − 60 − 50 = 240.
            int newTopMargin = (int) event.getRawY() - DeviceUtils.getActionBarHeight() - DeviceUtils.statusBarHeight - mScrollBar.getHeight()/2;
            if (newTopMargin < 0){
                newTopMargin = 0;
            }
            else if (newTopMargin > itemCount) {
                isToLast = true;
                newTopMargin = itemCount;
            }

            showFastScrollBar(newTopMargin);
            // The ratio divides by the full list height while the margin stops at height minus bar
            // height, so the ratio never reaches 1; isToLast sends a drag past the end to the last
            // item. Continuing the example with 300 items and height 1200: 300 × 240 / 1200 =
            // position 60.
            int position = isToLast ? mAdapter.getItemCount()-1 : (int)(mAdapter.getItemCount() * ((float) newTopMargin / mRV.getHeight()));

            mRV.scrollToPosition(position);
            return true;
        });

        initToolBar();

        // Registered here and unregistered in onDestroy; onEvent receives FinishPhotoGridEvent.
        EventBus.getDefault().register(this);
        THStatisticsUtils.recordEventOnlyToOurServer("local_photo_select_enter", mFrom,
                Global.isFamilyTree() ? "family" : "normal");
    }

    /**
     * Shows the top date label for the current item, with the baby's age appended when a baby is
     * known, then hides it two seconds after the last call.
     */
    private void showCurrentScrollDateOnTheTop(){
        if (mCurrentDataDate != null){
            if (mTopDateBarAnim == null){
                mTopDateBarAnim = new AnimVisibilityController(mTopDateTV, R.anim.fade_in, R.anim.fade_out);
            }

            if (mBaby != null) {
                String age = DateHelper.ymddayFromBirthday(mBaby.getBirthday(), new Date(mCurrentDataDate));
                mTopDateTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)) + " · " + age);
            } else{
                mTopDateTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            }
            mTopDateBarAnim.show();
            // Cancelling the previous timer means only the newest call's hide runs, so steady
            // scrolling keeps the label visible.
            if (mTopDateBarSub != null){
                mTopDateBarSub.unsubscribe();
            }
            mTopDateBarSub = Observable.just(0).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Integer>() {
                @Override
                public void onCompleted() {
                    mTopDateBarAnim.hide();
                }
            });
        }
        else{
            if (mTopDateBarAnim != null){
                mTopDateBarAnim.hide();
            }
        }
    }

    /**
     * Unlike the top label, this popup has no timer; it stays visible until a call with false,
     * which the touch listener makes on UP or CANCEL.
     */
    private void showCurrentScrollDateInTheMiddle(boolean isShow){
        if (isShow && mCurrentDataDate != null){
            if (mMiddleDateBarAnim == null){
                mMiddleDateBarAnim = new AnimVisibilityController(mDatePopView, R.anim.fade_in, R.anim.fade_out);
            }
            mDatePopTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            if (mBaby != null) {
                mDatePopTV2.setVisibility(View.VISIBLE);
                String age = DateHelper.ymddayFromBirthday(mBaby.getBirthday(), new Date(mCurrentDataDate));
                mDatePopTV2.setText(age);
            }
            else{
                mDatePopTV2.setVisibility(View.GONE);
            }
            mMiddleDateBarAnim.show();
        }
        else{
            if (mMiddleDateBarAnim != null){
                mMiddleDateBarAnim.hide();
            }
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.single_select_local_photo_activity;
    }

    @Override
    protected void loadDataOnCreate() {
        // Both collections are created and started before the presenter is built, because the
        // presenter receives them in its constructor.
        mAlbumMediaCollection = new AlbumMediaCollection(getIntent().getBooleanExtra("show_camera_button", false), maxSelectedCount);
        mAlbumMediaCollection.onCreate(this);
        mAlbumCollection = new AlbumCollection(maxSelectedCount);
        mAlbumCollection.onCreate(this);
        // The new presenter is not kept here; mPresenter is assigned only in setPresenter, so the
        // later loadData call relies on that having happened before permission is granted.
        new SimplePhotoLocalGridPresenter(this, mAlbumMediaCollection, mAlbumCollection);
        checkNotificationState();

        // Loading waits for storage permission; a refusal shows a toast and closes the screen
        // without setting a result.
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean data, Object... objs) {
                // The same "type" extra decides in selectSinglePhoto whether a capture records
                // video (type 2) or goes through GetMediaActivity.
                mPresenter.loadData(getIntent().getIntExtra("type",0), getIntent().getBooleanExtra("show_camera_button", false));
            }
            @Override
            public void dataLoadFail(Object... objs) {
                THToast.show(R.string.no_permission_storage_content);
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void initToolBar(){
        // The folder choice is read back from Global, where the picker stores it, so the last
        // chosen folder is restored on the next open.
        folder = Global.getAlbumFolderPath();
        folderBucketId = Global.getAlbumFolderBucketId();
        if (TextUtils.isEmpty(folder)) {
            folder = getString(R.string.all_folders);
        }
        mActionBarTitleView = new ActionBarTitleView(this, folder).setTitleBackground(R.drawable.btn_change_album)
                .setActionBackVisible(View.GONE).setTitleOnClickListener(onFilterClickListener);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mActionBarTitleView);
        // The title stays disabled until setAlbumFolderAdapter delivers the folder list that the
        // picker needs.
        mActionBarTitleView.setTitleEnabled(false);
    }

    /**
     * Opens the folder picker under the title; the title is disabled while the popup shows and is
     * re-enabled by onDismiss.
     */
    private View.OnClickListener onFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (folder == null) {
                return;
            }
            LocalPhotoFolderSelectPopupWindow spw = new LocalPhotoFolderSelectPopupWindow(SinglePhotoSelectActivity.this);
            spw.show(mAlbumFolderAdapter, mActionBarTitleView, new LocalPhotoFolderSelectPopupWindow.OnFolderClickListener() {
                @Override
                public void onDismiss() {
                    mActionBarTitleView.setTitleEnabled(true);
                }

                @Override
                public void onClick(Album album) {
                    // Picking the folder already shown returns at once, without reloading and
                    // without dismissing the popup.
                    if (TextUtils.equals(folderBucketId, album.getBucketId())){
                        return;
                    }

                    folderBucketId = album.getBucketId();
                    Global.setAlbumFolderPath(album.getDisplayName());
                    Global.setAlbumFolderBucketId(album.getBucketId());
                    folder = album.getDisplayName();
                    mActionBarTitleView.setTitleString(folder);

                    // The progress dialog is closed by hideLoadingProgress or loadFail when the
                    // presenter finishes reloading.
                    showDataLoadProgressDialog();
                    mPresenter.reloadAlbumFolder(album);
                    spw.dismiss();
                }
            });
            mActionBarTitleView.setTitleEnabled(false);
        }
    };

    @Override
    public void loadFail(Throwable e) {
        // Any load error closes the screen after a toast and a server log entry that carries the
        // exception message.
        hideProgressDialog();
        THToast.show(R.string.data_load_failed);
        LogForServer.e("新图库加载失败", "E:"+e.getMessage());
        finish();
    }

    @Override
    public void showEmpty(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void checkUploadBtnEnable() {
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressDialog();
    }

    @Override
    public SimplePhotoLocalSingleSelectGridAdapter2 getAdapter() {
        return mAdapter;
    }

    /**
     * When launched from the "pig_icon_shortcut" source, this starts home with tab 0 requested
     * through a sticky event and does not finish here; otherwise it finishes, first starting home
     * if to_home was set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event) {
        if (getIntent() != null && "pig_icon_shortcut".equals(mFrom))
        {
            EventBus.getDefault().postSticky(new TabDefaultSwitchEvent(0));
            Global.startHome(TimeHutApplication.getInstance());
        }
        else{
            if (isNeedJumpToHome) {
                Global.startHome(TimeHutApplication.getInstance());
            }
            finish();
        }
    }

    @Override
    public void setAlbumFolderAdapter(AlbumFolderCursorAdapter adapter) {
        this.mAlbumFolderAdapter = adapter;
        mActionBarTitleView.setTitleEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Releases both collections, unregisters from EventBus and destroys the presenter, then
        // nulls mPresenter.
        super.onDestroy();
        if (mAlbumMediaCollection != null) {
            mAlbumMediaCollection.onDestroy();
        }
        if (mAlbumCollection != null) {
            mAlbumCollection.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        mPresenter.destory();
        mPresenter = null;
    }

    /**
     * Adds a 1 dp gap below each cell; horizontal spacing stays at zero.
     */
    public class GridDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = DeviceUtils.dpToPx(1);
        }
    }

    private void showFastScrollBar(int newTopMargin){
        // The cast requires the scroll bar's parent to be a FrameLayout; the bar is moved by
        // changing its top margin.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mScrollBar.getLayoutParams();
        lp.topMargin = newTopMargin;
        mScrollBar.setLayoutParams(lp);
        if (mFastScrollBarAnim == null){
            mFastScrollBarAnim = new AnimVisibilityController(mScrollBar, R.anim.scroll_bar_slide_in, R.anim.scroll_bar_slide_out);
        }
        mFastScrollBarAnim.show();
        if (mFastScrollBarSub != null){
            mFastScrollBarSub.unsubscribe();
        }
        Observable ob = Observable.just(0);
        if (firstScrollBarView){
            ob = ob.delay(500, TimeUnit.MILLISECONDS);
            firstScrollBarView = false;
        }
        else{
            ob = ob.delay(2, TimeUnit.SECONDS);
        }
        // Any earlier hide timer is cancelled first, so continuous scrolling keeps the bar
        // visible. It hides two seconds after the last call, or half a second after the first one.
        mFastScrollBarSub = ob.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Integer>() {
            @Override
            public void onCompleted() {
                mFastScrollBarAnim.hide();
            }
        });
    }

    /**
     * Reads a cached banner JSON from user preferences on an io thread. On the main thread, it
     * inflates the notification bar only when the banner has not expired and its content is not
     * blank.
     */
    private void checkNotificationState(){
        Single.just(SharedPreferenceProvider.getInstance().getUserSPString("TokenBanner", null))
                .map(banner -> {
                    if(!TextUtils.isEmpty(banner)){
                        UploadTokenFile.TokenBanner tb = new Gson().fromJson(banner, UploadTokenFile.TokenBanner.class);
                        // expiration is compared with System.currentTimeMillis, so it is read as
                        // epoch milliseconds; content made only of spaces counts as empty.
                        if (tb != null && System.currentTimeMillis() < tb.expiration && !TextUtils.isEmpty(tb.content.replace(" ", ""))) {
                            mBanner = tb;
                            return mBanner.content;
                        }
                    }
                    // Returning null means no banner; the isEmpty check in onNext then skips
                    // inflation.
                    return null;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String content) {
                        if (!TextUtils.isEmpty(content)) {
                            // A ViewStub can be inflated only once; this method runs once, from
                            // loadDataOnCreate.
                            mNotifyBarVS.inflate();
                            TextView bannerTV = findViewById(R.id.tvDue);
                            bannerTV.setText(content);
                            findViewById(R.id.local_select_photo_notification_root).setOnClickListener(v -> {
                                // The banner link opens only when an open_url is present.
                                if (mBanner != null && !TextUtils.isEmpty(mBanner.open_url)) {
                                    SwitchToUriHelper.openSafeWebView(v.getContext(), Uri.parse(mBanner.open_url));
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void setPresenter(SimplePhotoLocalGridPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 309 result with RESULT_OK finishes this screen without setting a result, going home
        // first if to_home was set.
        if(requestCode == 309
                && resultCode == Activity.RESULT_OK){
            if (isNeedJumpToHome) {
                Global.startHome(this);
            }
            finish();
        }else if(requestCode == 8000) {
            // Photo taken with the camera
            if(data != null) {
                // A photo is accepted only if the returned file exists and is non-empty; otherwise
                // the screen stays open with no message. taken_at is the current time, not the
                // file's own date.
                String path = data.getStringExtra("output");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
                        intent.putExtra("taken_at",System.currentTimeMillis());
                        intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
        else if(requestCode == 8009){
            // Video recorded by VideoRecordAcitivity
            if(data != null) {
                String path = data.getStringExtra("output");
                if (!TextUtils.isEmpty(path)) {
                    // Recorded videos are returned as a content Uri string under "uri" instead of
                    // a path; a null Uri shows a toast and keeps the screen open.
                    Uri vUri = GetContentHelper.getVideoContentUri(SinglePhotoSelectActivity.this, path);
                    if(vUri != null) {
                        Intent intent = new Intent();
                        intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
                        intent.putExtra("taken_at",System.currentTimeMillis());
                        intent.putExtra("uri",vUri.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        THToast.show(R.string.record_failed);
                    }
                }
            }
        }
    }

    @Override
    public LoaderManager getMediaLoaderManager() {
        return getSupportLoaderManager();
    }

    /**
     * An entity with an empty local path starts a capture instead of being selected. Otherwise the
     * result carries the type, width, height, taken_at, the local path and, for videos, the
     * duration, and then the screen finishes.
     */
    public void selectSinglePhoto(MediaEntity mediaEntity) {
        if (TextUtils.isEmpty(mediaEntity.getLocalPath())){
            if(getIntent().getIntExtra("type",0) == 2){
                // Request code 8009 is the one onActivityResult handles for recorded videos.
                startActivityForResult(new Intent(this, VideoRecordAcitivity.class), 8009);
            }else {
                GetMediaActivity.launchActivity(this,1);
            }
        }
        else{
            Intent intent = new Intent();
            if (mediaEntity.isVideo()){
                intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
                intent.putExtra("duration", mediaEntity.getDuration());
            }
            else{
                intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
            }
            intent.putExtra("width",mediaEntity.getWidth());
            intent.putExtra("height",mediaEntity.getHeight());
            intent.putExtra("taken_at",mediaEntity.getCreateTime());
            intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, mediaEntity.getLocalPath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Every overload funnels into the five-argument version; the shorter ones default type to 1,
     * the baby id to -1 and from to null.
     */
    public static void launchActivity(Context context, boolean showCameraButton) {
        launchActivity(context, showCameraButton, 1, -1, null);
    }

    public static void launchActivity(Context context, long fromBabyID, boolean showCameraButton) {
        launchActivity(context, showCameraButton, 1, fromBabyID, null);
    }

    public static void launchActivity(final Context context, final boolean showCameraButton, int type, String from){
        launchActivity(context, showCameraButton, type, -1, from);
    }

    public static void launchActivity(Context context, boolean showCameraButton, int type, long fromBabyID, String from) {
        Intent intent = getLaunchActivityIntent(context, showCameraButton, type, fromBabyID, from);
        // Only an Activity launcher can receive the result; from any other Context the picker
        // starts without a result channel.
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
        }else {
            context.startActivity(intent);
        }
    }

    private static Intent getLaunchActivityIntent(Context context, boolean showCameraButton, int type, long fromBabyID, String from) {
        // Each launch clears this shared global flag as a side effect.
        GlobalData.isFromMyselfTimeAIGuide = false;
        Intent intent = new Intent(context, SinglePhotoSelectActivity.class);
        intent.putExtra("max_image_number", 1);
        intent.putExtra("show_camera_button", showCameraButton);
        intent.putExtra("baby_id", fromBabyID);
        intent.putExtra("type", type);
        // An empty from falls back to the launching context's class name, which is later sent with
        // the enter statistics event and compared in onEvent.
        intent.putExtra("from", TextUtils.isEmpty(from) ? context.getClass().getSimpleName() : from);
        if (context instanceof MemberCreatedActivity){
            intent.putExtra("to_home", true);
        }
        return intent;
    }

}
