/*
 * Lets the user pick photos and videos from device storage in a three-column sectioned grid, then
 * hands the selection to whichever screen opened it. The static launchers put the selection cap,
 * camera flag, media type and caller tag into the intent, and some also post a sticky TagEntity or
 * default-selection bean; getIntentDataInActivityBase reads these back before the views are built.
 * loadDataOnCreate then creates the album and media collections and a presenter, which reaches
 * mPresenter only through setPresenter, and once storage permission is granted the presenter loads
 * the grid. Scrolling drives a date label and a draggable fast-scroll bar whose height maps
 * linearly onto adapter positions. toUpload routes the selection according to the "from" extra,
 * while EventBus events from preview screens keep selections, scroll position and shared-element
 * transitions in step.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.SharedElementCallback;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.models.UploadTokenFile;
import com.seltanex.timehut.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.uploader.THUploadService;
import com.seltanex.timehut.views.ImageTag.certificate.event.ImageToUploadInTagWithSourceKeyEvent;
import com.seltanex.timehut.views.ImageTag.certificate.event.UploadInCertificateEvent;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightAndWeightFamilyRecordActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.upload.AddTagActivity;
import com.seltanex.timehut.views.ImageTag.upload.MediaPerviewEvent;
import com.seltanex.timehut.views.ImageTag.upload.ScrollPhotoGridEvent;
import com.seltanex.timehut.views.ImageTag.upload.adapter.AddTagUploaderAdapter;
import com.seltanex.timehut.views.ImageTag.upload.event.AddTagActivityEnterEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.timehut.views.diary.VideoRecordAcitivity;
import com.seltanex.timehut.views.familytree.events.TabDefaultSwitchEvent;
import com.seltanex.timehut.views.familytree.views.MemberCreatedActivity;
import com.seltanex.timehut.views.im.event.ChatSelectPhotoEvent;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;
import com.seltanex.timehut.views.upload.LocalGallery.event.SimplePhotoLocalGridSelectEvent;
import com.seltanex.timehut.views.upload.LocalGallery.model.Album;
import com.seltanex.timehut.views.upload.LocalGallery.model.AlbumCollection;
import com.seltanex.timehut.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.timehut.views.upload.LocalGallery.presenter.SimplePhotoLocalGridPresenter;
import com.seltanex.timehut.views.upload.LocalGallery.widget.LocalPhotoFolderSelectPopupWindow;
import com.seltanex.timehut.views.upload.LocalGallery.widget.PhotoLocalGridImageView;
import com.seltanex.timehut.views.upload.LocalGallery.widget.photo.SectionedSpanSizeLookup;
import com.seltanex.timehut.widgets.ActionBarTitleView;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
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

public class SimplePhotoLocalGridActivity extends BaseActivityV2 implements SimplePhotoLocalGridPresenter.View {

    /**
     * Request code the launchers use when the starting context is an Activity, so the caller's
     * onActivityResult can recognise this screen's result.
     */
    public static final int SIMPLE_PHOTO_LOCAL_GRID_REQUEST = 9101;
    public static final int NEW_PHOTO_LOCAL_GRID_SELECTED_ACTION = 9100;
    /**
     * Keys of the result intent: the type extra holds "picture" or "video", and the path extra
     * holds the chosen item's local path.
     */
    public static final String NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE = "NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE";
    public static final String NEW_PHOTO_LOCAL_GRID_SELECTED_PATH = "NEW_PHOTO_LOCAL_GRID_SELECTED_PATH";

    /**
     * Selection cap read from "max_image_number". It falls back to 1 when the extra is absent, and
     * a cap of exactly 1 skips initUploaderView.
     */
    private int maxSelectedCount = 0;

    /**
     * Read from "to_home", which getLaunchActivityIntent sets only when the caller is a
     * MemberCreatedActivity. It makes FinishPhotoGridEvent and request 309 open the home screen
     * before finishing.
     */
    private boolean isNeedJumpToHome;
    /**
     * folder is the display name shown as the toolbar title. folderBucketId is compared in the
     * folder popup so that picking the album already shown does nothing.
     */
    private String folder;
    private String folderBucketId;
    /**
     * True while a finger is on the fast-scroll bar. onScrolled then stops repositioning the bar,
     * so the bar follows the finger and not the list.
     */
    private boolean isScrollBarPressing = false;
    private AnimVisibilityController mTopDateBarAnim;
    private AnimVisibilityController mMiddleDateBarAnim;
    private AnimVisibilityController mFastScrollBarAnim;
    /**
     * Pending auto-hide timers. Each new show unsubscribes the previous one, so only the most
     * recent call schedules a hide.
     */
    private Subscription mTopDateBarSub;
    private Subscription mFastScrollBarSub;
    /**
     * Timestamp in milliseconds of the first visible item, taken from the adapter. Null or a value
     * of zero or less means there is no date to show.
     */
    private Long mCurrentDataDate;
    /**
     * Makes the first auto-hide of the fast-scroll bar 500 ms instead of the usual 2 s;
     * showFastScrollBar clears it after the first use.
     */
    private boolean firstScrollBarView = true;

    @BindView(R.id.simple_photo_local_grid_bottom_view)
    ViewGroup mBottomView;
    @BindView(R.id.simple_photo_stsrvr)
    FrameLayout mSTSRVR;

    @BindView(R.id.popupDate)
    ViewGroup mDatePopView;
    @BindView(R.id.date1)
    TextView mDatePopTV;

    @BindView(R.id.new_photo_local_grid_scrollBar)
    ImageView mScrollBar;
    @BindView(R.id.new_photo_local_grid_dateTV)
    TextView mTopDateTV;

    //bottom actions
    @BindView(R.id.btn_upload)
    TextView mUploadBtn;
    @BindView(R.id.imgSelectOrigin)
    ImageView mFHDIv;
    @BindView(R.id.simple_photo_local_grid_rv)
    RecyclerView mRV;
    /**
     * Declared as LinearLayoutManager but always holds a GridLayoutManager. GridLayoutManager
     * extends it, so findFirstVisibleItemPosition works, and the setup code casts back to reach
     * setSpanSizeLookup.
     */
    private LinearLayoutManager mLLM;
    @BindView(R.id.new_photo_local_grid_empty_view)
    View mEmptyView;
    @BindView(R.id.local_select_photo_notification_VS)
    ViewStub mNotifyBarVS;

    @BindView(R.id.add_tag_uploader_view)
    ViewGroup mUploaderRoot;
    @BindView(R.id.add_tag_uploader_rv)
    RecyclerView mUploaderRV;
    private AddTagUploaderAdapter mUploaderAdapter;

    private SimplePhotoLocalGridAdapter2 mAdapter;
    private AlbumFolderCursorAdapter mAlbumFolderAdapter;
    private SimplePhotoLocalGridPresenter mPresenter;
    private AlbumMediaCollection mAlbumMediaCollection;
    private AlbumCollection mAlbumCollection;
    private ActionBarTitleView mActionBarTitleView;

    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;
    @BindView(R.id.iv_tag_icon)
    ImageView tagIconIv;
    @BindView(R.id.tv_tag_name)
    TextView tagNameTv;

    /**
     * Removed from the sticky EventBus slot on entry, so a later launch that posts no tag does not
     * pick up this one.
     */
    private TagEntity tagEntity;
    String sourceKey;
    private String mFrom;
    private long babyId;


    /**
     * Runs before initActivityBaseView, so maxSelectedCount, tagEntity and sourceKey are already
     * set when the adapter and tag bar are built.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        maxSelectedCount = getIntent().getIntExtra("max_image_number", 1);
        isNeedJumpToHome = getIntent().getBooleanExtra("to_home", false);

        // removeStickyEvent returns the TagEntity posted by launchActivityForTag and clears it.
        // Launches that post none leave this null, which hides the tag bar.
        tagEntity = EventBus.getDefault().removeStickyEvent(TagEntity.class);
        sourceKey = getIntent().getStringExtra("tag");

        mFrom = getIntent().getStringExtra("from");
        // The current baby's id is used only when the launcher passed no "baby_id" extra.
        babyId = getIntent().getLongExtra("baby_id", BabyProvider.getInstance().getCurrentBabyId());
    }

    @Override
    protected void initActivityBaseView() {
        // Shared-element transition callbacks exist only from API 21, so older devices skip the
        // exit remapping entirely.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            initTransition();
        }

        // Three columns; per-item span sizes come from SectionedSpanSizeLookup, which is built
        // from the adapter and this same manager.
        mLLM = new GridLayoutManager(this, 3);
        mAdapter = new SimplePhotoLocalGridAdapter2(maxSelectedCount, mRV);
        ((GridLayoutManager)mLLM).setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter, (GridLayoutManager)mLLM));
        // Shows the stored full-HD preference before the user touches the checkbox.
        refreshPhotoFHDState();
        mRV.setLayoutManager(mLLM);
        mRV.setAdapter(mAdapter);
        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // NO_POSITION is returned while nothing is laid out, for example for an empty
                // list, and nothing can be updated then.
                final int firstVisibleItemPos = mLLM.findFirstVisibleItemPosition();
                if(firstVisibleItemPos == RecyclerView.NO_POSITION)
                    return;

                //update top date
                mCurrentDataDate = mAdapter.getDataByPositionDate(firstVisibleItemPos);
                if(mCurrentDataDate != null && mCurrentDataDate > 0) {
                    showCurrentScrollDateOnTheTop();
                    if(!isScrollBarPressing) {
                        final int rvHeight = mRV.getHeight();
                        final int scrollbarHeight = mScrollBar.getHeight();
                        // The bar's top is proportional to the first visible position. With
                        // rvHeight 1000, bar height 60 and 1000 items, position 250 gives top 250,
                        // while position 980 gives 980, which is clamped to 940 so the bar stays
                        // inside the list.
                        int top = (int) ( rvHeight *(((float)firstVisibleItemPos/mAdapter.getItemCount())));
                        if( top> ( rvHeight -scrollbarHeight)) {
                            top = rvHeight -scrollbarHeight;
                        }
                        showFastScrollBar(top);
                    }
                }
            }
        });

        // DOWN and MOVE show the middle date popup, and UP and CANCEL hide it. Every event,
        // whatever its action, then moves the bar and scrolls the list.
        mScrollBar .setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isScrollBarPressing = true;
                    showCurrentScrollDateInTheMiddle(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    isScrollBarPressing = true;
                    showCurrentScrollDateInTheMiddle(true);
                    break;
                case MotionEvent.ACTION_UP:
                    isScrollBarPressing = false;
                    showCurrentScrollDateInTheMiddle(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isScrollBarPressing = false;
                    showCurrentScrollDateInTheMiddle(false);
                    break;
            }

            final int rvHeight = mRV.getHeight();
            final int scrollbarHeight = mScrollBar.getHeight();
            // Turns the raw screen y into a y inside the list by subtracting the action bar and
            // status bar heights, then subtracts half the bar height so the bar is centred on the
            // finger. This relies on the list starting directly below those bars.
            int y = ((int)event.getRawY()) - DeviceUtils.getActionBarHeight() - DeviceUtils.statusBarHeight - (scrollbarHeight / 2);

            boolean isLastPosition = false;
            // Clamps the bar inside the list. Reaching the bottom flags the last position because
            // the proportional formula never quite reaches the final item.
            if(y < 0) {
                y = 0;
            } else if(y > (rvHeight - scrollbarHeight)) {
                y = rvHeight - scrollbarHeight;
                isLastPosition = true;
            }
            showFastScrollBar(y);
            // Example: 1000 items, rvHeight 1000 and bar 60. y 300 maps to position 300, but the
            // clamped bottom y 940 would map to 940, so the flag forces position 999 instead.
            final int pos = isLastPosition ? (mAdapter.getItemCount() - 1) : (int) (mAdapter.getItemCount() * (((float)y/rvHeight)));
            mRV.scrollToPosition(pos);
            // Consuming the event keeps the following MOVE and UP events coming to this ImageView.
            return true;
        });

        initToolBar();
        initTagLayout();

        // The uploader view is set up only for multi-select launches, that is when the cap is not
        // exactly 1.
        if (maxSelectedCount != 1) {
            initUploaderView();
        }

        // Unregistered in onDestroy. Registration enables the @Subscribe handlers below, which run
        // on the main thread.
        EventBus.getDefault().register(this);

        THStatisticsUtils.recordEventOnlyToOurServer("local_photo_select_enter", mFrom, Global.isFamilyTree() ? "family" : "normal");
    }

    @Override
    protected void loadDataOnCreate() {
        // The same "show_camera_button" extra is also passed to presenter.loadData in the
        // permission callback.
        mAlbumMediaCollection = new AlbumMediaCollection(
                getIntent().getBooleanExtra("show_camera_button", false),
                maxSelectedCount
        );
        mAlbumMediaCollection.onCreate(this);
        mAlbumCollection = new AlbumCollection(maxSelectedCount);
        mAlbumCollection.onCreate(this);
        // The instance is not stored here. mPresenter must be filled through setPresenter before
        // the permission callback calls mPresenter.loadData.
        new SimplePhotoLocalGridPresenter(SimplePhotoLocalGridActivity.this, mAlbumMediaCollection, mAlbumCollection);

        // The banner check is asynchronous and runs alongside the permission request.
        checkNotificationState();

        // On grant, the presenter loads media of the "type" extra, which defaults to 0. On denial,
        // a toast is shown and the screen closes without loading anything.
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean list, Object... args) {
                mPresenter.loadData(getIntent().getIntExtra("type", 0), getIntent().getBooleanExtra("show_camera_button", false));
            }

            @Override
            public void dataLoadFail(Object... args) {
                THToast.show(R.string.no_permission_storage_content);
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void initToolBar() {
        // The last chosen folder and bucket are kept in Global across launches. An empty stored
        // path falls back to the "all folders" label.
        folder = Global.getAlbumFolderPath();
        folderBucketId = Global.getAlbumFolderBucketId();
        if (TextUtils.isEmpty(folder)) {
            folder = getString(R.string.all_folders);
        }
        mActionBarTitleView = new ActionBarTitleView(this, folder).setTitleBackground(R.drawable.btn_change_album)
                .setTitleOnClickListener(onFilterClickListener);
        // The title stays disabled until setAlbumFolderAdapter supplies the folder list, so the
        // popup cannot open before mAlbumFolderAdapter is set.
        mActionBarTitleView.setTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mActionBarTitleView);
        // Zeroing the parent Toolbar's padding and content insets lets the custom title view use
        // the full toolbar width.
        Toolbar p = (Toolbar) mActionBarTitleView.getParent();
        p.setPadding(0, 0, 0, 0);
        p.setContentInsetsAbsolute(0, 0);
    }

    private void initTagLayout() {
        // The tag bar appears only for a tag launch without a source key. With a source key, the
        // selection goes back through an event instead of opening AddTagActivity.
        if(tagEntity != null && TextUtils.isEmpty(sourceKey)){
            tagLayout.setVisibility(View.VISIBLE);
            freshColor(tagEntity);
        }else{
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag colour is applied only when one is given. The default yellow tag drawable serves
     * both as the loading placeholder and as the icon when tag_icon is empty.
     */
    public void freshColor(TagEntity tagEntity) {
        if(!TextUtils.isEmpty(tagEntity.tag_color)){
            tagNameTv.setTextColor(Color.parseColor(tagEntity.tag_color));
        }
        if(!TextUtils.isEmpty(tagEntity.tag_icon)){
            ImageLoaderHelper.getInstance().show(tagEntity.tag_icon, tagIconIv, R.drawable.icon_tag_default_yellow,null);
        }else{
            tagIconIv.setImageResource(R.drawable.icon_tag_default_yellow);
        }
        tagNameTv.setText(tagEntity.tag_name);
    }

    /**
     * The title is disabled while the popup is open and re-enabled in onDismiss, so a second tap
     * cannot open another popup on top.
     */
    private View.OnClickListener onFilterClickListener = v -> {
        if(folder == null) {
            return;
        }

        LocalPhotoFolderSelectPopupWindow window = new LocalPhotoFolderSelectPopupWindow(this);
        window.show(mAlbumFolderAdapter, mActionBarTitleView, new LocalPhotoFolderSelectPopupWindow.OnFolderClickListener() {
            @Override
            public void onDismiss() {
                mActionBarTitleView.setTitleEnabled(true);
            }

            @Override
            public void onClick(Album album) {
                // Choosing the album already shown returns early without reloading and without
                // dismissing the popup.
                if (TextUtils.equals(folderBucketId, album.getBucketId())) {
                    return;
                }

                // The new choice is saved to Global so the next launch opens this folder. The
                // progress dialog stays up until the presenter calls hideLoadingProgress or
                // loadFail.
                folderBucketId = album.getBucketId();
                Global.setAlbumFolderPath(album.getDisplayName());
                Global.setAlbumFolderBucketId(album.getBucketId());
                folder = album.getDisplayName();
                mActionBarTitleView.setTitleString(folder);
                showDataLoadProgressDialog();
                mPresenter.reloadAlbumFolder(album);
                window.dismiss();
            }
        });
        mActionBarTitleView.setTitleEnabled(false);
    };

    /**
     * A failed load hides the dialog, shows a toast, logs the message to the server and closes the
     * screen.
     */
    @Override
    public void loadFail(Throwable throwable) {
        hideProgressDialog();
        THToast.show(R.string.data_load_failed);
        LogForServer.e("新图库加载失败", "E:"+throwable.getMessage());
        finish();
    }

    @Override
    public void showEmpty(boolean empty) {
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressDialog();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * The full-HD preference defaults to true when it was never stored.
     */
    private void refreshPhotoFHDState() {
        boolean on = SharedPreferenceProvider.getInstance().getUserSPBoolean("PHOTO_FHD", true);
        mFHDIv.setImageResource(on ? R.drawable.chk_check_green : R.drawable.chk_uncheck_green);
    }

    @OnClick(R.id.tglFHD)
    void clickHDBtn(View v) {
        // Flips the stored value using the same true default, then redraws the checkbox from the
        // preference.
        SharedPreferenceProvider.getInstance().putUserSPBoolean("PHOTO_FHD", !SharedPreferenceProvider.getInstance().getUserSPBoolean("PHOTO_FHD", true));
        refreshPhotoFHDState();
    }

    @OnClick(R.id.btn_upload)
    void toUpload(View v) {
        // AntiShakeUtils rejects rapid repeated taps on the button, so one burst of taps cannot
        // route the selection twice.
        if(AntiShakeUtils.isInvalidClick(v)) {
            return;
        }

        // The TreeSet is copied into an ArrayList before being put into any event or launch, so
        // receivers get a separate list.
        TreeSet<MediaEntity> selectedList = mAdapter.getSelectedList();
        if (selectedList.isEmpty()) {
            THToast.show(R.string.no_selected);
            return;
        }

        // Routing by caller tag. Only the "ai" and height/weight branches return early; the chat,
        // source-key and AddTagActivity branches fall through to the statistics below.
        if("ai".equals(mFrom)) {
            // Moments are queued only when the default member id resolves to a member with a baby.
            // The main activity is opened and the result set in either case.
            if (GlobalData.gDefaultToUploaderMemberId != null) {
                IMember member = MemberProvider.getInstance().getMemberById(GlobalData.gDefaultToUploaderMemberId);
                if(member != null && member.getBaby() != null) {
                    upload4AI(member.getBaby());
                }
            }
            Global.fastLaunchPigMainActivity(SimplePhotoLocalGridActivity.this);
            setResult(RESULT_OK);
            finish();
            return;
        } else if("HeightAndWeightFamilyRecordActivity".equals(mFrom)) {
            setResult(RESULT_OK);
            EventBus.getDefault().post(new HeightAndWeightFamilyRecordActivity.SelectPhotosResult(selectedList));
            finish();
            return;
        } else if("chat_activity".equals(mFrom)){
            EventBus.getDefault().post(new ChatSelectPhotoEvent(new ArrayList<>(selectedList)));
            finish();
        } else if(!TextUtils.isEmpty(sourceKey)) {
            initDataForCallback(new ArrayList<>(selectedList));
        }else{
            AddTagActivity.launchActivity(this, new AddTagActivityEnterEvent(new ArrayList<>(selectedList), tagEntity), babyId);
        }

        if(GlobalData.isFromMyselfTimeAIGuide) {
            THStatisticsUtils.recordEventOnlyToOurServer("upload_self_preview_select_click_next", null);
        }

        if(tagEntity != null) {
            THStatisticsUtils.recordEvent(null, "tag_new_add_photo_next", "family", Global.isFamilyTree() ? "family" : "normal");
        }
        // mFrom is rewritten into analytics labels only after routing, so the two records below,
        // and any later read of mFrom, see the rewritten value.
        if(GlobalData.isFromMyselfTimeAIGuide) {
            mFrom = "myself_timeline_ai";
        } else if("Pig2019MainActivity".equals(mFrom)) {
            mFrom = "timeline_card";
        } else if("MemberTimelineActivity".equals(mFrom)) {
            mFrom = "upload_timeline";
        }

        THStatisticsUtils.recordEventOnlyToOurServer("upload_album_select_click_upload_family", "" + mAdapter.getSelectedItemCount(), mFrom);
        THStatisticsUtils.recordEvent(-2L, "upload_album_select_click_upload", "count", selectedList.size() + "", "from", mFrom);
    }

    /**
     * The conversion runs on the io scheduler, and the result is delivered on the main thread.
     * Every moment is marked private with domain "tag_record".
     */
    private void initDataForCallback(List<MediaEntity> selectedList) {
        showDataLoadProgressDialog();
        addRxTask(Single.just(selectedList)
                        .map(mediaEntities -> {
                            List<NMoment> mediaList = new ArrayList<>();
                            for (MediaEntity mediaEntity : mediaEntities) {
                                NMoment nMoment = NMoment.createByMediaEntity(mediaEntity);
                                nMoment.setPrivacy("private");
                                nMoment.domain = "tag_record";
                                // Coordinates are copied only when both are greater than zero.
                                // Otherwise the moment keeps whatever createByMediaEntity gave it.
                                if (mediaEntity.getLongitude() > 0 && mediaEntity.getLatitude() > 0) {
                                    nMoment.latitude = mediaEntity.getLatitude();
                                    nMoment.longitude = mediaEntity.getLongitude();
                                }
                                mediaList.add(nMoment);
                            }
                            return mediaList;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<List<NMoment>>() {
                            // A source key equal to "CertificateManageActivity", ignoring case,
                            // gets UploadInCertificateEvent; any other key gets
                            // ImageToUploadInTagWithSourceKeyEvent. Both carry tagEntity and the
                            // converted moments.
                            @Override
                            public void onNext(List<NMoment> moments) {
                                hideProgressDialog();
                                if ("CertificateManageActivity".equalsIgnoreCase(sourceKey)) {
                                    EventBus.getDefault().post(new UploadInCertificateEvent(sourceKey, tagEntity, moments));
                                }else {
                                    EventBus.getDefault().post(new ImageToUploadInTagWithSourceKeyEvent(sourceKey, tagEntity, moments));
                                }
                                finish();
                            }
                        })
        );
    }

    /**
     * Selection changes made in the full-screen preview. Only the listed positions are redrawn,
     * and the upload button is refreshed even when no list is given.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SimplePhotoLocalGridSelectEvent event) {
        if(mAdapter != null) {
            if(event.fullScreenNewlySelectList != null) {
                mAdapter.notifyAnyItemChange(event.fullScreenNewlySelectList);
            }
            checkUploadBtnEnable();
        }
    }

    /**
     * For the "pig_icon_shortcut" caller, a sticky event switches home to tab 0 before the home
     * screen opens; this branch does not call finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event) {
        if(getIntent() != null && "pig_icon_shortcut".equals(mFrom)) {
            EventBus.getDefault().postSticky(new TabDefaultSwitchEvent(0));
            Global.startHome(TimeHutApplication.getInstance());
        } else {
            if (isNeedJumpToHome) {
                Global.startHome(TimeHutApplication.getInstance());
            }
            finish();
        }
    }

    /**
     * Keeps the grid aligned with preview paging. The old entry position is notified with payload
     * false and the new one with true, and the new one becomes mEnterPosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollPhotoGridEvent event) {
        if(mRV != null && event.scrollPosition != RecyclerView.NO_POSITION) {
            mRV.scrollToPosition(event.scrollPosition);
            if(mEnterPosition != event.scrollPosition) {
                mAdapter.notifyItemChanged(mEnterPosition, false);
                mAdapter.notifyItemChanged(event.scrollPosition, true);
                mEnterPosition = event.scrollPosition;
            }
        }
    }

    /**
     * Records the tapped position so that later ScrollPhotoGridEvents know which item to notify.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaPerviewEvent event) {
        mEnterPosition = event.clickPosition;
    }

    /**
     * The label reads "next(n)". The button is green and enabled only when n > 0; with 0 selected
     * it is grey and disabled.
     */
    @Override
    public void checkUploadBtnEnable() {
        final int selectedItemCount = mAdapter.getSelectedItemCount();
        mUploadBtn.setText(Global.getString(R.string.next)+"("+selectedItemCount+")");
        mUploadBtn.setBackgroundResource(selectedItemCount > 0 ? R.drawable.btn_round_green : R.drawable.round_lightgray_normal);
        if(selectedItemCount > 0)
            mUploadBtn.setEnabled(true);
        else {
            mUploadBtn.setEnabled(false);
        }
    }

    /**
     * Called once the folder cursor adapter exists, which is when the toolbar title becomes
     * tappable.
     */
    @Override
    public void setAlbumFolderAdapter(AlbumFolderCursorAdapter adapter) {
        mAlbumFolderAdapter = adapter;
        mActionBarTitleView.setTitleEnabled(true);
    }

    /**
     * The collections are released after the base cleanup. The presenter is destroyed and cleared
     * after EventBus unregistration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAlbumMediaCollection != null)
            mAlbumMediaCollection.onDestroy();
        if(mAlbumCollection != null)
            mAlbumCollection.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.destory();
        mPresenter = null;
    }

    /**
     * The top date shows on each scroll and hides 2 s after the last one, because each call
     * cancels the previous timer. A null date hides the label at once.
     */
    private void showCurrentScrollDateOnTheTop() {
        if(mCurrentDataDate != null) {
            if(mTopDateBarAnim == null) {
                mTopDateBarAnim = new AnimVisibilityController(mTopDateTV, R.anim.fade_in, R.anim.fade_out);
            }
            mTopDateTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            mTopDateBarAnim.show();

            if(mTopDateBarSub != null) {
                mTopDateBarSub.unsubscribe();
            }
            // just(0) delayed by 2 s emits and then completes, and onCompleted hides the label on
            // the main thread.
            mTopDateBarSub = Observable.just(0)
                    .delay(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                            mTopDateBarAnim.hide();
                        }
                    });
        } else if(mTopDateBarAnim != null) {
            mTopDateBarAnim.hide();
        }
    }

    /**
     * The middle popup is shown only while the fast-scroll bar is pressed and a date is known;
     * otherwise it is hidden.
     */
    private void showCurrentScrollDateInTheMiddle(boolean show) {
        if(show && mCurrentDataDate != null) {
            if(mMiddleDateBarAnim == null) {
                mMiddleDateBarAnim = new AnimVisibilityController(mDatePopView, R.anim.fade_in, R.anim.fade_out);
            }
            mDatePopTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            mMiddleDateBarAnim.show();
        } else if(mMiddleDateBarAnim != null) {
            mMiddleDateBarAnim.hide();
        }
    }

    /**
     * The bar is positioned by its top margin, so its layout params must be
     * FrameLayout.LayoutParams, which needs a FrameLayout parent.
     */
    private void showFastScrollBar(int marginTop) {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mScrollBar.getLayoutParams();
        lp.topMargin = marginTop;
        mScrollBar.setLayoutParams(lp);

        if(mFastScrollBarAnim == null) {
            mFastScrollBarAnim = new AnimVisibilityController(mScrollBar, R.anim.scroll_bar_slide_in, R.anim.scroll_bar_slide_out);
        }
        mFastScrollBarAnim.show();

        if(mFastScrollBarSub != null) {
            mFastScrollBarSub.unsubscribe();
        }
        Observable<Integer> ob = Observable.just(0);
        if(firstScrollBarView) {
            ob = ob.delay(500, TimeUnit.MILLISECONDS);
            firstScrollBarView = false;
        } else
            ob = ob.delay(2, TimeUnit.SECONDS);

        // The bar hides two seconds after the latest call, or half a second after the first one,
        // because each call cancels the previous timer.
        mFastScrollBarSub = ob
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        mFastScrollBarAnim.hide();
                    }
                });
    }

    /**
     * Reads a JSON banner from the user preference "TokenBanner" and parses it on the io
     * scheduler. It is shown only while expiration is later than currentTimeMillis and the content
     * has non-space text. This runs once per creation, which matters because a ViewStub can be
     * inflated only once.
     */
    private void checkNotificationState() {
        Single.just(SharedPreferenceProvider.getInstance().getUserSPString("TokenBanner", null))
                .map(s -> {
                    if(!TextUtils.isEmpty(s)) {
                        UploadTokenFile.TokenBanner tokenBanner = new Gson().fromJson(s, UploadTokenFile.TokenBanner.class);
                        // Example: content "  " becomes "" after removing spaces, so no banner is
                        // shown.
                        if (tokenBanner != null && System.currentTimeMillis() < tokenBanner.expiration && !TextUtils.isEmpty(tokenBanner.content.replace(" ", ""))) {
                            mBanner = tokenBanner;
                            return mBanner.content;
                        }
                    }
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>(){
                    @Override
                    public void onNext(String s) {
                        // A null result from the map step means there is no banner, and the stub
                        // stays uninflated.
                        if(!TextUtils.isEmpty(s)) {
                            mNotifyBarVS.inflate();
                            ((TextView)findViewById(R.id.tvDue)).setText(s);
                            findViewById(R.id.local_select_photo_notification_root).setOnClickListener(v -> {
                                // A tap opens open_url in the in-app web view only when the URL is
                                // present.
                                if(mBanner != null && !TextUtils.isEmpty(mBanner.open_url)) {
                                    SwitchToUriHelper.openSafeWebView(v.getContext(), Uri.parse(mBanner.open_url));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Filled by the map step in checkNotificationState and read by the banner's click listener.
     */
    UploadTokenFile.TokenBanner mBanner;

    @Override
    public void setPresenter(SimplePhotoLocalGridPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Each handled result finishes the screen only on success, so a cancelled capture returns to
     * the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The captured file's path comes back in EXTRA_OUTPUT. Only an existing, non-empty
            // file is returned, typed "picture" with the current time as taken_at.
            case GetMediaActivity.REQUEST_GET_MEDIA:
                if(data != null) {
                    String videoPath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                    if (videoPath != null) {
                        File file = new File(videoPath);
                        if (file.exists() && file.length() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
                            intent.putExtra("taken_at", System.currentTimeMillis());
                            intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, videoPath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                break;
            // 8009 is the request code selectSinglePhoto uses for VideoRecordAcitivity. The
            // recorded path is turned into a content Uri and returned under "uri" instead of the
            // path extra; if no Uri is found, a toast is shown and the screen stays open.
            case 8009:
                if(data != null) {
                    String photoPath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                    if (!TextUtils.isEmpty(photoPath)) {
                        Uri videoUri = GetContentHelper.getVideoContentUri(SimplePhotoLocalGridActivity.this, photoPath);
                        if(videoUri != null) {
                            Intent intent = new Intent();
                            intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
                            intent.putExtra("taken_at", System.currentTimeMillis());
                            intent.putExtra("uri", videoUri.toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            THToast.show(R.string.record_failed);
                        }
                    }
                }
                break;
            // On RESULT_OK, the "newlySelectList" positions are handled like a
            // SimplePhotoLocalGridSelectEvent. A missing or empty list still refreshes the upload
            // button.
            case 9200:
                if(resultCode == RESULT_OK) {
                    if(data != null) {
                        ArrayList<Integer> newlySelectList = data.getIntegerArrayListExtra("newlySelectList");
                        if(newlySelectList != null && !newlySelectList.isEmpty()) {
                            onEvent(new SimplePhotoLocalGridSelectEvent(newlySelectList));
                        } else {
                            onEvent(new SimplePhotoLocalGridSelectEvent());
                        }
                    } else {
                        onEvent(new SimplePhotoLocalGridSelectEvent());
                    }
                }
                break;
            // On RESULT_OK, the screen finishes, opening the home screen first when "to_home" was
            // set.
            case 309:
                if(resultCode == RESULT_OK) {
                    if(isNeedJumpToHome) {
                        Global.startHome(SimplePhotoLocalGridActivity.this);
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public LoaderManager getMediaLoaderManager() {
        return getSupportLoaderManager();
    }

    /**
     * An item without a local path starts a capture instead of returning. Type 2 opens video
     * recording for request 8009; any other type opens GetMediaActivity.
     */
    public void selectSinglePhoto(MediaEntity item) {
        if(TextUtils.isEmpty(item.getLocalPath())) {
            if(getIntent().getIntExtra("type", 0) == 2) {
                startActivityForResult(new Intent(this, VideoRecordAcitivity.class), 8009);
            } else {
                GetMediaActivity.launchActivity(SimplePhotoLocalGridActivity.this, 1);
            }
        } else {
            Intent intent = new Intent();
            if (item.isVideo()) {
                intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
                intent.putExtra("duration", item.getDuration());
            } else {
                intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
            }
            // For a real item, the result carries its dimensions, creation time as taken_at and
            // local path; duration is added only for videos.
            intent.putExtra("width", item.getWidth());
            intent.putExtra("height", item.getHeight());
            intent.putExtra("taken_at", item.getCreateTime());
            intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, item.getLocalPath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.simple_photo_local_grid_activity;
    }

    public static void launchActivity(Context context, String memberId, String from) {
        launchActivity(context, memberId, null, from);
    }

    /**
     * The cap is 100, or 500 when the current user id equals one of the four listed values. The
     * member id is kept in GlobalData, where toUpload reads it back for the "ai" caller.
     */
    public static void launchActivity(Context context, String memberId, List<String> selectedList, String from) {
        int maxNumberImage = 100;
        if(UserProvider.getUserId() == 292986
            || UserProvider.getUserId() == 293978
            || UserProvider.getUserId() == 293962
            || UserProvider.getUserId() == 301371) {
            maxNumberImage = 500;
        }
        GlobalData.gDefaultToUploaderMemberId = memberId;
        launchActivity(context, false, 0, maxNumberImage, selectedList, from);
    }

    /**
     * The TagEntity travels as a sticky EventBus event, not as an intent extra, and
     * getIntentDataInActivityBase consumes it. The launch never waits for a result.
     */
    public static void launchActivityForTag(Context context, TagEntity tagEntity, long babyId) {
        launchActivityForTag(context, tagEntity, babyId, null);
    }

    public static void launchActivityForTag(Context context, TagEntity tagEntity, long babyId, String tag) {
        Intent intent = new Intent(context, SimplePhotoLocalGridActivity.class);
        intent.putExtra("max_image_number", 100);
        intent.putExtra("show_camera_button", false);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("from", "tag");
        intent.putExtra("tag", tag);
        EventBus.getDefault().postSticky(tagEntity);
        context.startActivity(intent);
    }

    /**
     * "from" becomes the caller's simple class name, which is the string toUpload compares against
     * "HeightAndWeightFamilyRecordActivity". Default selections are posted only when the list is
     * non-empty.
     */
    public static void launchActivityForHeightOrWeight(AppCompatActivity context, List<String> selectedList) {
        int maxNumberImage = 100;
        Intent intent = new Intent(context, SimplePhotoLocalGridActivity.class);
        intent.putExtra("max_image_number", maxNumberImage);
        intent.putExtra("from", context.getClass().getSimpleName());
        if(selectedList != null && !selectedList.isEmpty()) {
            EventBus.getDefault().postSticky(new SimplePhotoLocalGridEnterBean(selectedList));
        }
        context.startActivityForResult(intent, SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
    }

    /**
     * Activity contexts start the screen for a result with SIMPLE_PHOTO_LOCAL_GRID_REQUEST; any
     * other context gets a plain start.
     */
    private static void launchActivity(Context context, boolean showCamera, int type, int maxNumberImage, final List<String> defaultSelectList, final String from) {
        Intent intent = getLaunchActivityIntent(context, showCamera, type, maxNumberImage, defaultSelectList, from);
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Every intent built here resets isFromMyselfTimeAIGuide to false. An empty "from" falls back
     * to the caller's simple class name.
     */
    public static Intent getLaunchActivityIntent(Context context, boolean showCamera, int type, int maxNumberImage, final List<String> defaultSelectList, final String from) {
        GlobalData.isFromMyselfTimeAIGuide = false;
        Intent intent = new Intent(context, SimplePhotoLocalGridActivity.class);
        intent.putExtra("max_image_number", maxNumberImage);
        intent.putExtra("show_camera_button", showCamera);
        intent.putExtra("type", type);
        intent.putExtra("from", TextUtils.isEmpty(from) ? context.getClass().getSimpleName() : from);
        if(defaultSelectList != null && !defaultSelectList.isEmpty()) {
            EventBus.getDefault().postSticky(new SimplePhotoLocalGridEnterBean(defaultSelectList));
        }
        if(context instanceof MemberCreatedActivity) {
            intent.putExtra("to_home", true);
        }
        return intent;
    }

    /**
     * mEnterPosition is the grid item a preview was opened from. mExitPosition is the item the
     * preview reports on return, and the exit transition maps to it.
     */
    private int mEnterPosition = RecyclerView.NO_POSITION;
    private int mExitPosition = RecyclerView.NO_POSITION;
    /**
     * On exit or return, the shared element is remapped to the thumbnail at mExitPosition. The map
     * is cleared when that view holder or thumbnail is not available, so no stale view animates.
     */
    private void initTransition() {
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if(mExitPosition == RecyclerView.NO_POSITION || mRV == null)
                    return;

                final RecyclerView.ViewHolder selectedViewHolder = mRV.findViewHolderForAdapterPosition(mExitPosition);
                if(selectedViewHolder != null){
                    PhotoLocalGridImageView pv =selectedViewHolder.itemView.findViewById(R.id.photo_local_grid_item);
                    if(pv!=null){
                        sharedElements.clear();
                        ImageView imageView = pv.getImageView();
                        sharedElements.put(imageView.getTransitionName(), imageView);
                    }else{
                        sharedElements.clear();
                    }
                }else {
                    sharedElements.clear();
                }
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                if(mExitPosition != RecyclerView.NO_POSITION) {
                    mAdapter.notifyItemChanged(mExitPosition, false);
                    mExitPosition = RecyclerView.NO_POSITION;
                }
            }
        });
    }

    /**
     * The returning preview reports its last position under "exitPosition". It is notified with
     * payload true before the transition maps it.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if(resultCode == RESULT_OK && data != null) {
            mExitPosition = data.getIntExtra("exitPosition", RecyclerView.NO_POSITION);
            mAdapter.notifyItemChanged(mExitPosition, true);
        }
    }

    /**
     * Carries default selections from a launcher to the grid as a sticky EventBus event.
     */
    public static class SimplePhotoLocalGridEnterBean {
        public SimplePhotoLocalGridEnterBean(List<String> l) {
            defaultSelectedList = l;
        }

        public List<String> defaultSelectedList;
    }

    /**
     * Each selected item becomes an NMoment for the given baby and is inserted into the offline
     * cache. The helpers are closed in finally, and the upload service starts when at least one
     * item was reached.
     */
    private void upload4AI(Baby baby) {
        boolean isNeedStart = false;
        OfflineDataCacheHelperOrm cacheHelper = OfflineDataCacheHelperOrm.getHelper();
        NMomentUploadedHelperOrm uploadedHelper = NMomentUploadedHelperOrm.getHelper();
        try {
            Date takenAtTime = null;
            for (MediaEntity mediaEntity : mAdapter.getSelectedList()) {
                isNeedStart = true;

                String filePath = mediaEntity.getLocalPath();
                // The date taken is read from the file at the path, with the item's creation time
                // passed as the fallback.
                Date dateTaken = new Date(ViewHelper.getDateTakenFromPath(filePath, mediaEntity.getCreateTime()));

                // Duration in milliseconds is divided down to whole seconds, for example 15500
                // becomes 15; images pass null.
                NMoment m = NMomentFactory.getInstance().createMoment(baby.id,
                        filePath,
                        mediaEntity.getOrientation(),
                        dateTaken,
                        baby.getRelation(),
                        mediaEntity.getWidth(),
                        mediaEntity.getHeight(),
                        (mediaEntity.isVideo() ? Long.valueOf(mediaEntity.getDuration() / 1000L) : null));

                if (takenAtTime == null || dateTaken.getTime() > takenAtTime.getTime()) {
                    takenAtTime = dateTaken;
                }
                MomentPostOffice.insertSimpleMoment(cacheHelper, uploadedHelper, m);
            }
        } catch (Exception e){
            // moments inserted so far are still uploaded below
        } finally {
            if(cacheHelper != null) {
                cacheHelper.close();
            }

            if(uploadedHelper != null) {
                uploadedHelper.close();
            }

            if(isNeedStart) {
                THUploadService.start();
            }
        }
    }
    private void initUploaderView() {}

    /**
     * Satisfies the presenter's View interface with this activity as the context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Adds a 1 dp gap below each item it decorates.
     */
    public class GridDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = DeviceUtils.dpToPx(1.0);
        }
    }
}
