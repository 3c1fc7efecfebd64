/*
 * Shows one rich-text diary entry in three modes: writing a new entry, reading a posted one with
 * its likes and comments, and editing a posted one. The static launch helpers post a
 * DiaryEnterBean as a sticky EventBus event, and getIntentDataInActivityBase removes it.
 * loadDataOnCreate then loads a local draft in write mode; in read mode it loads the event or
 * moment from the bean, the local store or the server. Writing saves drafts on pause and hands the
 * content to an upload screen. Editing compares the editor's data with the stored moment, then
 * either pushes only a privacy change or runs a diary upload task whose completion sends the new
 * rich text. mode_type and mEnterBean are the shared state that nearly every step reads.
 */
package com.seltanex.timehut.views.diary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.CalendarHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.dragToOff.DragToOffHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.event.EventDBEvent;
import com.seltanex.timehut.models.event.FutureLetterWriteShowDateEvent;
import com.seltanex.timehut.models.event.OnViewDestroyEvent;
import com.seltanex.timehut.models.event.UpdateMomentContentEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.db.dba.DiaryDraftDBA;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.BabybookHomeService;
import com.seltanex.timehut.repository.server.model.CapsuleServerModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.uploader.beans.THDiaryUploadTask;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.timehut.views.ImageTag.upload.UploadSettingActivity;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.views.babybook.home.event.BabybookHomeListDataSetChangeEvent;
import com.seltanex.timehut.views.babybook.home.models.TimelineItemWithDiary;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.timehut.views.diary.events.ClickCmtsEvent;
import com.seltanex.timehut.views.diary.events.DiaryPostEvent;
import com.seltanex.timehut.views.diary.events.DiaryScrollEvent;
import com.seltanex.timehut.views.diary.events.DiarySocialLoadedEvent;
import com.seltanex.timehut.views.diary.events.DiaryUploadedEvent;
import com.seltanex.timehut.views.diary.events.ReplyCmtsEvent;
import com.seltanex.timehut.views.diary.model.BigCircleImage;
import com.seltanex.timehut.views.familytree.events.FeedOrTimelineLikeAndCmtRefreshEvent;
import com.seltanex.timehut.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.timehut.views.home.list.beans.eventbus.HomeListGetDataDoneEvent;
import com.seltanex.timehut.views.home.list.beans.eventbus.HomeListJumpToEvent;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.DiaryOrLetterTipDialog;
import com.seltanex.timehut.widgets.PressImageView;
import com.seltanex.timehut.widgets.PressTextView;
import com.seltanex.timehut.widgets.RichEditor.RichEditorView;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichFooterDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichImageDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.widgets.audioRecord.BlurAudioRecordActivity;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.BaseThreadInnerClass;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.NetworkUtils;
import com.timehut.thcommon.util.StringUtils;
import com.timehut.thcommon.util.ViewUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.KeyboardUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The item-selection callbacks are implemented with empty bodies. The other three interfaces
 * connect the screen to UploadDiaryDialog (cancel), the diary upload task (state changes) and
 * TimecapsuleSendHelper (post time, also left empty).
 */
public class DiaryActivity extends BaseActivityV2 implements AdapterView.OnItemSelectedListener
                                            , UploadDiaryDialog.UploadCancelController
                                            , ITHUploadTaskListener
                                            , TimecapsuleSendHelper.OnSetPostTimeListener {
    /**
     * These are the values of mode_type, and getModeType exposes the current one. saveDraft acts
     * only in MODE_WRITE, and only MODE_READ shows the comment bar. editDiary enters MODE_EDIT
     * from read mode, and rebackToRead returns to MODE_READ.
     */
    public static final int MODE_WRITE = 0;
    private static final int MODE_READ = 1;
    private static final int MODE_EDIT = 2;
    @BindView(R.id.media_layout) RelativeLayout mediaLayout;
    @BindView(R.id.diary_activity_root) RelativeLayout rootLayout;
    @BindView(R.id.diary_activity_backBtn) PressTextView backBtn;
    @BindView(R.id.diary_activity_backBtn_iv)ImageView backIv;
    @BindView(R.id.diary_activity_doneBtn) TextView mDoneBtn;
    @BindView(R.id.diary_activity_avatarIV) ImageView babyAvatarIV;
    /**
     * Built lazily on the first tap of the more button and reused for every later tap.
     */
    PopupMenu popupMenu;

    @BindView(R.id.diary_activity_editBtn) PressImageView mEditBtn;
    @BindView(R.id.diary_activity_moreBtn) PressImageView mMoreBtn;

    /**
     * Its measured height also sets the editor's bottom margin in the global layout listener
     * installed by listenerBottomHeight.
     */
    @BindView(R.id.diary_activity_cmb_bar_root) ViewGroup mCmtBarRoot;//阅读模式时，评论栏
    @BindView(R.id.diary_activity_cmb_bar) BabyBookCmtBar mCmtBar;

    @BindView(R.id.diary_activity_richEV) RichEditorView mRichEV;

    @BindView(R.id.diary_activity_audioBtn) ImageView mAudioBtn;
    @BindView(R.id.diary_activity_photoBtn) ImageView mPhotoBtn;
    @BindView(R.id.diary_activity_videoBtn) ImageView mVideoBtn;

    /**
     * Assigned only on the write-mode load path, on a background worker. onDestroy closes it when
     * it was created.
     */
    public DiaryDraftDBA mDiaryDraftDBA;
    /**
     * Everything the screen shows is resolved through this bean: the event, the moment, the baby
     * id and the read/feed/family-tree flags. When it is null after getIntentDataInActivityBase,
     * loadDataOnCreate shows a load failure and closes.
     */
    public DiaryEnterBean mEnterBean;
    /**
     * Becomes true once a written diary has been handed to the upload screen. While it is true,
     * saveDraft neither writes nor deletes the draft. It is cleared when the upload screen returns
     * RESULT_CANCELED and when the upload task reports a failure state.
     */
    public boolean mSendedDiary;

    /**
     * Gets the first chance to handle the back button outside edit mode.
     */
    public DragToOffHelper mDTOHelper;

    private int mode_type = MODE_WRITE;

    /**
     * The upload task for an edited diary, replaced on each edited post. cancelUpload deletes it,
     * and onDestroy removes this activity as its listener.
     */
    private THDiaryUploadTask mUploadTask;
    /**
     * Privacy value read from the editor header. isUnmodified and showUploadDialog set it;
     * postDiary and updateTimeCapsule compare it with the moment's stored privacy.
     */
    public String mEditPrivacy;
    /**
     * Privacy selection used when Global.isFamilyTree() is true. The result for request 130 fills
     * it from a sticky event. showUploadDialog creates an empty one if none exists, and
     * rebackToRead takes the custom member ids from it.
     */
    public PigUploadPermissionActivity.EnterBean mPigEditPrivacy;

    /**
     * The comment currently being answered. It is passed along with a new comment to postEventCmts
     * and cleared after a successful send.
     */
    CommentModel replySomeone;

    /**
     * While this is false, the camera entry in showImageChooseDialog starts video recording
     * instead of photo capture.
     */
    private boolean isTakePhoto = false;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent returns the pending bean and also clears it, so a later launch cannot
        // pick up the same bean by accident.
        mEnterBean = EventBus.getDefault().removeStickyEvent(DiaryEnterBean.class);
        // Fallback for intents that carry a "moment_ids" extra. The bean gets isFromCircle = true
        // and the extra as its momentId, which sends loadDataOnCreate down the moment-from-server
        // path.
        if( null == mEnterBean && getIntent().hasExtra("moment_ids") ) {
            mEnterBean = new DiaryEnterBean(true, null, getIntent().getStringExtra("moment_ids"));
        }
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();

        // Registration here is paired with the unregister call in onDestroy. It must happen before
        // any of the @Subscribe handlers below can fire.
        EventBus.getDefault().register(this);
        mRichEV.setActivity(this);
        // The editor needs the activity before setData is called on it.
        mDTOHelper = new DragToOffHelper(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if( mode_type == MODE_READ ) {//阅读模式时先关闭当前界面，然后再重新打开这个界面
            finish();

            // reLaunch posts the bean as sticky again, so the new instance's
            // getIntentDataInActivityBase finds it.
            DiaryEnterBean db = EventBus.getDefault().removeStickyEvent(DiaryEnterBean.class);
            if( null != db ) {
                reLaunch(this, db);
            }
        }
        else {
            // In write and edit mode, only the shared text, the voice list and the write flag are
            // copied from the new bean. The draft and the editor content already on screen stay,
            // and the shared items are appended after them. If there was no bean yet, the new bean
            // becomes the current one and the copies are no-ops.
            DiaryEnterBean db = EventBus.getDefault().removeStickyEvent(DiaryEnterBean.class);
            if( mEnterBean == null )
                mEnterBean = db;
            mEnterBean.thirdShareText = db.thirdShareText;
            mEnterBean.voiceDataModelList = db.voiceDataModelList;
            mEnterBean.isWriteDiary = db.isWriteDiary;
            appendShareData(mEnterBean);
        }
    }
    /**
     * Does nothing unless the bean is in write mode. The shared text goes in first as one text
     * block, then each non-null voice model in list order. Both onNewIntent and the end of
     * setDiaryData call it.
     */
    private void appendShareData(DiaryEnterBean db) {
        if( db.isWriteDiary() ) {
            //3rd share
            if( db.thirdShareText != null && !TextUtils.isEmpty(db.thirdShareText) ) {
                RichTextDataModel textDataModel = new RichTextDataModel(db.thirdShareText);
                mRichEV.appendMediaData(textDataModel);
            }
            //Voice
            if( db.voiceDataModelList != null && !db.voiceDataModelList.isEmpty() ) {
                for( int i=0;i<db.voiceDataModelList.size();i++ ) {
                    RichVoiceDataModel model = db.voiceDataModelList.get(i);
                    if( model != null ) {
                        mRichEV.appendMediaData(model);
                    }
                }
            }
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // No sticky bean was posted and the intent had no "moment_ids" extra.
        if( mEnterBean == null ) {
            THToast.show(R.string.load_failed);
            finish();
            return;
        }

        // isFromCircle is also true for beans built by launchActivityByMomentId and by the
        // "moment_ids" extra. Those readers therefore get no edit or more buttons and no media
        // bar.
        if( mEnterBean.isFromCircle() ) {
            mEditBtn.setVisibility(View.GONE);
            mMoreBtn.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.GONE);
            mCmtBarRoot.setVisibility(View.VISIBLE);
        }

        listenerBottomHeight();

        // Any bean not created as a write bean is opened read-only first; edit mode is reached
        // only later through editDiary.
        if( !mEnterBean.isWriteDiary() ) {
            mode_type = MODE_READ;
            if (mEnterBean.isFeed()) {
                mRichEV.setFeedLikeAndCmtId(mEnterBean.getSmartLikeAndCmtId());
            }

            initCmtBar();

            // Shows cached content at once when the bean already carries an event, before any
            // network check.
            NEvents event = mEnterBean.getEvent();
            if( event != null ) {
                showEvent(event);
            }

            // When offline, a cached event stays on screen with only a toast. Without one, the
            // screen closes.
            if( !NetworkUtils.isNetAvailable() ) {
                if( event == null )
                    finish();
                THToast.show(R.string.prompt_network_off);
                return;
            }
            // No moment yet: fetch the event by id, or otherwise the single moment by id, store it
            // in the bean and call loadDataOnCreate again. The second pass finds a moment and
            // continues below. For example, a bean from launchActivityByMomentId has only
            // momentId, so getEventId is null and the moment branch runs.
            if( mEnterBean.getMoment() == null ) {
                if( !TextUtils.isEmpty(mEnterBean.getEventId()) ) {
                    showDataLoadProgressDialog();
                    // The fetch runs on a computation thread, and the result is delivered on the
                    // main thread where the views are touched.
                    Single.just(mEnterBean.getEventId()).map(new Func1<String, NEvents>() {
                        @Override
                        public NEvents call(String s) {
                            return NEventsFactory.getInstance().getEventFromServer(s);
                        }
                    }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NEvents>() {
                        @Override
                        public void onNext(NEvents nEvents) {
                            // A failed load gives no event.
                            if( nEvents == null ) {
                                hideProgressDialog();
                                errorToLoad();
                                return;
                            }
                            mEnterBean.setEvent(nEvents);
                            // Re-enters loadDataOnCreate now that the bean has an event, so the
                            // per-launch setup above runs again.
                            loadDataOnCreate();
                        }
                    });
                }
                else if( !TextUtils.isEmpty(mEnterBean.momentId) ) {
                    showDataLoadProgressDialog();
                    NMomentFactory.getInstance().getMomentFromServer(mEnterBean.momentId, new THDataCallback<NMoment>() {
                        @Override
                        public void dataLoadSuccess(int statusCode, NMoment nMoment) {
                            // A reply the server refused comes here too, with no moment.
                            if( nMoment == null ) {
                                dataLoadFail(statusCode, null);
                                return;
                            }
                            // Wraps the moment in a fresh event so that getMoment finds it as
                            // moments[0]. setEvent wraps the event in a timeline item when the
                            // bean had none, which also makes isFamilyTreeMode true afterwards.
                            NEvents event = new NEvents();
                            event.moments = new ArrayList<>();
                            event.moments.add(nMoment);
                            mEnterBean.setEvent(event);
                            loadDataOnCreate();
                        }

                        @Override
                        public void dataLoadFail(int statusCode, ServerError error) {
                            hideProgressDialog();
                            errorToLoad();
                        }
                    });
                }
                else {
                    THToast.show(R.string.prompt_diary_empty);
                    finish();
                }
                return;
            }

            // isNeedReloadFromServer can only be false through the family-tree constructor, which
            // also sets the timeline item that getTimelineDiary reads here. In that case the
            // bean's data is shown as it is, with the timeline author as the relation, and only
            // likes and comments are fetched.
            if( !mEnterBean.isNeedReloadFromServer() ) {
                if( TextUtils.isEmpty(mEnterBean.getMoment().relation) ) {
                    mEnterBean.getMoment().relation = mEnterBean.getTimelineDiary().getAuthor();
                }
                loadSocialData(mEnterBean.getSmartLikeAndCmtId());
                return;
            }
            else {
                asyncLoadDiaryDataFromServer();
            }
        }
        else {
            // Write mode: on a computation worker, open the draft store and load this baby's draft
            // for the current user. If there is none, create a new rich-text moment using the last
            // privacy saved by saveDraft, or "private" if none was saved. showMoment then moves
            // the rendering back to the main thread.
            Schedulers.computation().createWorker().schedule(() -> {
                mDiaryDraftDBA = new DiaryDraftDBA(getBaseContext());
                NMoment diaryDraft = mDiaryDraftDBA.getRichTextDiaryDraft(mEnterBean.getBabyId(), UserProvider.getUserId());
                if( diaryDraft == null ) {
                    String defPrivacy = SharedPreferenceProvider.getInstance().getUserSP().getString("DIARY_LAST_PRIVACY", "private");
                    diaryDraft = NMomentFactory.getInstance().createNewRichTextMoment(mEnterBean.getBabyId(), mEnterBean.getBabyRelation(), defPrivacy);
                }
                mEnterBean.setMoment(diaryDraft);

                showMoment(diaryDraft);
            });
        }
        // In write mode this runs before the worker has set the moment, so getMoment may still be
        // null and the media bar shows. showMoment calls this again through refreshUIStateByData
        // once the draft is in place.
        refreshBottomMenuMode();
    }
    /**
     * The emitted event is ignored; setDiaryData reads everything from mEnterBean. The Single only
     * moves the work to the main thread, so callers on worker threads can use it.
     */
    private void showEvent(NEvents event) {
        Single.just(event).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NEvents>() {
            @Override
            public void onNext(NEvents moment) {
                setDiaryData();
                refreshUIStateByData();
            }
        });
    }
    /**
     * Same main-thread hop as showEvent. The moment must already be stored in mEnterBean.
     */
    private void showMoment(NMoment moment) {
        Single.just(moment).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NMoment>() {
            @Override
            public void onNext(NMoment moment) {
                setDiaryData();
                refreshUIStateByData();
            }
        });
    }
    /**
     * Edit and more buttons appear only for non-feed entries whose current user passes
     * DiaryEnterBean.isAdmin.
     */
    private void refreshUIStateByData() {
        if( mEnterBean.getMoment() != null ) {
            mEditBtn.setVisibility(mEnterBean.isFeed() ? View.GONE : (mEnterBean.isAdmin() ? View.VISIBLE : View.GONE));
            mMoreBtn.setVisibility(mEnterBean.isFeed() ? View.GONE : (mEnterBean.isAdmin() ? View.VISIBLE : View.GONE));
        }

        refreshBottomMenuMode();
    }
    /**
     * Runs entirely on a computation worker. The smart event id is tried first (the feed id for
     * feeds, the event id otherwise), then the bean's momentId; with neither, loading fails. Views
     * are touched only through showEvent and showMoment, which move to the main thread, and
     * through finish, which this class redirects to the UI thread.
     */
    private void asyncLoadDiaryDataFromServer() {
        showDataLoadProgressDialog();
        Schedulers.computation().createWorker().schedule(() -> {
            if( !TextUtils.isEmpty(mEnterBean.getSmartEventId()) ) {
                NEvents event = NEventsFactory.getInstance().getEventFromServer(mEnterBean.getSmartEventId(), mEnterBean.isFeed());
                // A failed event fetch only shows a toast. Execution falls through to
                // loadSocialData and hideProgressDialog, so the screen stays open.
                if( event == null ) {
                    THToast.show(R.string.prompt_loading_failed);
                }
                else if( !event.active ) {
                    // The condition reduces to "not a family-tree feed". Feed entries are not
                    // removed from the local event table; every other inactive event is.
                    if( !mEnterBean.isFamilyTreeMode() || (mEnterBean.isFamilyTreeMode() && !mEnterBean.isFeed()) )//单事件
                        NEventsFactory.getInstance().deleteNEventsInDBById(mEnterBean.getEventId());

                    // hideUploadingDialog posts to the UI thread, so it can be called from this
                    // worker.
                    hideUploadingDialog();
                    THToast.show(R.string.prompt_deleted_content2);
                    finish();
                    return;
                }
                else if(event.moments == null || event.moments.isEmpty()) {
                    if( !mEnterBean.isFamilyTreeMode() || (mEnterBean.isFamilyTreeMode() && !mEnterBean.isFeed()) )//单事件
                        NEventsFactory.getInstance().deleteNEventsInDBById(mEnterBean.getEventId());

                    hideUploadingDialog();
                    THToast.show(R.string.prompt_deleted_content2);
                    finish();
                }
                else {
                    mEnterBean.setEvent(event);
                    showEvent(mEnterBean.getEvent());
                }
            }
            else if( !TextUtils.isEmpty(mEnterBean.getMomentId()) ) {
                boolean isNeedLoadSocialData = TextUtils.isEmpty(mEnterBean.getSmartEventId());
                // Looks in the local store first. A server fetch is saved into the local store
                // before use.
                NMoment moment = NMomentFactory.getInstance().getMomentById(mEnterBean.getMomentId());
                if( moment == null ) {
                    moment = NMomentFactory.getInstance().getMomentFromServer(mEnterBean.getMomentId());
                    if( moment != null )
                        NMomentFactory.getInstance().updateMomentFromServer(moment, false);
                }
                if( moment == null ) {
                    errorToLoad();
                    return;
                }
                else if( !moment.active ) {
                    NMomentFactory.getInstance().deleteMoment(moment.id);
                    NEventsFactory.getInstance().deleteNEventsInDBById(moment.event_id);

                    hideUploadingDialog();
                    THToast.show(R.string.prompt_deleted_content2);
                    finish();
                    return;
                } else {
                    mEnterBean.setMoment(moment);
                    showMoment(mEnterBean.getMoment());

                    if( isNeedLoadSocialData ) {
                        loadSocialData(mEnterBean.getSmartLikeAndCmtId());
                    }
                }
            }
            else {
                errorToLoad();
                return;
            }

            // For feeds the likes/comments id is the feed's user_upload_id; otherwise it is the
            // event id.
            loadSocialData(mEnterBean.getSmartLikeAndCmtId());

            hideProgressDialog();
        });
    }
    /**
     * Wires the comment bar's send action. Empty text and offline state are rejected before any
     * request. The send button stays disabled for the request's duration, so a second tap cannot
     * post twice.
     */
    private void initCmtBar() {
        mCmtBar.showCurrentUserAvatar();
        mCmtBar.setCmtBarListener(content -> {
            if( TextUtils.isEmpty(content) ) {
                THToast.show(R.string.prompt_content_empty);
                return;
            }

            if (!NetworkUtils.isNetAvailable()) {
                THToast.show(R.string.prompt_network_off);
                return;
            }

            ((ActivityTimeHutInterface)mCmtBar.getContext()).showDataLoadProgressDialog();
            mCmtBar.setSendBtnEnable(false);
            NEventsFactory.getInstance().postEventCmts(mEnterBean.isFeed(), mEnterBean.getSmartLikeAndCmtId(), content, replySomeone, new THDataCallback<CommentModel>() {
                @Override
                public void dataLoadSuccess(int statusCode, CommentModel model) {
                    hideProgressDialog();
                    mCmtBar.setSendBtnEnable(true);
                    // Adds one to the event's comments_count, or to the bean's tmpCommentCount
                    // when there is no event.
                    mEnterBean.commentCountAddOne();

                    mCmtBar.resetAfterSend();
                    replySomeone = null;

                    // The new comment is appended to the footer already on screen, and the footer
                    // is redrawn in place, so no reload from the server is needed.
                    RichFooterDataModel footerData = mRichEV.getFooterData();
                    footerData.cmtsModel.add(model);
                    mRichEV.refreshFooterView(footerData, mRichEV.getFooterIndex());

                    mRichEV.scrollToBottom();

                    // Database writes and the home-list refresh run on a background thread. The
                    // stored comment count comes from the event after the increment above.
                    ThreadHelper.runOnMinorThread(new Runnable() {
                        @Override
                        public void run() {
                            BabybookHomeService.insertCmtsDataToDB(Arrays.asList(model));
                            if( mEnterBean.getEvent() != null ) {
                                NEventsFactory.getInstance().updateEventCmtCount(mEnterBean.getEvent().id, mEnterBean.getEvent().comments_count);
                            }

                            EventBus.getDefault().post(new BabybookHomeListDataSetChangeEvent());
                        }
                    });
                }

                @Override
                public void dataLoadFail(int statusCode, ServerError error) {
                    mCmtBar.setSendBtnEnable(true);
                    hideProgressDialog();
                    THToast.show(R.string.error_send_comment);
                }
            });
        });
    }

    /**
     * Passed to KeyboardUtil.recycleKeyboardListener in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * The comment-bar height last applied as the editor's bottom margin. Keeping it means the
     * margin is reset only when the height really changes, not on every layout pass.
     */
    int lastBottomMargin;
    /**
     * Updated in every mode, because startAudioRecording reads it to decide whether to wait for
     * the keyboard to close.
     */
    private boolean isKeyboardShown;
    private void listenerBottomHeight() {
        // In read mode, each layout pass checks the comment bar's height. When it changes, the
        // editor gets a 58dp top margin and a bottom margin equal to that height, then scrolls to
        // the end. For example, a bar growing from 48 to 120 pixels for a multi-line comment sets
        // the bottom margin to 120, keeping the last item visible above the bar.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(()-> {
            if( mode_type != MODE_READ )
                return;

            int mar = mCmtBar.getMeasuredHeight();
            if( mar != lastBottomMargin ) {
                ViewUtils.setViewMargin(mRichEV, 0, DeviceUtils.dpToPx(58), 0, mar);
                lastBottomMargin = mar;
                mRichEV.scrollToBottom();
            }
        });

        // The keyboard state is recorded before the mode check, so write and edit mode still track
        // it.
        KeyboardUtil.setKeyboardListerToView(this, rootLayout, (isKeyboardShown, keyboardHeight) -> {
            this.isKeyboardShown = isKeyboardShown;

            if( mode_type != MODE_READ )
                return;

            if( isKeyboardShown ) {
                mRichEV.scrollToBottom();
            }
        });
    }
    /**
     * Also called from worker threads; finish below handles the move to the UI thread.
     */
    private void errorToLoad() {
        THToast.show(R.string.load_failed);
        finish();
    }
    private void refreshBottomMenuMode() {
        if( mode_type == MODE_READ ) {//阅读模式，隐藏顶部完成按钮
            mEditBtn.setVisibility(mEnterBean.isFeed() ? View.GONE : (mEnterBean.isAdmin() ? View.VISIBLE : View.GONE));
            mMoreBtn.setVisibility(mEnterBean.isFeed() ? View.GONE : (mEnterBean.isAdmin() ? View.VISIBLE : View.GONE));
            mediaLayout.setVisibility(View.GONE);
            mCmtBarRoot.setVisibility(View.VISIBLE);

            // A missing event also hides the comment bar, because there would be nothing to attach
            // comments to.
            if( mEnterBean.getEvent() == null || mEnterBean.getEvent().isDiaryGuide() ) {//日记引导页，隐藏底栏
                mCmtBarRoot.setVisibility(View.GONE);
            }

            mDoneBtn.setVisibility(View.GONE);

            backIv.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
        }
        else {
            mEditBtn.setVisibility(View.GONE);
            mMoreBtn.setVisibility(View.GONE);
            // Text-only moments hide the photo, video and audio buttons. A null moment, as when
            // the draft is still loading, shows them.
            if( mEnterBean.getMoment() != null && mEnterBean.getMoment().isText() ) {
                mediaLayout.setVisibility(View.GONE);
            }
            else {
                mediaLayout.setVisibility(View.VISIBLE);
            }
            mCmtBarRoot.setVisibility(View.GONE);

            // The label is "save" when the event id is non-empty and StringHelper.isUUID rejects
            // it; otherwise it is "publish".
            if( !TextUtils.isEmpty(mEnterBean.getEventId()) && !StringHelper.isUUID(mEnterBean.getEventId()) ) {
                mDoneBtn.setText(R.string.btn_save);
            }
            else {
                mDoneBtn.setText(R.string.publishDiary);
            }

            mDoneBtn.setEnabled(true);
            mDoneBtn.setVisibility(View.VISIBLE);

            backIv.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
        }

        // Each call adds another listener to the editor's list. Each one hides the soft keyboard
        // as soon as the user starts dragging the list.
        mRichEV.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if( newState == RecyclerView.SCROLL_STATE_DRAGGING ) {
                    hideSoftInput();
                }
            }
        });
    }
    /**
     * Prepares the moment's rich-text model, copies its event id, privacy, custom members and
     * relation into the editor, then fills the editor. The editable flag passed to setData is true
     * in every mode except read.
     */
    private void setDiaryData() {
        if( mEnterBean.getMoment().isText() ) {
            // A plain text moment with no structured fields becomes a single text block. For
            // example, content "hello" with null fields becomes fields.moments =
            // [RichTextDataModel("hello")].
            if( mEnterBean.getMoment().fields == null ) {
                mEnterBean.getMoment().fields = new CapsuleServerModel();
                mEnterBean.getMoment().fields.moments = new ArrayList<>();
                RichTextDataModel textDataModel = new RichTextDataModel(mEnterBean.getMoment().content);
                mEnterBean.getMoment().fields.moments.add(textDataModel);
            }
            else {
                mEnterBean.getMoment().initRichText();
            }
        }

        mRichEV.eventId = mEnterBean.getMoment().event_id;
        mRichEV.defaultPrivacy = mEnterBean.getMoment().getPrivacy();
        mRichEV.customPrivacyMembers = mEnterBean.getMoment().visible_for_ids;
        mRichEV.relation = mEnterBean.getMoment().relation;
        if( mode_type != MODE_READ ) {//写日记界面才显示默认的Hint文字
            // editHint is assigned through the class, so it is a static value shared by every
            // RichEditorView.
            RichEditorView.editHint = ResourceUtils.getString(R.string.babybookDiaryGuideTips);
        }

        mRichEV.setBabyId(mEnterBean.getBabyId());

        if( mEnterBean.getMoment().fields == null && !TextUtils.isEmpty(mEnterBean.getMoment().fields_str) ) {//编辑界面的内容，可能是写日记或既有的日记，需要解析一下
            mEnterBean.getMoment().initRichText();
        }
        // A null list is passed on when the moment has neither parsed fields nor a fields string.
        List<RichMetaDataModel> data = mEnterBean.getMoment().fields != null ? mEnterBean.getMoment().fields.moments : null;

        mRichEV.setData(1, true, mode_type != MODE_READ, mEnterBean.getMoment().taken_at_gmt, mEnterBean.timelineBean != null ? mEnterBean.timelineBean.getBirthdayAgeStr() : null, data);
        // Local, not-yet-uploaded moments never open the comment keyboard, because they have no
        // server id to comment on.
        if( mode_type == MODE_READ && !mEnterBean.getMoment().isLocal && mEnterBean.isNeedShowKeyboard) {
            mRichEV.scrollToBottom();
            mCmtBar.requestFocus4Edit(50);
        }

        // Runs after setData, so shared text and voice clips appear after the loaded draft. It has
        // no effect outside write mode.
        appendShareData(mEnterBean);
    }
    /**
     * Shows the tip dialog only while the DIARY_OR_LETTER_TIP_CONFIRMED user preference is false.
     */
    private void showTimeCapsuleGuide() {
        if (!SharedPreferenceProvider.getInstance().getUserSP().getBoolean("DIARY_OR_LETTER_TIP_CONFIRMED", false)) {
            DiaryOrLetterTipDialog dlg = new DiaryOrLetterTipDialog(this);
            dlg.show();
        }
    }
    private void refreshHeaderDate(long taken_at_gmt, String relation) {
        // The header is always item 0 of the editor's list.
        mRichEV.refreshHeaderView(new RichHeaderDataModel(taken_at_gmt, relation), 0);
    }
    private SimpleDialogTwoBtn dlgDelete;
    private DateSelectDialog dlgTakenAt;
    /**
     * The picked date always updates the header, but is copied into the moment only in write mode.
     * In edit mode the new date exists only in the header, where isUnmodified and
     * updateTimeCapsule compare it with the stored taken_at_gmt.
     */
    private View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dlgTakenAt.dismiss();
            long taken_at_gmt = dlgTakenAt.getDateSelected().getTime();
            refreshHeaderDate(taken_at_gmt, mEnterBean.getMoment().relation);

            if( mode_type == MODE_WRITE ) {
                mEnterBean.getMoment().taken_at_gmt = taken_at_gmt;
            }
        }
    };

    /**
     * In edit mode, the editor data is first compared with the stored moment. Unchanged content
     * returns straight to read mode; changed content shows a dialog whose confirm button calls
     * rebackToRead. rebackToRead redraws the stored moment, so the editor's changes are not kept.
     */
    @Override
    public void onBackPressed() {
        if( mode_type == MODE_EDIT ) {
            saveDiaryChange(new DiaryUpdateModifyListener() {
                @Override
                public void onDiaryUpdated(boolean isModify) {
                    if( !isModify ) {
                        rebackToRead();
                    }
                    else {
                        SimpleDialogTwoBtn dlg = new SimpleDialogTwoBtn(DiaryActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rebackToRead();
                            }
                        });
                        dlg.setConfirmContent(getString(R.string.btn_save_edit_diary));
                        dlg.setCancelContent(getString(R.string.btn_cancel_edit_diary));
                        dlg.setTitle(getString(R.string.dlg_note_title));
                        dlg.setDefMsgContent(getString(R.string.dlg_warn_edit_diary));
                        dlg.show();
                    }
                }
            });
        }
        else {
            // Outside edit mode, the drag helper is asked first and then the comment bar. The
            // default back action runs only when the helper does not handle it and the bar allows
            // leaving.
            if( (mDTOHelper == null || !mDTOHelper.handleBackPressed()) && mCmtBar.isCanBack() )
                super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // saveDraft runs on every pause but writes only in write mode, so leaving the app keeps
        // the current text as a draft.
        EventBus.getDefault().post(new OnViewDestroyEvent());
        saveDraft(null);
    }

    @OnClick({R.id.diary_activity_audioBtn, R.id.diary_activity_photoBtn, R.id.diary_activity_videoBtn
            , R.id.diary_activity_backBtn, R.id.diary_activity_backBtn_iv, R.id.diary_activity_doneBtn
            , R.id.diary_activity_editBtn, R.id.diary_activity_moreBtn})
    void onClick(View view) {
        // The keyboard is closed before any button action, so pickers and dialogs open over a
        // settled layout.
        hideSoftInput();
        switch (view.getId()) {
            case R.id.diary_activity_audioBtn:
                // Recording starts only after RECORD_AUDIO is granted; a denial shows a toast and
                // nothing is recorded.
                requestPermission(new DataCallback<Boolean>() {
                    @Override
                    public void dataLoadSuccess(Boolean value, Object... ext) {
                        startAudioRecording();
                    }

                    @Override
                    public void dataLoadFail(Object... ext) {
                        THToast.show(R.string.no_permission_record_content);
                    }
                }, "android.permission.RECORD_AUDIO");
                break;
            case R.id.diary_activity_backBtn:
            case R.id.diary_activity_backBtn_iv:
                onBackPressed();
                break;
            case R.id.diary_activity_doneBtn:
                // Posting requires a network. When the wifi-only upload setting is on and the
                // device reaches the internet but not over wifi, a dialog asks first; its confirm
                // button posts anyway.
                if (!NetworkUtils.isNetAvailable()) {
                    THToast.show(R.string.diary_no_network);
                    return;
                } else if( Global.getUploadWifi() && NetworkUtils.isNetAccessInternet() && !NetworkUtils.isWifiAvailable() ) {
                    SimpleDialogTwoBtn dlg = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            postDiary();
                        }
                    });
                    dlg.setTitle(Global.getString(R.string.dlg_note_title));
                    dlg.setDefMsgContent(Global.getString(R.string.diary_can_not_upload_with_network));
                    dlg.show();
                    return;
                }

                postDiary();
                break;
            case R.id.diary_activity_editBtn:
                editDiary();
                break;
            case R.id.diary_activity_moreBtn:
                showMoreDialogNew();
                break;
            case R.id.diary_activity_photoBtn:
                SinglePhotoSelectActivity.launchActivity(this, true, 1, "diary_photo");
                break;
            case R.id.diary_activity_videoBtn:
                SinglePhotoSelectActivity.launchActivity(this, true, 2, "diary_video");
                break;
        }
    }
    /**
     * The popup is built once. Reflection reads PopupMenu's private "mPopup" helper to force item
     * icons to show. If the field is missing or inaccessible, the error is logged and the menu
     * appears without icons. Only the delete item has an action, and the listener returns false
     * for every item.
     */
    private void showMoreDialogNew(){
        if (popupMenu == null) {
            popupMenu = new PopupMenu(this, mMoreBtn);
            popupMenu.getMenuInflater().inflate(R.menu.menu_diary_header, popupMenu.getMenu());
            try {
                // 通过反射强制弹出菜单显示图标
                Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
                mPopup.setAccessible(true);
                MenuPopupHelper mMenuPopupHelper = (MenuPopupHelper) mPopup.get(popupMenu);
                mMenuPopupHelper.setForceShowIcon(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.tv_delete) {
                    deleteDiary();
                }
                return false;
            });
        }
        popupMenu.show();
    }
    /**
     * The gallery entry opens the single-photo picker for the current baby. The camera entry
     * depends on isTakePhoto: photo capture when true, video recording when false.
     */
    private void showImageChooseDialog() {
        CommonSheetDialog.showDialog(this
                , Arrays.asList(R.string.selectFromGallery, R.string.selectedFromCamera)
                , new CommonSheetDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(com.seltanex.timehut.views.album.singleDetail.singleDetailFragment.MenuItem item) {
                        switch (item.resId) {
                            case R.string.selectFromGallery:
                                SinglePhotoSelectActivity.launchActivity(DiaryActivity.this, mEnterBean.getBabyId(), false);
                                break;
                            case R.string.selectedFromCamera:
                                if( isTakePhoto ) {
                                    selectFromCamera();
                                }
                                else {
                                    startVideoRecording();
                                }
                                break;
                        }
                    }
                });
    }
    /**
     * Deleting needs a network. After confirmation, a moment that is still local is not deleted
     * here; a toast points to the upload list instead. A posted moment is deleted on the server,
     * its event is removed from the local table, and the screen closes.
     */
    private void deleteDiary() {
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.offline_edit_tip);
        }
        else {
            dlgDelete = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( mEnterBean.getMoment().isLocal ) {
                        THToast.show(R.string.delete_to_uploadList);
                    }
                    else {
                        showWaitingUncancelDialog();
                        NMomentFactory.getInstance().deleteMomentOnServer(mEnterBean.getMoment().id, new THDataCallback<ResponseBody>() {
                            @Override
                            public void dataLoadSuccess(int statusCode, ResponseBody responseBody) {
                                NEventsFactory.getInstance().deleteNEventsInDBById(mEnterBean.getMoment().getEventId());
                                THToast.show(R.string.prompt_deleted_content2);
                                finish();
                            }

                            @Override
                            public void dataLoadFail(int statusCode, ServerError error) {
                                hideProgressDialog();
                                THToast.show(R.string.prompt_deleted_fail);
                            }
                        });
                    }
                }
            });
            dlgDelete.setTitle(Global.getString(R.string.dlg_delete));
            dlgDelete.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_diary));
            dlgDelete.show();
        }
    }
    /**
     * Switches to edit mode, then builds the editor list off the main thread. When fields_str is
     * empty, the moment's fields are first serialized into it. The list is then parsed back from
     * that string rather than handing the editor fields.moments itself. A moment without fields
     * gives an empty list.
     */
    private void editDiary() {
        mode_type = MODE_EDIT;
        refreshBottomMenuMode();

        Single.just(mEnterBean.getMoment()).map(new Func1<NMoment, List<RichMetaDataModel>>() {
            @Override
            public List<RichMetaDataModel> call(NMoment moment) {
                List<RichMetaDataModel> ret = new ArrayList<>();
                if( moment != null && moment.fields != null ) {
                    if( TextUtils.isEmpty(moment.fields_str) ) {
                        moment.fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(moment.fields);
                    }
                    ret = TimeCapsuleFactory.parseStringToCapsuleServerModel(moment.fields_str).moments;
                }
                return ret;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<List<RichMetaDataModel>>() {
            @Override
            public void onNext(List<RichMetaDataModel> data) {
                mRichEV.eventId = mEnterBean.getEventId();
                mRichEV.defaultPrivacy = mEnterBean.getMoment().getPrivacy();
                mRichEV.customPrivacyMembers = mEnterBean.getMoment().visible_for_ids;
                mRichEV.relation = mEnterBean.getMoment().relation;
                RichEditorView.editHint = ResourceUtils.getString(R.string.babybookDiaryGuideTips);

                mRichEV.setData(1, mEnterBean.getMoment().taken_at_gmt, data);
            }
        });
    }
    /**
     * The flag is true when the editor differs from the stored moment.
     */
    interface DiaryUpdateModifyListener {
        void onDiaryUpdated(boolean isModify);
    }
    /**
     * The editor data is read on the calling thread and compared on a computation thread. The
     * listener is called on the main thread. A comparison error is reported as unmodified, so an
     * error cannot start an upload.
     */
    private void saveDiaryChange(DiaryUpdateModifyListener listener) {
        Single.just(mRichEV.getData()).map(new Func1<List<RichMetaDataModel>, Boolean>() {
            @Override
            public Boolean call(List<RichMetaDataModel> data) {
                return isUnmodified(data);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Boolean>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if( listener != null ) listener.onDiaryUpdated(false);
            }

            @Override
            public void onNext(Boolean b) {
                //isUnmodified : !b --> isModified
                if( listener != null ) listener.onDiaryUpdated(!b);
            }
        });
    }
    /**
     * Returns true when nothing changed. Time is checked before privacy, so a time change also
     * records the header's privacy in mEditPrivacy before returning. A privacy change records the
     * new value in mEditPrivacy as a side effect, and postDiary and updateTimeCapsule read it later.
     */
    private boolean isUnmodified(List<RichMetaDataModel> new_data) {
        // The stored moment's own block list, which the editor list is compared with.
        List<RichMetaDataModel> original_data = mEnterBean.getMoment().fields != null ? mEnterBean.getMoment().fields.moments : null;
        List<RichMetaDataModel> header_data = mRichEV.getHeaderData();
        if( header_data != null && header_data.size() > 0 ) {//时间和隐私是否被修改了
            // A time change returns "modified" before privacy is checked, but mEditPrivacy still
            // takes the header's current privacy.
            if (header_data.get(0).getTaken_at_gmt() != mEnterBean.getMoment().taken_at_gmt) {
                mEditPrivacy = header_data.get(0).getPrivacy();
                return false;
            }

            if( !header_data.get(0).getPrivacy().equalsIgnoreCase(mEnterBean.getMoment().getPrivacy()) ) {
                mEditPrivacy = header_data.get(0).getPrivacy();
                return false;
            }
        }

        // The same list object, or null on both sides, means unchanged.
        if( original_data == new_data )
            return true;
        else if( original_data == null && new_data != null )
            return false;
        else if( new_data == null && original_data != null )
            return false;
        else if( original_data != null && new_data != null ) {
            // A different number of blocks always counts as modified, before any block is looked
            // at.
            if( original_data.size() != new_data.size() )
                return false;
            for( int i=0;i<new_data.size();i++ ) {
                RichMetaDataModel ori = original_data.get(i);
                RichMetaDataModel newM = new_data.get(i);

                // Text blocks are equal only when the new block is also text and the content
                // strings are equal.
                if( ori instanceof RichTextDataModel ) {
                    if( !(newM instanceof RichTextDataModel) || !((RichTextDataModel) ori).content.equals(((RichTextDataModel) newM).content) )
                        return false;
                }
                else if( ori instanceof RichMetaDataModel ) {
                    if( !(newM instanceof RichMetaDataModel) )
                        return false;
                    // Null-aware equality: both null counts as equal; a null new value against a
                    // set original counts as different; otherwise equals() decides.
                    if( (newM.getPicture() == null && ori.getPicture() != null) || (newM.getPicture() != null && !newM.getPicture().equals(ori.getPicture())) )
                        return false;
                    if( (newM.getAudioPath() == null && ori.getAudioPath() != null) || (newM.getAudioPath() != null && !newM.getAudioPath().equals(ori.getAudioPath())) )
                        return false;
                    if( (newM.getVideoPath() == null && ori.getVideoPath() != null) || (newM.getVideoPath() != null && !newM.getVideoPath().equals(ori.getVideoPath())) )
                        return false;
                }
                else if( ori instanceof RichHeaderDataModel ) {
                    if( !(newM instanceof RichHeaderDataModel) )
                        return false;
                    if( ((RichHeaderDataModel) newM).taken_at_gmt != ((RichHeaderDataModel) ori).taken_at_gmt )
                        return false;
                }
                else if( ori instanceof RichFooterDataModel ) {
                    if( !(newM instanceof RichFooterDataModel) )
                        return false;
                }
            }
            return true;
        }
        else
            return true;
    }
    /**
     * Returns to read mode and redraws the stored moment, not the editor's edited list, with
     * editing off: mode_type is already MODE_READ when the third argument is computed. Custom
     * privacy members come from mPigEditPrivacy, or null when it is unset. Likes and comments are
     * then reloaded into the footer.
     */
    public void rebackToRead() {
        mode_type = MODE_READ;
        refreshBottomMenuMode();

        mRichEV.eventId = mEnterBean.getEventId();
        mRichEV.defaultPrivacy = mEnterBean.getMoment().getPrivacy();
        mRichEV.customPrivacyMembers = mPigEditPrivacy != null ? mPigEditPrivacy.customSelectedMembersId : null;
        mRichEV.relation = mEnterBean.getMoment().relation;

        mRichEV.setData(1
                        , !mEnterBean.isFeed()
                        , mode_type != MODE_READ
                        , mEnterBean.getMoment().taken_at_gmt
                        , mEnterBean.timelineBean != null ? mEnterBean.timelineBean.getBirthdayAgeStr() : null
                        , mEnterBean.getMoment().fields != null ? mEnterBean.getMoment().fields.moments : null);

        loadSocialData(mEnterBean.getSmartLikeAndCmtId());
    }
    /**
     * When the keyboard is open, the recorder is launched after a delay of 300 so the keyboard can
     * close first. Otherwise it is launched at once.
     */
    private void startAudioRecording(){
        if( isKeyboardShown ) {
            hideSoftInput();
            ThreadHelper.postUIThreadDelayed(new DelayedToAudioRecord(this), 300);
        }
        else {
            BlurAudioRecordActivity.launchActivity(this);
        }
    }
    /**
     * Holds the activity through BaseThreadInnerClass and does nothing when getReference returns
     * null by the time it runs.
     */
    private static class DelayedToAudioRecord extends BaseThreadInnerClass<DiaryActivity> {
        public DelayedToAudioRecord(DiaryActivity reference) {
            super(reference);
        }

        @Override
        public void run() {
            if( getReference() == null )
                return;

            getReference().hideSoftInput();
            BlurAudioRecordActivity.launchActivity(getReference());
        }
    }
    private void startVideoRecording(){
        // Request code 8009 matches the onActivityResult branch that reads the recorded file from
        // the "output" extra.
        startActivityForResult(new Intent(this, VideoRecordAcitivity.class), 8009);
    }
    public interface SaveDiaryListener {
        void onDiaryDraftSaved(boolean success);
    }
    /**
     * Only write mode saves drafts. The header privacy is copied to the moment and remembered as
     * the user's last privacy. Text blocks without a valid word are dropped, and the moment
     * content is rebuilt from what remains. Until the diary is sent, real content is stored as the
     * draft and empty content deletes it (reported as false). After sending, it returns true
     * without touching the draft. The work runs on an io thread; the listener is called on the
     * main thread.
     */
    public void saveDraft(SaveDiaryListener listener) {
        if( mode_type != MODE_WRITE )
            return;

        Single.just(listener).map(new Func1<SaveDiaryListener, Boolean>() {
            @Override
            public Boolean call(SaveDiaryListener l) {
                if( mRichEV.getHeaderData() != null && mRichEV.getHeaderData().get(0) != null ) {
                    mEnterBean.getMoment().setPrivacy(mRichEV.getHeaderData().get(0).getPrivacy());
                }

                if( !TextUtils.isEmpty(mEnterBean.getMoment().getPrivacy()) )
                    SharedPreferenceProvider.getInstance().putUserSPString("DIARY_LAST_PRIVACY", mEnterBean.getMoment().getPrivacy());

                List<RichMetaDataModel> newData = mRichEV.getData();
                List<RichMetaDataModel> validData = new ArrayList<>();
                for( int i=0;i<newData.size();i++ ) {
                    // Example: blocks [text with no valid word, image] leave only [image]. The
                    // rebuilt content may then be empty, but the image is not text, so hasContent
                    // becomes true and the draft is kept.
                    if( "text".equals(newData.get(i).type) ) {
                        if( StringUtils.hasValidWord(newData.get(i).content) ) {
                            validData.add(newData.get(i));
                        }
                    }
                    else {
                        validData.add(newData.get(i));
                    }
                }

                mEnterBean.getMoment().content = mEnterBean.getMoment().getRichTextContent(validData);

                boolean hasContent = !TextUtils.isEmpty(mEnterBean.getMoment().content);
                if( !hasContent ) {
                    for( RichMetaDataModel rmdm : validData ) {
                        if( !rmdm.isText() ) {
                            hasContent = true;
                            break;
                        }
                    }
                 }

                if( !mSendedDiary ) {
                    if ( hasContent ) {
                        // The filtered blocks are serialized into fields_str and also kept as the
                        // parsed fields, so the draft store and later reads see the same content.
                        CapsuleServerModel csm = new CapsuleServerModel(validData);
                        String json_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(csm);
                        mEnterBean.getMoment().fields_str = json_str;
                        mEnterBean.getMoment().fields_version = csm.version;
                        mEnterBean.getMoment().fields = csm;

                        mDiaryDraftDBA.addOrUpdateDiaryDraftToDB(mEnterBean.getMoment());
                    }
                    else {//内容空删除草稿
                        // The draft is keyed by the moment's baby id and user id, matching the
                        // lookup in loadDataOnCreate.
                        mDiaryDraftDBA.deleteDiaryDarftInDB(mEnterBean.getMoment().getBabyId(), mEnterBean.getMoment().user_id);
                        return false;
                    }
                }

                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean b) {
                if( listener != null )
                    listener.onDiaryDraftSaved(b);
            }
        });
    }
    /**
     * Edit mode: when nothing is reported changed, a recorded mEditPrivacy that differs from the
     * moment's privacy is still sent on its own before returning to read mode. When something
     * changed, the done button is disabled and a progress dialog opens. The previous task, if any,
     * gets state 400, and a new diary upload task is queued for the editor's blocks. Its
     * completion reaches onTHUploadTaskStateChangedListener. Write mode saves the draft first and
     * opens the upload screen only if there was content.
     */
    private void postDiary() {
        if( mode_type == MODE_EDIT ) {
            saveDiaryChange(new DiaryUpdateModifyListener() {
                @Override
                public void onDiaryUpdated(boolean isModify) {
                    if( !isModify ) {
                        if( mEditPrivacy != null && !mEditPrivacy.equals(mEnterBean.getMoment().getPrivacy()) ) {
                            mEnterBean.getMoment().setPrivacy(mEditPrivacy);
                            NMomentFactory.getInstance().updateMomentPrivateToServer(mEnterBean.getMoment().id, mEnterBean.getMoment().getPrivacy(), mEnterBean.getMoment().visible_for_ids_str, new THDataCallback<NMoment>() {
                                @Override
                                public void dataLoadSuccess(int statusCode, final NMoment nMoment) {
                                    // The server's copy of the moment is stored on a background
                                    // thread. A failed privacy update is not reported.
                                    ThreadHelper.runOnPrimeThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NMomentFactory.getInstance().updateMomentFromServer(nMoment);
                                        }
                                    });
                                }

                                @Override
                                public void dataLoadFail(int statusCode, ServerError error) {

                                }
                            });
                        }

                        rebackToRead();
                    }
                    else {
                        mDoneBtn.setEnabled(false);
                        showResetDiaryDialog();

                        if(mUploadTask != null)
                            mUploadTask.setState(400);

                        List<RichMetaDataModel> data = mRichEV.getData();
                        mUploadTask = new THDiaryUploadTask(data);
                        mUploadTask.addUploadTaskListener(DiaryActivity.this);
                        THUploadTaskManager.getInstance().addDiaryTask(mUploadTask);
                    }
                }
            });
        }
        else {
            saveDraft(new SaveDiaryListener() {
                @Override
                public void onDiaryDraftSaved(boolean success) {
                    if( !success ) {
                        THToast.show(R.string.prompt_content_empty);
                    }
                    else {
                        // Marked as sent before the upload screen opens, so the saveDraft from the
                        // coming onPause leaves the draft alone.
                        mSendedDiary = true;
                        showUploadDialog(false);
                    }
                }
            });
        }
    }
    /**
     * The header supplies the chosen time and privacy. In family-tree mode, the upload settings
     * screen receives mPigEditPrivacy, created empty if unset. Otherwise the post data goes out as
     * a sticky DiaryPostEvent, and the upload screen is started for request 100, whose result and
     * the DiaryUploadedEvent handler both end in the same onActivityResult branch.
     */
    private void showUploadDialog(boolean isEditToReupload) {
        Long takenAt = null;
        if (mRichEV.getHeaderData() != null && mRichEV.getHeaderData().size() > 0) {
            takenAt = mRichEV.getHeaderData().get(0).getTaken_at_gmt();
            mEditPrivacy = mRichEV.getHeaderData().get(0).getPrivacy();
        }

        if( Global.isFamilyTree() ) {
            if( mPigEditPrivacy == null ) {
                mPigEditPrivacy = new PigUploadPermissionActivity.EnterBean();
            }
            UploadSettingActivity.launchActivity(this, new DiaryPostEvent(mEnterBean.getMoment(), mRichEV.getData(), takenAt, mPigEditPrivacy));
        }
        else {
            Intent intent = new Intent(this, UploadDiaryActivity.class);
            EventBus.getDefault().postSticky(new DiaryPostEvent(mEnterBean.getMoment(), mRichEV.getData(), takenAt, mEditPrivacy));
            intent.putExtra("isEditToReupload", isEditToReupload);
            intent.putExtra("action_from", getIntent().getBooleanExtra("action_from", false));
            startActivityForResult(intent, 100);
        }
    }
    /**
     * Required by OnItemSelectedListener; no selection is handled here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    UploadDiaryDialog uploadDialog;
    /**
     * Any previous dialog gets its data cleared with setData(null) before a new one replaces it.
     * This activity acts as the cancel controller, so the dialog's cancel reaches cancelUpload.
     */
    public void showResetDiaryDialog() {
        if( uploadDialog != null ) {
            uploadDialog.setData(null);
        }
        uploadDialog = new UploadDiaryDialog(this);
        uploadDialog.setUploadCancelController(this);
        uploadDialog.setData(mEnterBean.getMoment());
        uploadDialog.show();
    }
    /**
     * Returns true only when a task existed and was deleted. The done button is then re-enabled so
     * the user can post again.
     */
    @Override
    public boolean cancelUpload() {
        if (mUploadTask != null) {
            mUploadTask.deleteTask();
            if (mDoneBtn != null) {
                mDoneBtn.setEnabled(true);
            }
            return true;
        }
        return false;
    }
    @Override
    public void onTHUploadTaskStateChangedListener(String taskId, double progress, int state, String msg) {
        // Completion runs updateTimeCapsule on whatever thread the task manager reports from.
        if( state == THUploadTask.UPLOAD_TASK_STATE_DONE ) {
            updateTimeCapsule();
        }
        else if( state == THUploadTask.UPLOAD_TASK_STATE_UPLOADING ) {
            // Progress is truncated to an int, so 42.7 shows as 42. subscribeOn(mainThread) makes
            // the map, and therefore the dialog update, run on the main thread.
            Single.just((int)progress).map(new Func1<Integer, Object>() {
                @Override
                public Object call(Integer aDouble) {
                    if(uploadDialog != null) {
                        uploadDialog.updateProgress(aDouble);
                    }
                    return null;
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<>());
        }
        else if( state != 400 && state >= 600 && state <= 699 ) {
            mSendedDiary = false;
            THToast.show(R.string.upload_timecapsule_failed);
            hideUploadingDialog();
        }
    }

    /**
     * Posts to the UI thread, so upload callbacks and loader workers can call it directly.
     */
    private void hideUploadingDialog() {
        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(uploadDialog != null)
                    uploadDialog.finishUpload();

                if( mDoneBtn != null ) {
                    mDoneBtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * Applies the edited blocks, and any header time or privacy change, to a clone of the stored
     * moment, then sends it. On success, a moment whose time changed is removed locally and a new
     * event is created from it. The result is stored in the bean and the local store, several
     * refresh events are posted, and the screen returns to read mode on the UI thread. Always
     * returns true.
     */
    private boolean updateTimeCapsule() {
        List<RichMetaDataModel> header_data = mRichEV.getHeaderData();
        boolean isTimeChanged = header_data != null && header_data.size() > 0  && header_data.get(0).taken_at_gmt != mEnterBean.getMoment().getTaken_at_gmt();
        // Family-tree mode applies the whole mPigEditPrivacy selection; otherwise only the
        // mEditPrivacy string is applied.
        boolean isPrivacyChanged = !TextUtils.isEmpty(mEditPrivacy) && !mEditPrivacy.equals(mEnterBean.getMoment().getPrivacy());

        NMoment upMoment = null;
        try {
            // The clone keeps the stored moment unchanged until the server accepts the update. If
            // cloning fails, a fresh NMoment(null) is used instead.
            upMoment = mEnterBean.getMoment().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            upMoment = new NMoment(null);
        }

        if( isTimeChanged ) {
            upMoment.taken_at_gmt = header_data.get(0).taken_at_gmt;
        }
        if( isPrivacyChanged ) {
            if( Global.isFamilyTree() )
                upMoment.setPrivacy(mPigEditPrivacy);
            else
                upMoment.setPrivacy(mEditPrivacy);
        }
        upMoment.fields = new CapsuleServerModel(mRichEV.getData());
        upMoment.resetRichText();

        boolean finalIsTimeChanged = isTimeChanged;
        NMomentFactory.getInstance().updateRichTextToServer(upMoment, new THDataCallback<NMoment>() {
            @Override
            public void dataLoadSuccess(int statusCode, NMoment nMoment) {
                if( finalIsTimeChanged ) {
                    NMomentFactory.getInstance().deleteMoment(nMoment.id);
                    NEventsFactory.getInstance().createEvent(nMoment);
                }

                mEnterBean.setMoment(nMoment);
                NMomentFactory.getInstance().addOrUpdateData(nMoment);
                if( mEnterBean.getEvent() != null )
                    EventBus.getDefault().post(new EventDBEvent(2, mEnterBean.getEvent()));
                EventBus.getDefault().post(new UpdateMomentContentEvent(nMoment));
                EventBus.getDefault().post(new HomeListGetDataDoneEvent(nMoment.getBabyId()));
                Global.saveLastUploadPhotoTime(nMoment.getBabyId());

                hideUploadingDialog();

                THToast.show(R.string.upload_timecapsule_success);
                ThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        rebackToRead();
                    }
                });
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                hideUploadingDialog();
                THToast.show(R.string.prompt_modify_fail);
            }
        });

        return true;
    }
    @Override
    public int onCreateBase() {
        return R.layout.activity_diary;
    }

    /**
     * Same request code that showUploadDialog passes to startActivityForResult.
     */
    final private int RESULT_FROM_UPLOAD_DIALOG = 100;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_FROM_UPLOAD_DIALOG://写日记页面弹出的上传日记界面
                if (resultCode == Activity.RESULT_OK) {
                    // An edited diary returns to read mode, and the home list refreshes for the
                    // moment's baby, or the current baby when there is no moment.
                    if (mode_type == MODE_EDIT) {
                        rebackToRead();
                        EventBus.getDefault().post(new HomeListGetDataDoneEvent(mEnterBean.getMoment() != null ? mEnterBean.getMoment().getBabyId(): BabyProvider.getInstance().getCurrentBabyId()));
                    } else {
                        // A newly written diary records the server's event id, switches to read
                        // mode, asks the home list to jump, returns RESULT_OK to its caller and
                        // closes. The read-mode setup is therefore only briefly visible.
                        if( data != null ) {
                            String event_id = data.getStringExtra("event_id");
                            if( mEnterBean == null )
                                mEnterBean = new DiaryEnterBean(false, false);
                            mEnterBean.eventId = event_id;
                        }

                        initCmtBar();

                        rebackToRead();
                        mRichEV.scrollToTop();

                        EventBus.getDefault().post(new HomeListJumpToEvent(true));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling the upload screen lets saveDraft store the draft again.
                    mSendedDiary = false;
                }
                break;
            case 130:
                if( resultCode == Activity.RESULT_OK ) {
                    try {
                        // Picks up the privacy chosen on the family-tree permission screen and
                        // applies it to the editor and header. A missing sticky bean leads to a
                        // null dereference that the Throwable catch absorbs and logs.
                        mPigEditPrivacy = EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class);
                        mRichEV.defaultPrivacy = mPigEditPrivacy.getPrivacy();
                        mRichEV.customPrivacyMembers = mPigEditPrivacy.customSelectedMembersId;
                        mRichEV.getHeaderData().get(0).setPrivacy(mPigEditPrivacy);
                        mRichEV.recyclerView.getAdapter().notifyDataSetChanged();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 8002:
                // A recorded clip comes back as a path and a duration. The draft is saved right
                // after insertion so the clip survives leaving the screen.
                if( resultCode == Activity.RESULT_OK && data != null ) {
                    String path = data.getStringExtra("path");
                    long duration = data.getLongExtra("duration", 0);
                    insertAudio(path, duration);
                    saveDraft(null);
                }
                break;
            case 8003:
                // Reapplies the current mPigEditPrivacy to the editor and header whatever the
                // result code.
                mRichEV.defaultPrivacy = mPigEditPrivacy.getPrivacy();
                mRichEV.customPrivacyMembers = mPigEditPrivacy.customSelectedMembersId;
                mRichEV.getHeaderData().get(0).setPrivacy(mPigEditPrivacy);
                mRichEV.recyclerView.getAdapter().notifyDataSetChanged();
                break;
            case 8008://从日记的相机选择照片
                // The photo comes from GetContentHelper's last temp file. An empty path ends
                // handling without inserting anything.
                String last = GetContentHelper.getLastTempPic();
                if (TextUtils.isEmpty(last)) {
                    return;
                }
                chooseImage(last);
                break;
            case 8009://直接从日记界面录制视频
                if( data != null ){
                    String path = data.getStringExtra("output");
                    if( !TextUtils.isEmpty(path) ) {
                        // The recorded file is resolved to a content Uri first; without one, the
                        // user sees a failure toast.
                        Uri uri = GetContentHelper.getVideoContentUri(this, path);
                        if( uri != null ) {
                            chooseVideo(uri);
                        }
                        else {
                            THToast.show(R.string.record_failed);
                        }
                    }
                }
                break;
            case 9100:
                if( resultCode == Activity.RESULT_OK && data != null ) {
                    String path = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
                    if( !TextUtils.isEmpty(path) ) {
                        // Videos are preferred through their content Uri. Without one, the path is
                        // used with the width, height and duration extras, the duration converted
                        // from milliseconds to seconds (15300 becomes 15).
                        if( "video".equals(data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE")) ) {
                            Uri uri = GetContentHelper.getVideoContentUri(this, path);
                            if( uri != null ) {
                                chooseVideo(uri);
                            }
                            else {
                                chooseVideo(path, data.getIntExtra("width", 0), data.getIntExtra("height", 0), data.getLongExtra("duration", 0)/1000);
                            }
                        }
                        else {
                            chooseImage(path);
                        }
                    }
                }
                break;
            case 9101:
                if( resultCode == Activity.RESULT_OK ) {
                    // Here a "uri" extra, when present, takes priority for videos. Otherwise the
                    // path is used with the same millisecond-to-second conversion.
                    String path = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
                    if( data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE").equals("video") ) {
                        String uri = data.getStringExtra("uri");
                        if( TextUtils.isEmpty(uri) ) {
                            if( !TextUtils.isEmpty(path) ) {
                                chooseVideo(path,
                                        data.getIntExtra("width", 0),
                                        data.getIntExtra("height", 0),
                                        data.getLongExtra("duration", 0)/1000);
                            }
                        }
                        else {
                            chooseVideo(Uri.parse(uri));
                        }
                    }
                    else if( !TextUtils.isEmpty(path) ) {
                        chooseImage(path);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    /**
     * Missing files are ignored. A duration of zero or less is measured with MediaPlayer in
     * milliseconds, and the player is released on every path. The model stores seconds: 8450 ms
     * becomes 8. If measuring fails, the passed duration is kept.
     */
    private void insertAudio(String path, long duration) {
        if( !FileUtils.isFileExists(path) )
            return;

        if( duration <= 0 ) {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(path);
                mp.prepare();
                duration = mp.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mp.release();
            }
        }
        RichVoiceDataModel richVoiceDataModel = new RichVoiceDataModel(path, duration/1000);
        richVoiceDataModel.baby_id = mEnterBean.getBabyId();
        mRichEV.insertMediaData(richVoiceDataModel);
    }
    @Override
    protected void onDestroy() {
        // Cleanup mirrors setup: the EventBus registration, the upload task listener, the draft
        // store and the keyboard listener.
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if( mUploadTask != null )
            mUploadTask.removeUploadTaskListener(this);

        if( mDiaryDraftDBA != null )
            mDiaryDraftDBA.close();

        KeyboardUtil.recycleKeyboardListener(rootLayout, mLayoutListener);
    }
    /**
     * Opens the taken-at date picker on the date carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FutureLetterWriteShowDateEvent event) {
        showCalendarDialog(event.currentDate);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickCmtsEvent event) {
        mCmtBar.requestFocus4Edit(0);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedOrTimelineLikeAndCmtRefreshEvent event) {
        // In family-tree mode, a likes-only refresh (no comment list) copies the new likes and the
        // current user's like state into the timeline item.
        if( mEnterBean.isFamilyTreeMode() && event.cmts == null ) {
            mEnterBean.getTimelineDiary().setLikes(event.likes);
            mEnterBean.getTimelineDiary().setMyLiked(event.isMeLike);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReplyCmtsEvent event) {
        if( event != null && event.cmt != null ) {
            replaySb(event.cmt);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiaryUploadedEvent event) {
        // Uploads finished elsewhere go through the same handling as the upload screen's result.
        onActivityResult(RESULT_FROM_UPLOAD_DIALOG, event.result, event.intent);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiarySocialLoadedEvent event) {
        // loadSocialData posts this event. A sticky DiaryScrollEvent, if present, is consumed here
        // and triggers a scroll to the end after a delay of 300.
        DiaryScrollEvent stickyEvent = EventBus.getDefault().removeStickyEvent(DiaryScrollEvent.class);
        if( mRichEV != null && stickyEvent != null ) {
            mRichEV.postDelayed(()->{
                mRichEV.scrollToBottom();
            }, 300);
        }
    }
    /**
     * The dialog is built once with the first date passed in; later calls show the same dialog
     * without the new date.
     */
    private void showCalendarDialog(Date currentDate) {
        if (dlgTakenAt == null) {
            Calendar mBirthday = Calendar.getInstance();
            mBirthday.setTime(currentDate);
            dlgTakenAt = new DateSelectDialog(this, R.style.theme_dialog_transparent2, mBirthday, onDateSet, mEnterBean.getBabyId());
        }
        dlgTakenAt.show();
    }

    public int getModeType() {
        return mode_type;
    }

    /**
     * The user's own comments cannot be answered. A stale target is dropped when the bar is empty
     * or no longer shows a reply marker. Tapping the same comment again does nothing. The reply
     * prompt and keyboard appear only when the comment has a relationship label, though the target
     * is recorded either way.
     */
    public void replaySb(CommentModel model) {
        if( model.user_id != UserProvider.getUserId() ) {
            if( TextUtils.isEmpty(mCmtBar.getText()) || !mCmtBar.hasReplySB() )
                replySomeone = null;

            if( replySomeone != null && model.id == replySomeone.id )
                return;

            replySomeone = model;
            String prompt = model.getRelationship();
            if( !TextUtils.isEmpty(prompt) ) {
                mCmtBar.setReplySB(Global.getString(R.string.replyBaby_to, prompt));
                mCmtBar.requestFocus4Edit(0);
            }
        }
    }
    /**
     * Camera permission is asked first, then storage. Denying either closes the screen after a
     * toast.
     */
    private void selectFromCamera(){
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean value, Object... ext) {
                requestPermission(new DataCallback<Boolean>() {
                    @Override
                    public void dataLoadSuccess(Boolean value, Object... ext) {
                        Global.startTakePhotoActivity(DiaryActivity.this);
                    }

                    @Override
                    public void dataLoadFail(Object... ext) {
                        THToast.show(R.string.no_permission_storage_content);
                        finish();
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            }

            @Override
            public void dataLoadFail(Object... ext) {
                THToast.show(R.string.no_permission_camera_content);
                finish();
            }
        }, "android.permission.CAMERA");
    }

    /**
     * Off the main thread, the Uri becomes a BigCircleImage, and a video frame is extracted and
     * moved to a permanent path stored as originPath. The result is null unless both the frame and
     * the video file exist. The draft is saved and the progress dialog hidden even when nothing
     * was inserted.
     */
    private void chooseVideo(Uri photoUri) {
        showDataLoadProgressDialog();
        Single.just(photoUri).map(new Func1<Uri, BigCircleImage>() {
            @Override
            public BigCircleImage call(Uri uri) {
                BigCircleImage bigCircleImage = GetContentHelper.getBigCircleImageFromURI(photoUri);
                if (bigCircleImage != null && !TextUtils.isEmpty(bigCircleImage.video_local_path)) {
                    String videoFrameFilePath = ImageHelper.createVideoFrameFile(bigCircleImage.video_local_path);
                    bigCircleImage.originPath = ImageHelper.moveVideoFrameToForever(bigCircleImage.video_local_path, videoFrameFilePath);
                    if (!FileUtils.isFileExists(bigCircleImage.originPath) || !FileUtils.isFileExists(bigCircleImage.video_local_path)) {
                        return null;
                    }
                    return bigCircleImage;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<BigCircleImage>() {
            @Override
            public void onNext(BigCircleImage bigCircleImage) {
                if (bigCircleImage != null) {
                    RichVideoDataModel modelVideo = new RichVideoDataModel(bigCircleImage.video_local_path, bigCircleImage.originPath);
                    modelVideo.picture_width = bigCircleImage.picture_width;
                    modelVideo.picture_height = bigCircleImage.picture_height;
                    modelVideo.duration = bigCircleImage.duration;
                    mRichEV.insertMediaData(modelVideo);
                }

                saveDraft(null);
                hideProgressDialog();
            }
        });
    }

    /**
     * The file must exist. subscribeOn only picks the thread on which subscription starts, so its
     * position before map still makes the frame extraction run on an io thread. The frame's
     * permanent path is stored in local_res_path_2.
     */
    private void chooseVideo(String path, int width, int height, long duration) {
        if( !FileUtils.isFileExists(path) ) {
            return;
        }

        RichVideoDataModel modelVideo = new RichVideoDataModel(path, null);
        modelVideo.baby_id = mEnterBean.getBabyId();
        modelVideo.picture_width = width;
        modelVideo.picture_height = height;
        modelVideo.duration = duration;

        showDataLoadProgressDialog();
        Single.just(modelVideo).subscribeOn(Schedulers.io()).map(new Func1<RichVideoDataModel, RichVideoDataModel>() {
            @Override
            public RichVideoDataModel call(RichVideoDataModel richVideoDataModel) {
                String videoFrameFilePath = ImageHelper.createVideoFrameFile(richVideoDataModel.local_res_path);
                richVideoDataModel.local_res_path_2 = ImageHelper.moveVideoFrameToForever(richVideoDataModel.local_res_path, videoFrameFilePath);
                return richVideoDataModel;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<RichVideoDataModel>() {
            @Override
            public void onError(Throwable t) {
                hideProgressDialog();
            }

            @Override
            public void onNext(RichVideoDataModel videoDataModel) {
                if( videoDataModel != null ) {
                    mRichEV.insertMediaData(videoDataModel);
                }

                saveDraft(null);
                hideProgressDialog();
            }
        });
    }

    /**
     * Reads the image's oriented width and height and its rotation off the main thread. A missing
     * file yields null, so nothing is inserted and no draft is saved.
     */
    private void chooseImage(String path) {
        showDataLoadProgressDialog();
        Single.just(path).subscribeOn(Schedulers.io()).map(new Func1<String, RichImageDataModel>() {
            @Override
            public RichImageDataModel call(String path) {
                if( FileUtils.isFileExists(path) ) {
                    int[] picSizes = CalendarHelper.getImageSizeOnOritation(path);
                    int orientation = ImageHelper.getImageRotateDegrees(path);
                    RichImageDataModel richImageDataModel = new RichImageDataModel(path, picSizes[0], picSizes[1]);
                    richImageDataModel.baby_id = mEnterBean.getBabyId();
                    richImageDataModel.orientation = orientation;
                    return richImageDataModel;
                }
                else {
                    return null;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<RichImageDataModel>() {
            @Override
            public void onError(Throwable t) {
                hideProgressDialog();
            }

            @Override
            public void onNext(RichImageDataModel imageDataModel) {
                if( imageDataModel != null ) {
                    mRichEV.insertMediaData(imageDataModel);
                    saveDraft(null);
                }

                hideProgressDialog();
            }
        });
    }

    /**
     * An empty id skips loading. The service gets a feed flag only for family-tree feeds. The
     * returned records are split into likes and comments; isMyLike is set by an active like from
     * the current user. For example, [my active like, another user's like, one comment] gives
     * likes_count 2, comments_count 1 and isMyLike true. Failures are ignored.
     */
    private void loadSocialData(String eventID) {
        if( TextUtils.isEmpty(eventID) )
            return;

        BabybookHomeService.loadCmtAndLikesDataFromServerByEventId(eventID, mEnterBean.isFamilyTreeMode() && mEnterBean.isFeed(), new THDataCallback<List<CommentModel>>() {
            @Override
            public void dataLoadSuccess(int statusCode, List<CommentModel> models) {
                if( models != null ) {
                    List likes = new ArrayList<>();
                    List<CommentModel> cmts = new ArrayList<>();
                    boolean isMyLike = false;
                    for( CommentModel m : models ) {
                        if( m.isTypeLike() ) {
                            likes.add(m.createLike());

                            if( m.user_id == UserProvider.getUserId() && m.active )
                                isMyLike = true;
                        }
                        else
                            cmts.add(m);
                    }
                    // Non-feed results are written to the database here, and again on the
                    // background thread below.
                    if (!mEnterBean.isFeed()) {
                        BabybookHomeService.insertLikesDataToDB(likes);
                        BabybookHomeService.insertCmtsDataToDB(cmts);
                    }

                    BabybookHomeService.BabybookLikesModel likeModel = new BabybookHomeService.BabybookLikesModel();
                    likeModel.eventId = eventID;
                    likeModel.list = likes;
                    likeModel.isMeLiked = isMyLike;

                    if( mEnterBean.getEvent() != null ) {
                        mEnterBean.getEvent().likes_count = likes.size();
                        mEnterBean.getEvent().setIsLike(isMyLike);
                        mEnterBean.getEvent().comments_count = cmts.size();
                        // Family feed beans also keep the lists themselves, not just the counts.
                        if( mEnterBean.getEvent() instanceof FamilyFeedsServerBean.FamilyFeedsBean ) {
                            ((FamilyFeedsServerBean.FamilyFeedsBean) mEnterBean.getEvent()).likes = likes;
                            ((FamilyFeedsServerBean.FamilyFeedsBean) mEnterBean.getEvent()).comments = cmts;
                        }
                    }

                    RichFooterDataModel footerDataModel = new RichFooterDataModel();
                    footerDataModel.event_id = eventID;
                    footerDataModel.relation = mEnterBean.getMoment() != null ? mEnterBean.getMoment().relation : null;
                    footerDataModel.cmtsModel = cmts;
                    footerDataModel.mLikeModel = likeModel;
                    footerDataModel.babyName = mEnterBean.getBabyName();
                    footerDataModel.postAt = mEnterBean.getMoment() != null ? mEnterBean.getMoment().taken_at_gmt : 0;
                    // The footer is rebuilt from scratch with the fresh comments, likes, baby name
                    // and post time.
                    mRichEV.refreshFooterView(footerDataModel, 0);

                    EventBus.getDefault().post(new DiarySocialLoadedEvent());

                    if( mEnterBean.isNeedShowKeyboard ) {
                        mRichEV.scrollToBottom();
                    }

                    ThreadHelper.runOnMinorThread(new Runnable() {
                        @Override
                        public void run() {
                            BabybookHomeService.insertLikesDataToDB(likes);
                            BabybookHomeService.insertCmtsDataToDB(cmts);

                            EventBus.getDefault().post(new BabybookHomeListDataSetChangeEvent());
                        }
                    });
                }
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {

            }
        });
    }

    /**
     * Required by OnSetPostTimeListener; a chosen post time is not used here.
     */
    @Override
    public void onTimeDone(Integer eventTypeID, Date timeAt, String placePlace) {

    }

    /**
     * Loaders call finish from worker threads. Off the main looper, the real finish is posted to
     * the UI thread. The statistics event is recorded on every call.
     */
    @Override
    public void finish() {
        if( Looper.myLooper() == Looper.getMainLooper() ) {
            super.finish();
        }
        else {
            runOnUiThread(() -> super.finish());
        }

        THStatisticsUtils.recordEventOnlyToOurServer("timeline_diary_show", null);
    }

    public static void writeDiary(Context context, long babyId, boolean isWriteFromAV) {
        writeDiary(context, babyId, isWriteFromAV, null, null);
    }
    /**
     * A null context or an unknown baby ends the call silently. A baby id of -1 is resolved
     * through the member mapped to the current user id. Babies that need payment get the VIP page
     * instead of the editor. Otherwise a write bean with the shared text and voice clips is posted
     * as sticky before the activity starts.
     */
    public static void writeDiary(Context context, long babyId, boolean isWriteFromAV
                                                , String thirdShareText, List<RichVoiceDataModel> voiceDataModelList) {
        if( context == null )
            return;

        if( babyId == -1 )
            babyId = MemberProvider.getInstance().getBabyIdByMemberId(""+UserProvider.getUserId());

        Baby baby = BabyProvider.getInstance().getBabyById(babyId);
        if( baby == null )
            return;

        if( baby.isNeedMoney() ) {
            VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(context, baby.getId(), "post_diary");
        }
        else {
            // Records which member is the default uploader before the editor opens.
            GlobalData.gDefaultToUploaderMemberId = MemberProvider.getInstance().getMemberIdByBabyId(babyId);

            Intent intent = new Intent(context, DiaryActivity.class);
            DiaryEnterBean enterBean = new DiaryEnterBean(true, isWriteFromAV);
            enterBean.isWriteDiary = true;
            enterBean.setBabyId(babyId);
            if( !TextUtils.isEmpty(thirdShareText) ) {
                enterBean.thirdShareText = thirdShareText;
            }
            if( voiceDataModelList != null && !voiceDataModelList.isEmpty() ) {
                enterBean.voiceDataModelList = voiceDataModelList;
            }
            EventBus.getDefault().postSticky(enterBean);
            context.startActivity(intent);
        }
    }
    private static void reLaunch(Context context, DiaryEnterBean db) {
        Intent intent = new Intent(context, DiaryActivity.class);
        EventBus.getDefault().postSticky(db);
        context.startActivity(intent);
    }
    /**
     * isFromCircle is true here, so the reader opens without edit, more or media controls.
     */
    public static void launchActivityByMomentId(Context context, String momentId) {
        Intent intent = new Intent(context, DiaryActivity.class);
        EventBus.getDefault().postSticky(new DiaryEnterBean(true, null, momentId));
        context.startActivity(intent);
    }
    public static void launchActivityByEventId(Context context, String eventId, boolean isFromCircle) {
        Intent intent = new Intent(context, DiaryActivity.class);
        EventBus.getDefault().postSticky(new DiaryEnterBean(isFromCircle, eventId, null));
        context.startActivity(intent);
    }
    /**
     * Launched for result 326 when the context is an Activity; otherwise started normally.
     */
    public static void launchActivity4FamilyTree(Context context, boolean isFeed, boolean isNeedReloadFromServer, TimelineItemWithDiary data, boolean isNeedShowKeyboard) {
        Intent intent = new Intent(context, DiaryActivity.class);
        EventBus.getDefault().postSticky(new DiaryEnterBean(isFeed, isNeedReloadFromServer, data, isNeedShowKeyboard));

        if( context instanceof Activity )
            ((Activity)context).startActivityForResult(intent, 326);
        else
            context.startActivity(intent);
    }
    public static void launchActivity4Pig2019(Context context, NEvents event, boolean isNeedShowKeyboard) {
        Intent intent = new Intent(context, DiaryActivity.class);
        EventBus.getDefault().postSticky(new DiaryEnterBean(event, isNeedShowKeyboard));

        if( context instanceof Activity )
            ((Activity)context).startActivityForResult(intent, 326);
        else
            context.startActivity(intent);
    }
    /**
     * Launch state carried as a sticky event. Resolution order matters: getEvent prefers the
     * timeline item's data over the events field, and getMoment prefers the event's first moment
     * over the stored moment. A bean that gains an event through setEvent turns into family-tree
     * mode.
     */
    public static class DiaryEnterBean {
        private boolean isFromCircle;
        private boolean isWriteDiary;
        private boolean isWriteFromAV;
        private NMoment moment;
        private String momentId;
        private NEvents events;
        private String eventId;
        private boolean isFeed;
        /**
         * -1 means "not set"; getBabyId then falls back to the event, the moment and finally the
         * current baby.
         */
        private long babyId = -1;
        private TimelineItemWithDiary timelineBean;
        /**
         * Defaults to true; only the family-tree constructor can turn it off.
         */
        private boolean isNeedReloadFromServer = true;
        private boolean isNeedShowKeyboard;
        public String thirdShareText;
        public List<RichVoiceDataModel> voiceDataModelList;
        /**
         * Comment count used while the bean has no event.
         */
        private int tmpCommentCount = 0;

        /**
         * Reader entry by event id or moment id.
         */
        public DiaryEnterBean(boolean isFromCircle, String eventId, String momentId) {
            this.isFromCircle = isFromCircle;
            this.eventId = eventId;
            this.momentId = momentId;
        }
        /**
         * Writer entry; the baby id is set afterwards with setBabyId.
         */
        public DiaryEnterBean(boolean writeDiary, boolean isWriteFromAV) {
            this.isWriteDiary = writeDiary;
            this.isWriteFromAV = isWriteFromAV;
        }
        /**
         * Family-tree entry. The timeline item makes isFamilyTreeMode true and supplies the event.
         */
        public DiaryEnterBean(boolean isFeed, boolean isNeedReloadFromServer, TimelineItemWithDiary data, boolean isNeedShowKeyboard) {
            this.isFeed = isFeed;
            this.isNeedReloadFromServer = isNeedReloadFromServer;
            this.timelineBean = data;
            this.isNeedShowKeyboard = isNeedShowKeyboard;
        }
        /**
         * Entry with a ready event and no timeline item, so isFamilyTreeMode stays false.
         */
        public DiaryEnterBean(NEvents events, boolean isNeedShowKeyboard) {
            this.events = events;
            this.isNeedShowKeyboard = isNeedShowKeyboard;
        }
        public void setBabyId(long babyId) {
            this.babyId = babyId;
        }
        public boolean isWriteDiary(){
            return isWriteDiary;
        }
        public boolean isWriteFromAV() {
            return isWriteFromAV;
        }
        public boolean isFamilyTreeMode(){
            return timelineBean != null;
        }
        public boolean isFeed() {
            return isFeed;
        }
        public boolean isNeedReloadFromServer() {
            return isNeedReloadFromServer;
        }
        public boolean isNeedShowKeyboard() {
            return isNeedShowKeyboard;
        }
        public boolean isFromCircle() {
            return isFromCircle;
        }
        public TimelineItemWithDiary getTimelineDiary() {
            return timelineBean;
        }
        public NEvents getEvent() {
            return getTimelineDiary() != null ? getTimelineDiary().getData() : events;
        }
        /**
         * Order: the event's first moment, then its first cover moment, then the stored moment.
         * When a stored moment exists next to an event and the resolved moment has user_id 0, the
         * user id is filled from the event, cast as a FamilyFeedsBean.
         */
        public NMoment getMoment() {
            NMoment m = moment;
            if( getEvent() != null ) {
                if (getEvent().moments != null && getEvent().moments.size() > 0) {
                    m = getEvent().moments.get(0);
                } else if( getEvent().getCoverMoments() != null && getEvent().getCoverMoments().size() > 0 ) {
                    m = getEvent().getCoverMoments().get(0);
                }
            }
            if( moment != null && m != null && getEvent() != null && m.user_id == 0 ) {
                m.user_id = Long.valueOf(((FamilyFeedsServerBean.FamilyFeedsBean)getEvent()).user_id);
            }
            return m;
        }
        /**
         * Example: a bean from launchActivityByMomentId before loading has babyId -1, no event and
         * no moment, so it falls back to the current baby.
         */
        public long getBabyId() {
            if( babyId != -1 )
                return babyId;
            if( getEvent() != null )
                return getEvent().getBabyId();
            if( getMoment() != null )
                return getMoment().getBabyId();
            return BabyProvider.getInstance().getCurrentBabyId();
        }
        /**
         * In family-tree mode the name comes from the member linked to the baby; otherwise from
         * the baby record.
         */
        public String getBabyName() {
            long babyId = getBabyId();
            if( babyId == -1 )
                return null;

            if( isFamilyTreeMode() ) {
                IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
                return member != null ? member.getMDisplayName() : null;
            }
            else {
                Baby baby = BabyProvider.getInstance().getBabyById(babyId);
                return baby != null ? baby.getDisplayName() : null;
            }
        }
        /**
         * Same split as getBabyName, returning the relationship instead of the name.
         */
        public String getBabyRelation() {
            long babyId = getBabyId();
            if( babyId == -1 )
                return null;

            if( isFamilyTreeMode() ) {
                IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
                return member != null ? member.getMRelationship() : null;
            }
            else {
                Baby baby = BabyProvider.getInstance().getBabyById(babyId);
                return baby != null ? baby.getRelation() : null;
            }
        }
        /**
         * Shows the member avatar in family-tree mode, the baby's circle avatar otherwise, and
         * nothing when neither is found.
         */
        public void showBabyAvatar(ImageView imageView) {
            long babyId = getBabyId();
            if( babyId == -1 )
                return;

            if( isFamilyTreeMode() ) {
                IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
                if( member != null )
                    member.showMemberAvatar(imageView);
            }
            else {
                Baby baby = BabyProvider.getInstance().getBabyById(babyId);
                if( baby != null )
                    ViewHelper.showBabyCircleAvatar(baby, imageView);
            }
        }
        /**
         * Only family feed events have a feed id.
         */
        public String getFeedId() {
            if( getEvent() instanceof FamilyFeedsServerBean.FamilyFeedsBean ) {
                return ((FamilyFeedsServerBean.FamilyFeedsBean) getEvent()).id;
            }
            return null;
        }
        /**
         * Order: the moment's event id when non-empty, then the event's id, then the raw eventId
         * given at construction.
         */
        public String getEventId() {
            return getMoment() != null && !TextUtils.isEmpty(getMoment().getEventId()) ? getMoment().getEventId() : (getEvent() != null ? getEvent().id : eventId);
        }
        public String getFeedLikeAndCmtId() {
            if( getEvent() != null && getEvent() instanceof FamilyFeedsServerBean.FamilyFeedsBean ) {
                return ((FamilyFeedsServerBean.FamilyFeedsBean)getEvent()).user_upload_id;
            }
            return null;
        }
        public String getMomentId() { return momentId; }
        /**
         * Replaces slot 0 of the same list getMoment reads, so getMoment returns the new moment
         * right away. Only when there is no event, or both of its lists are empty, does it go into
         * the moment field.
         */
        public void setMoment(NMoment nMoment) {
            if( getEvent() != null ) {
                if( getEvent().moments != null && getEvent().moments.size() > 0 ) {
                    getEvent().moments.set(0, nMoment);
                }
                else if( getEvent().getCoverMoments() != null && getEvent().getCoverMoments().size() > 0 ) {
                    getEvent().getCoverMoments().set(0, nMoment);
                }
                else
                    moment = nMoment;
            }
            else
                moment = nMoment;
        }
        /**
         * An existing event is updated in place through change(). Otherwise the event is wrapped
         * in a new timeline item, which makes isFamilyTreeMode true from then on.
         */
        public void setEvent(NEvents nEvents) {
            if( getEvent() != null )
                getEvent().change(nEvents);
            else
                timelineBean = new TimelineItemWithDiary(nEvents);
        }
        /**
         * Feeds use the feed id to load and the user_upload_id for likes and comments. Other
         * entries use the event id for both.
         */
        public String getSmartEventId() {
            return isFeed() ? getFeedId() : getEventId();
        }
        public String getSmartLikeAndCmtId() {
            return isFeed() ? getFeedLikeAndCmtId() : getEventId();
        }
        /**
         * When the event has an uploader id, it decides through a string comparison with the
         * current user id. Otherwise the first moment's user id decides, and without an event the
         * stored moment decides.
         */
        public boolean isCreateByMyself(){
            NEvents event = getEvent();
            if( event != null ) {
                if( !TextUtils.isEmpty(getEvent().uploader_id) )
                    return getEvent().uploader_id.equals(""+ UserProvider.getUserId());
                else if( getEvent().moments != null )
                    return getEvent().moments.get(0).user_id == UserProvider.getUserId();
            }

            if( moment != null )
                return moment.isCreateByMyself();

            return false;
        }
        /**
         * With an uploader id, the uploader's member record decides. Otherwise the first moment
         * decides: it must not be an admin post, and the user must be its author, a manager, or
         * allowed to edit. Without an event, the stored moment's author decides, through the
         * member record in family-tree mode.
         */
        public boolean isAdmin() {
            NEvents event = getEvent();
            if( event != null ) {
                if( !TextUtils.isEmpty(getEvent().uploader_id) ) {
                    IMember member = MemberProvider.getInstance().getMemberById(getEvent().uploader_id);
                    return member != null && member.isAdmin();
                } else if( getEvent().moments != null && !getEvent().moments.isEmpty() ) {
                    long userID = getEvent().moments.get(0).user_id;
                    long babyID = getEvent().moments.get(0).getBabyId();
                    boolean isMe = userID == UserProvider.getUserId();

                    if( getEvent().moments != null && !getEvent().moments.isEmpty() ) {
                        return !getEvent().moments.get(0).isTimehutAdminPost()
                                && (isMe || getEvent().moments.get(0).isUserManager() || getEvent().moments.get(0).canEditByUser());
                    }
                    else {
                        if (Global.isFamilyTree()) {
                            IMember member = MemberProvider.getInstance().getMemberByBabyId(babyID);
                            return isMe || (member != null && member.isAdmin() && !member.isOnlyCanView());
                        } else {
                            return isMe;
                        }
                    }
                }
            }

            if( moment != null ) {
                if (Global.isFamilyTree()) {
                    IMember member = MemberProvider.getInstance().getMemberById(moment.user_id+"");
                    return member != null && member.isAdmin();
                } else {
                    return moment.user_id == UserProvider.getUserId();
                }
            }

            return false;
        }
        public int getCommentCount() {
            return getEvent() != null ? getEvent().comments_count : tmpCommentCount;
        }
        /**
         * Keeps the count on the event when there is one, so the comment-bar send path and later
         * database update see the same number.
         */
        public void commentCountAddOne() {
            if( getEvent() != null )
                getEvent().comments_count++;
            else
                tmpCommentCount++;
        }
    }
}
