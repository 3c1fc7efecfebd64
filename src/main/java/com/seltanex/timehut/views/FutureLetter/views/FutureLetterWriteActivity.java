/*
 * Runs the screen where a time capsule letter is written or edited. A rich editor holds the
 * content, dialogs set the reveal date and reveal case, and a spinner sets privacy. Snapshots
 * taken in loadData later decide two things: whether leaving should offer a draft save, and
 * whether an edit needs a server update. New letters are saved as drafts through the presenter and
 * sent by launching LetterUploadActivity, while letters already on the server are patched with
 * postUpdate or republished. Media pickers return through onActivityResult and become editor
 * models on an IO thread before insertion on the main thread.
 */
package com.seltanex.timehut.views.FutureLetter.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.helper.CalendarHelper;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.helper.LocationHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.VideoHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.timehut.repository.server.model.CapsuleServerModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.uploader.beans.THDiaryUploadTask;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.DeleteTCDraftEvent;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.timehut.views.FutureLetter.contracts.FutureLetterWriteContract;
import com.seltanex.timehut.views.FutureLetter.presenters.FutureLetterWritePresenter;
import com.seltanex.timehut.views.diary.model.BigCircleImage;
import com.seltanex.timehut.views.letter.upload.LetterUploadActivity;
import com.seltanex.timehut.views.timecaps.TimeCapsuleUtils;
import com.seltanex.timehut.views.timecaps.bean.TimecapEntity;
import com.seltanex.timehut.views.timecaps.event.TimecapModifyEvent;
import com.seltanex.timehut.views.timecaps.event.TimecapNewEvent;
import com.seltanex.timehut.views.timecaps.widget.CompleteReceiverInfoDialog;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.timehut.widgets.ConfirmInsuranceDialog;
import com.seltanex.timehut.widgets.CustomTimeCapsuleTypeDialog;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.FutureDateSelectDialog;
import com.seltanex.timehut.widgets.RichEditor.RichEditorView;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichImageDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.widgets.adapter.PrivacyAdapter;
import com.seltanex.timehut.widgets.audioRecord.BlurAudioRecordActivity;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.BaseThreadInnerClass;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One instance serves as the contract view, the upload dialog's cancel controller, the custom type
 * dialog listener, the upload task listener and the privacy spinner listener, so all of these
 * callbacks read and write the same mTimeCapsule.
 */
public class FutureLetterWriteActivity extends FutureLetterBaseActivity implements FutureLetterWriteContract.View,
        UploadNewLetterDialog.UploadCancelController, CustomTimeCapsuleTypeDialog.OnCustomTimecapsuleTypeClickListener,
        ITHUploadTaskListener, AdapterView.OnItemSelectedListener {
    @BindView(R.id.future_letter_privacyBtn)
    Spinner mPrivacyBtn;
    @BindView(R.id.futuer_letter_write_root)
    ViewGroup mRootView;

    /**
     * Assigned only through setPresenter; the presenter built in initActivityBaseView is not kept
     * anywhere else in this class.
     */
    FutureLetterWriteContract.Presenter mPresenter;

    private Baby mBaby;
    /**
     * dlgSendTime is built once and reused, while customTimeDialog is rebuilt on every
     * showCustomDateDialog call.
     */
    private DateSelectDialog dlgSendTime;
    private DateSelectDialog customTimeDialog;
    private CustomTimeCapsuleTypeDialog customTimeCapsuleDialog;
    private FutureDateSelectDialog birthdaySelectDialog;
    private TextView btnSaveDraft;
    private THDiaryUploadTask mUploadTask;
    private UploadNewLetterDialog uploadLetterDialog;
    private PrivacyAdapter mPrivacyAdapter;

    /**
     * Kept so onDestroy can hand the same listener back to KeyboardUtil for removal from
     * mRootView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Written by the keyboard callback registered in initActivityBaseView; startAudioRecording
     * reads it to decide whether to delay launching the recorder.
     */
    private boolean isKeyboardShown;

    private String inputRevealCase;

    /**
     * These four are set once at the end of loadData and are not refreshed after a successful
     * postUpdate, so comparisons always run against the values present when the screen opened.
     */
    private String orgRevealCase;
    private Date orgRevealOn;
    private String orgMailTo;
    private String orgPrivacy;

    /**
     * True when the capsule already exists on the server (isLocal false); it switches back
     * handling, the action bar layout and the upload-done path to update mode.
     */
    boolean isEditMode = false;

    /**
     * Routes clicks from the action bar's custom text views into the same switch used by the
     * butterknife buttons, so the textView, textView1 and textView2 ids are handled there.
     */
    View.OnClickListener menuListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    /**
     * Set once a new letter has been created on the server; onBackPressed then goes through
     * cancelView instead of offering a draft save.
     */
    boolean hasUploaded = false;

    @Override
    protected boolean onCreateNewTimeCapsule() {
        // A new capsule takes its mail type and title from entity only when hasType is set and
        // entity is present; otherwise both are blank strings. Returning true reports that a
        // capsule was created.
        if(hasType && entity!=null) {
            mTimeCapsule = TimeCapsuleFactory.createNewTimeCapsule(entity.mail_type, entity.title);
        }
        else {
            mTimeCapsule = TimeCapsuleFactory.createNewTimeCapsule("", "");
        }
        return true;
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_future_letter_write;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initActivityBaseView() {
        // Registration is paired with the unregister in onDestroy; onEvent depends on it to close
        // the screen after an upload.
        EventBus.getDefault().register(this);
        if(Global.isFamilyTree())
            getActionbarBase().setTitle("");
        else
            getActionbarBase().setTitle(ResourceUtils.getString(R.string.letter_to, BabyProvider.getInstance().getCurrentBaby().getDisplayName()));
        getActionbarBase().setElevation(0f);

        // The return value is discarded; mPresenter is only filled when setPresenter is called.
        new FutureLetterWritePresenter(this);
        richEditorView.recyclerView.addOnScrollListener(scrollListener);
        // Every editor change re-evaluates the draft button, but only when the two-button menu
        // exists; the other menu layouts leave btnSaveDraft null.
        richEditorView.setRichEditorListener(() -> {
            if(btnSaveDraft != null)
                checkNull();
        });
        // The keyboard is not opened automatically for insurance letters, nor when no capsule was
        // created.
        richEditorView.autoShowKeyboard = !(mTimeCapsule == null || mTimeCapsule.isInsurance());

        mLayoutListener = KeyboardUtil.setKeyboardListerToView(this, mRootView, (isShow, keyboardHeight) -> FutureLetterWriteActivity.this.isKeyboardShown = isShow);

        // A local insurance letter also cannot be left with the back key (see onBackPressed), so
        // the up arrow is hidden to match.
        if((mTimeCapsule != null && mTimeCapsule.isInsurance() && mTimeCapsule.isLocal)) {
            getActionbarBase().setDisplayHomeAsUpEnabled(false);
        }

    }

    /**
     * Picks the pronoun placed into the editor hint from the recipients. It keeps the generic form
     * unless there is exactly one recipient; that recipient being the user gives the self form.
     * Otherwise an empty gender gives cap_it, "male" or "boy" gives behim, and "female" or "girl"
     * gives beher. Any other gender string, such as "other", leaves the generic cap_them.
     */
    private void refreshEditHint() {
        if(mTimeCapsule != null) {
            String hint = ResourceUtils.getString(R.string.cap_them);
            if (mTimeCapsule.to_members != null && mTimeCapsule.to_members.size() == 1) {
                IMember member = mTimeCapsule.to_members.get(0);
                if (member.isMyself()) {
                    hint = ResourceUtils.getString(R.string.relation_self);
                } else {
                    String gender = member.getMGender();
                    if (TextUtils.isEmpty(gender)) {
                        hint = ResourceUtils.getString(R.string.cap_it);
                    }
                    if ("male".equals(gender) || "boy".equals(gender)) {
                        hint = ResourceUtils.getString(R.string.behim);
                    }
                    if ("female".equals(gender) || "girl".equals(gender)) {
                        hint = ResourceUtils.getString(R.string.beher);
                    }
                }
            }
            // editHint is a static field, so the value is shared by every RichEditorView instance,
            // not just this screen's editor.
            RichEditorView.editHint = ResourceUtils.getString(R.string.letter_write_guide_tip, hint);
        }
    }

    /**
     * Baseline of the last saved draft. onBackPressed compares the current content and reveal age
     * against it to decide whether to offer a save.
     */
    private String mLastSaveContent;
    private int mLastSaveAge;

    @Override
    protected void loadData() {
        // Must run before super.loadData and the menu are built, since both the header and
        // onCreateOptionsMenu branch on the capsule state.
        isEditMode = mTimeCapsule != null && !mTimeCapsule.isLocal;
        mBaby = BabyProvider.getInstance().getCurrentBaby();

        refreshEditHint();

        super.loadData();

        // An age passed as "day" sets the reveal date relative to the birthday: a value of 18
        // gives the baby's birthday plus 18 years. Zero or the -1 default stores the age but
        // leaves reveal_on untouched.
        if(getIntent().hasExtra("day")) {
            mTimeCapsule.reveal_age = getIntent().getIntExtra("day", -1);
            if(mTimeCapsule.reveal_age > 0) {
                mTimeCapsule.reveal_on = DateHelper.addYears(mBaby.getBirthday(), mTimeCapsule.reveal_age);
            }
        }else if(getIntent().hasExtra("key_name")) {
            inputRevealCase = getIntent().getStringExtra("type");
            mTimeCapsule.reveal_case = getIntent().getStringExtra("key_name");
        }
        // The baseline is taken after the intent extras are applied, so an age or case supplied by
        // the caller does not by itself trigger the save prompt on back.
        mLastSaveContent = mTimeCapsule.content_str;
        mLastSaveAge = mTimeCapsule.reveal_age;

        refreshTakenAt();

        // The adapter is scoped to the current baby's id. The spinner starts on the capsule's
        // stored privacy, and the listener is attached after setSelection.
        mPrivacyAdapter = new PrivacyAdapter(new long[]{BabyProvider.getInstance().getCurrentBabyId()}, false, true);
        mPrivacyAdapter.setShowCustomArrow(false);
        mPrivacyAdapter.setShowIcon(true);
        mPrivacyAdapter.setTextSize(14);
        mPrivacyAdapter.initData();
        mPrivacyBtn.setAdapter(mPrivacyAdapter);
        mPrivacyBtn.setSelection(mPrivacyAdapter.getPositionByPrivacy(mTimeCapsule.privacy));
        mPrivacyBtn.setOnItemSelectedListener(this);

        //保存原始数据，用于比较数据是否被改变
        orgRevealCase = mTimeCapsule.reveal_case;
        orgRevealOn = mTimeCapsule.reveal_on;
        orgMailTo = mTimeCapsule.mail_to;
        orgPrivacy = mTimeCapsule.privacy;
    }


    /**
     * Chooses one of three action bar layouts. Insurance letters get a single Save that publishes.
     * Server letters get a single Send that goes through updateMail. Local drafts get Save Draft
     * (textView1) and Send (textView2).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if(mTimeCapsule != null && mTimeCapsule.isInsurance()) {
            menuInflater.inflate(R.menu.actionbar_menu_tv, menu);

            MenuItem menuItem = menu.findItem(R.id.textView);
            TextView textView = (TextView) menuItem.getActionView();
            textView.setText(R.string.btn_save);
            textView.setOnClickListener(menuListener);

            // Cleared so the editor listener and checkNull are skipped for layouts without a draft
            // button.
            btnSaveDraft = null;
        } else if(mTimeCapsule != null && !mTimeCapsule.isLocal){
            menuInflater.inflate(R.menu.actionbar_menu_tv, menu);

            MenuItem menuItem = menu.findItem(R.id.textView);
            TextView textView = (TextView) menuItem.getActionView();
            textView.setText(R.string.btn_send);
            textView.setOnClickListener(menuListener);
            btnSaveDraft = null;
        } else {
            menuInflater.inflate(R.menu.actionbar_menu_two_tvs, menu);

            MenuItem menuItem = menu.findItem(R.id.textView1);
            btnSaveDraft = (TextView) menuItem.getActionView();
            btnSaveDraft.setOnClickListener(menuListener);
            // Sets the draft button's initial enabled state from the current content before the
            // user types anything.
            checkNull();

            MenuItem menuItem2 = menu.findItem(R.id.textView2);
            TextView textView = (TextView) menuItem2.getActionView();
            textView.setText(R.string.btn_send);
            textView.setOnClickListener(menuListener);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dragging the editor list closes the keyboard; settling or idle states do nothing.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                hideSoftInput();
        }
    };

    @Override
    public void setPresenter(FutureLetterWriteContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Any earlier dialog is detached from this controller first, so a stale dialog can no longer
     * cancel the upload through this activity.
     */
    public void showUploadDialog(){
        if(uploadLetterDialog != null)
            uploadLetterDialog.setUploadCancelController(null);
        uploadLetterDialog = new UploadNewLetterDialog(this);
        uploadLetterDialog.setUploadCancelController(this);
        uploadLetterDialog.setTimeCapsule(mTimeCapsule);
        uploadLetterDialog.show();
    }

    /**
     * Returns true only when an upload task exists to delete; with no task the dialog is told
     * nothing was cancelled.
     */
    @Override
    public boolean cancelUpload() {
        if(mUploadTask != null){
            mUploadTask.deleteTask();
            return true;
        }
        return false;
    }

    /**
     * Besides closing the screen, it posts TimecapNewEvent so other screens can reload their
     * capsule lists.
     */
    @Override
    public void cancelView() {
        finish();
        EventBus.getDefault().post(new TimecapNewEvent());
    }

    /**
     * Done leads to onTimeCapsuleUploadDone, uploading forwards progress, and failure shows a
     * toast and closes the dialog. Other status values are ignored.
     */
    @Override
    public void onTHUploadTaskStateChangedListener(String taskId, double progress, int status, String responseStr) {
        // 200 完成，300 进度更新，600-699 失败
        if(status == THUploadTask.UPLOAD_TASK_STATE_DONE) {
            onTimeCapsuleUploadDone();
        }
        else if(status == THUploadTask.UPLOAD_TASK_STATE_UPLOADING) {
            // The progress is truncated to an int before reaching the dialog, so 42.9 shows as 42.
            Single.just((int)progress)
                    .map(new Func1<Integer, Object>() {
                        @Override
                        public Object call(Integer integer) {
                            if(uploadLetterDialog != null)
                                uploadLetterDialog.updateProgress(integer);
                            return null;
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<>());
        }
        else if(status >= 600 && status <= 699) {
            // The dismiss is posted to the UI thread because this callback may arrive on the
            // uploader's thread.
            THToast.show(R.string.upload_timecapsule_failed);
            ThreadHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if(uploadLetterDialog != null)
                        uploadLetterDialog.dismiss();
                }
            });
        }
    }

    /**
     * In edit mode the finished upload only needs the server patch from postUpdate. A new letter
     * is instead stamped with location and seal data and then created on the server.
     */
    private void onTimeCapsuleUploadDone() {
        if(isEditMode) {
            hideProgressDialog();

            mTimeCapsule.processSomeData();
            postUpdate();
        }
        else {
            // The presenter's location wins; the last known location is only used when it is
            // empty. Coordinates always come from LocationHelper.
            String location = mPresenter.getLocation();
            if(TextUtils.isEmpty(location))
                location = LocationHelper.getLastLocation();
            mTimeCapsule.location = location;
            mTimeCapsule.lat = LocationHelper.getLocationLat();
            mTimeCapsule.lng = LocationHelper.getLocationLng();
            mTimeCapsule.should_seal = true;

            // processSomeData and the server create run on an IO thread; the result is handled on
            // the main thread. A null result means the create failed.
            Single.just(mTimeCapsule).map(new Func1<TimeCapsule, TimeCapsule>() {
                @Override
                public TimeCapsule call(TimeCapsule timeCapsule) {
                    mTimeCapsule.processSomeData();
                    return TimeCapsuleServerFactory.createTimeCapsuleToServer(mTimeCapsule);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<TimeCapsule>() {
                        @Override
                        public void onNext(TimeCapsule timeCapsule) {
                            if(timeCapsule != null){
                                // The server copy gets the local type so that the saved record
                                // keeps it.
                                timeCapsule.type = mTimeCapsule.type;
                                // The local draft row is deleted and announced before the server
                                // copy is saved, so list screens drop the draft and then add the
                                // posted capsule.
                                TimeCapsuleDBA.getInstance().deleteTimeCapsule(mTimeCapsule.id, false);
                                EventBus.getDefault().post(new DeleteTCDraftEvent(mTimeCapsule));
                                TimeCapsuleFactory.saveTimeCapsule(timeCapsule);
                                // This activity is itself subscribed to PostTimeCapsuleEvent, so
                                // posting it also sets RESULT_OK and finishes this screen through
                                // onEvent.
                                EventBus.getDefault().post(new PostTimeCapsuleEvent(timeCapsule));
                                THToast.show(R.string.upload_timecapsule_success);
                                uploadLetterDialog.finishUpload(true);
                                setResult(RESULT_OK);
                                hasUploaded = true;
                            }
                            else{
                                THToast.show(R.string.upload_timecapsule_failed);
                                uploadLetterDialog.finishUpload(false);
                            }
                        }
                    });
        }
    }

    private void refreshTakenAt() {
        refreshHeaderView();
    }

    /**
     * The dialog is created on first use with the given date. Later calls reuse it and ignore the
     * new date, so it reopens on the user's last choice.
     */
    @Override
    public void showDateDialog(Date date) {
        hideSoftInput();
        if(dlgSendTime == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            dlgSendTime = new DateSelectDialog(this, R.style.theme_dialog_transparent2, calendar, onDateSet, "user_custom", System.currentTimeMillis(), new String[0]);
        }
        dlgSendTime.show();
    }

    /**
     * Copies the chosen date from dlgSendTime into reveal_on and rebuilds the header. The dialog
     * is dismissed even when no capsule exists.
     */
    private View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mTimeCapsule != null){
                mTimeCapsule.reveal_on = dlgSendTime.getDateSelected();
                refreshTakenAt();
            }
            dlgSendTime.dismiss();
        }
    };

    /**
     * The hint is refreshed before the header is rebuilt, so a recipient change shows up in the
     * editor hint in the same pass.
     */
    @Override
    public void refreshHeaderView() {
        refreshEditHint();
        super.refreshHeaderView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //因为recycle有显示头部原因，重写以后直接调用父类的。
        super.refreshHeaderView();
    }

    /**
     * Also reached from menuListener for the action bar ids. The keyboard is hidden before any
     * branch, and nothing happens without a capsule.
     */
    @OnClick({R.id.future_letter_photoBtn,
            R.id.future_letter_audioBtn,
            R.id.future_letter_videoBtn})
    void onViewClick(View v){
        hideSoftInput();
        if(mTimeCapsule == null)
            return;

        switch (v.getId()){
            case R.id.future_letter_photoBtn:
                SinglePhotoSelectActivity.launchActivity(this, true, 1, "letter_photo");
                break;
            case R.id.future_letter_audioBtn:
                requestRecordPermission(new AppCompatBaseActivity.RequestPermissionListener() {
                    @Override
                    public void requestPermissionSuccess(int request_type) {
                        startAudioRecording();
                    }

                    @Override
                    public void requestPermissionFail(int request_type) {
                        THToast.show(R.string.no_permission_record_content);
                    }

                    @Override
                    public void requestPermissionNeverAskAgain(int request_type) {
                        openRequestPermissionActivity(request_type);
                    }
                });
                break;
            case R.id.future_letter_videoBtn:
                SinglePhotoSelectActivity.launchActivity(this, true, 2, "letter_video");
                break;
            // The single-button menu id serves two layouts: insurance letters publish directly,
            // server letters first check whether anything changed.
            case R.id.textView:
                if(mTimeCapsule != null && mTimeCapsule.isInsurance())
                    publishTimecapsule();
                else
                    updateMail();
                break;
            case R.id.textView1:
                THStatisticsUtils.recordEvent(null, "letter_new_edit_save_draft");
                saveDraft();
                break;
            case R.id.textView2:
                publishTimecapsule();
                break;
            default:
                break;
        }
    }

    /**
     * Decides what a Send on a server letter does. Unchanged content with unchanged properties
     * just closes the screen. Unchanged content with changed reveal case, date, recipient or
     * privacy sends a light update. Changed content goes through the full publish flow.
     */
    private void updateMail() {
        //判断内容是否有改变以及判断其他非内容的数据是否有改变
        Single.just(richEditorView.getData())
                .map(new Func1<List<RichMetaDataModel>, Boolean>() {
                    @Override
                    public Boolean call(List<RichMetaDataModel> list) {
                        // Content counts as unchanged when nothing was saved and the editor is
                        // empty. It also counts as unchanged when the serialized editor data
                        // matches the last saved content_str.
                        return (TextUtils.isEmpty(mLastSaveContent) && list.size() == 0)
                                || StringHelper.equal(mLastSaveContent,
                                        TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(new CapsuleServerModel(list))
                                );
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Boolean isContentEqual) {
                        // The wait dialog cannot be cancelled, so the user cannot leave while
                        // postUpdate is in flight; both postUpdate callbacks hide it.
                        if(isContentEqual){
                            if(TimeCapsuleUtils.isPropertyModified(orgRevealCase, orgRevealOn, orgMailTo, orgPrivacy, mTimeCapsule)){
                                showWaitingUncancelDialog();
                                postUpdate();
                            }
                            else
                                finish();
                        }
                        else
                            publishTimecapsule();
                    }
                });
    }

    /**
     * Sends only the editable fields: reveal date, reveal case, recipient, content and privacy. On
     * success the screen closes and TimecapModifyEvent tells other screens to refresh.
     */
    private void postUpdate(){
        TimeCapsuleServerFactory.updateRevealOn(
                mTimeCapsule.id,
                mTimeCapsule.reveal_on,
                mTimeCapsule.reveal_case,
                mTimeCapsule.mail_to,
                mTimeCapsule.content_str,
                mTimeCapsule.privacy,
                new THDataCallback<TimeCapsule>() {

                    @Override
                    public void dataLoadSuccess(int movedCount, TimeCapsule timeCapsule) {
                        hideProgressDialog();
                        finish();
                        EventBus.getDefault().post(new TimecapModifyEvent());
                    }

                    // On failure the screen stays open with the user's changes, so Send can be
                    // tried again.
                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        THToast.show(R.string.prompt_modify_fail);
                        hideProgressDialog();
                    }
                }
        );
    }

    /**
     * Checks run in a fixed order: empty content, then an epoch reveal date, then insurance or
     * recipient rules. The first failing check shows its toast and stops.
     */
    private void publishTimecapsule() {
        if(isTCNullContent()){
            THToast.show(R.string.prompt_content_empty);
            return;
        }

        // A reveal date of epoch zero is what launchForMember sets by default, so such a letter
        // cannot be sent until a real date is chosen. A null reveal_on passes this check.
        if(mTimeCapsule.reveal_on != null && mTimeCapsule.reveal_on.getTime() == 0){
            THToast.show(R.string.letter_time_empty);
            return;
        }

        if(mTimeCapsule.isInsurance()) {
            THStatisticsUtils.recordEvent(null, "letter_insurance_save");
            // An insurance letter whose amountFull is false stops at the confirm dialog and does
            // not reach LetterUploadActivity from here.
            if(!mTimeCapsule.amountFull){
                ConfirmInsuranceDialog dialog = new ConfirmInsuranceDialog(getContext(), mTimeCapsule);
                dialog.show();
                return;
            }
        }
        else {
            THStatisticsUtils.recordEvent(null, "letter_new_edit_send");
            if (mTimeCapsule.to_members == null || mTimeCapsule.to_members.isEmpty()) {
                THToast.show(R.string.letter_consignee_empty);
                return;
            }

            // The draft is saved before handing off to LetterUploadActivity, with no listener, so
            // no toast or progress change follows.
            mPresenter.saveDraft(mTimeCapsule, null);
        }

        // Insurance letters reach this point without a recipient check or draft save.
        LetterUploadActivity.launchActivity(this, mTimeCapsule);
    }

    /**
     * Resets the label to "save to draft", undoing the "saved" state set by recordLastDraft. The
     * button is disabled and greyed out while the content is empty.
     */
    private void checkNull() {
        btnSaveDraft.setText(R.string.save_to_draft);
        if(isTCNullContent()){
            btnSaveDraft.setEnabled(false);
            btnSaveDraft.setTextColor(ResourceUtils.getColorResource(R.color.hint));
        }
        else{
            btnSaveDraft.setEnabled(true);
            btnSaveDraft.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
        }
    }

    /**
     * The listener shows a toast, keeps the screen open and hides the progress dialog opened just
     * before.
     */
    private void saveDraft() {
        if(isTCNullContent()) {
            THToast.show(R.string.prompt_content_empty);
            return;
        }

        showDataLoadProgressDialog();
        mPresenter.saveDraft(mTimeCapsule, new DraftListener(true, false, true));
    }

    /**
     * Moves the back-press baseline to the saved capsule, so leaving right after a save does not
     * prompt again. The button stays disabled until the next editor change runs checkNull.
     */
    private void recordLastDraft(TimeCapsule timeCapsule){
        if(timeCapsule == null)
            return;
        mLastSaveContent = timeCapsule.content_str;
        mLastSaveAge = timeCapsule.reveal_age;

        btnSaveDraft.setText(R.string.saved);
        btnSaveDraft.setEnabled(false);
        btnSaveDraft.setTextColor(ResourceUtils.getColorResource(R.color.hint));
    }

    private long startRecordAudio;

    /**
     * With the keyboard up, the recorder is launched 300 ms later from a posted task, after the
     * keyboard has had time to close.
     */
    private void startAudioRecording() {
        if(isKeyboardShown){
            hideSoftInput();
            ThreadHelper.postUIThreadDelayed(new DelayedToAudioRecord(this), 300);
        }else
            BlurAudioRecordActivity.launchActivity(this);
    }

    /**
     * Runs the delayed launch through a reference holder rather than an inner class; if
     * getReference returns null, nothing is launched.
     */
    private static class DelayedToAudioRecord extends BaseThreadInnerClass<FutureLetterWriteActivity> {

        public DelayedToAudioRecord(FutureLetterWriteActivity ref) {
            super(ref);
        }

        @Override
        public void run() {
            FutureLetterWriteActivity ref = getReference();
            if(ref == null)
                return;

            ref.hideSoftInput();
            BlurAudioRecordActivity.launchActivity(ref);
        }
    }

    /**
     * Handles three request codes. Codes 9100 and 9101 return without calling super, while 8002
     * and every other code fall through to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isOK = (resultCode == RESULT_OK);
        switch (requestCode){
            case 8002:
                if(isOK && data != null){
                    String audioPath = data.getStringExtra("path");
                    long duration = data.getLongExtra("duration", 0);
                    if(!TextUtils.isEmpty(audioPath)){
                        // Integer division truncates the duration: a value of 4500 becomes 4.
                        RichVoiceDataModel model = new RichVoiceDataModel(audioPath, duration / 1000);
                        richEditorView.insertMediaData(model);
                    }
                }
                break;
            // Missing or empty paths end the handling silently. Any type other than "video",
            // including none, is treated as an image.
            case 9100:
                if(isOK && data != null){
                    String path = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
                    if(TextUtils.isEmpty(path))
                        return;

                    String type = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE");
                    if("video".equals(type)){
                        chooseVideo(path,
                                data.getIntExtra("width", 0),
                                data.getIntExtra("height", 0),
                                data.getLongExtra("duration", 0)/1000);
                    }else
                        chooseImage(path);
                }
                return;
            // A "uri" extra takes priority for videos and goes through the Uri-based chooseVideo;
            // otherwise the plain path is used when present.
            case 9101:
                if(isOK){
                    String path = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
                    String type = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE");
                    if(type.equals("video")) {
                        String uri = data.getStringExtra("uri");
                        if (TextUtils.isEmpty(uri)) {
                            if(!TextUtils.isEmpty(path)) {
                                chooseVideo(path,
                                        data.getIntExtra("width", 0),
                                        data.getIntExtra("height", 0),
                                        data.getLongExtra("duration", 0)/1000);
                            }
                        } else{
                            chooseVideo(Uri.parse(uri));
                        }
                    } else {
                        if(!TextUtils.isEmpty(path))
                            chooseImage(path);
                    }
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCustomModeCancel() {

    }

    /**
     * Applied when the receiver dialog finishes: the three reveal fields are overwritten together
     * and the header is rebuilt to show them.
     */
    public CompleteReceiverInfoDialog.OnSetReceiverListener onSetReceiverListener = new CompleteReceiverInfoDialog.OnSetReceiverListener() {
        @Override
        public void onSetDone(String reveal_case, Date reveal_on, String mail_to) {
            mTimeCapsule.reveal_case = reveal_case;
            mTimeCapsule.reveal_on = reveal_on;
            mTimeCapsule.mail_to = mail_to;

            refreshHeaderView();
        }
    };

    /**
     * Only the capsule's privacy changes here; orgPrivacy keeps the opening value so updateMail
     * can detect the change.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(mTimeCapsule == null)
            return;

        // The privacy is read only when the spinner's tag is unset or differs from the selected
        // position.
        if(mPrivacyBtn.getTag() == null || ((int) mPrivacyBtn.getTag()) != position){
            String privacy = mPrivacyAdapter.getPrivacy(mPrivacyBtn.getSelectedItemPosition());
            mTimeCapsule.privacy = privacy;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The three flags let one callback serve both the explicit draft save (toast, stay, hide
     * progress) and the back-press save (toast, finish, no progress dialog to hide).
     */
    private class DraftListener implements FutureLetterWriteContract.FutureLetterWriteSaveToDraftListener {
        private boolean needShowToast;
        private boolean needFinish;
        private boolean needHideProgressDialog;

        public DraftListener(boolean needShowToast, boolean needFinish, boolean needHideProgressDialog) {
            this.needShowToast = needShowToast;
            this.needFinish = needFinish;
            this.needHideProgressDialog = needHideProgressDialog;
        }

        @Override
        public void onFutureLetterWriteSaveToDraftDone(TimeCapsule savedTimeCapsule) {
            if(savedTimeCapsule != null){
                recordLastDraft(savedTimeCapsule);
                if(needShowToast)
                    THToast.show(R.string.saveDraftSuccess);
                if(needFinish)
                    FutureLetterWriteActivity.super.onBackPressed();
                EventBus.getDefault().post(new TimecapNewEvent());
            }
            else if(needShowToast)
                THToast.show(R.string.saveDraftFail);

            // Runs on both success and failure, so a failed save does not leave the progress
            // dialog on screen.
            if(needHideProgressDialog)
                hideProgressDialog();
        }
    }

    /**
     * The checks run in order: a local insurance letter cannot be left, empty content leaves at
     * once, an uploaded letter goes through cancelView, and edit mode leaves without a prompt. A
     * local draft prompts only when its reveal age or content differs from the last save.
     */
    @Override
    public void onBackPressed() {
        if(mTimeCapsule != null && mTimeCapsule.isInsurance() && mTimeCapsule.isLocal)
            return;

        if(isTCNullContent())
            super.onBackPressed();
        else if(hasUploaded) {
            cancelView();
        }
        else if(isEditMode) {
            super.onBackPressed();
        }
        //送达年龄或内容跟上次保存的草稿不相同才提示保存草稿
        else {
            mTimeCapsule.processSomeData();
            // Example: a draft saved with reveal_age 18 and then given a custom date has
            // reveal_age -1, so the prompt appears even with unchanged text.
            if (mTimeCapsule != null && (mLastSaveAge != mTimeCapsule.reveal_age ||  !StringHelper.equal(mLastSaveContent, mTimeCapsule.content_str)) ) {
                SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Yes saves the draft and finishes through the superclass once the save
                        // reports back.
                        mPresenter.saveDraft(mTimeCapsule, new DraftListener(true, true, false));
                    }
                });
                dialog.setDefMsgContent(Global.getString(R.string.noSaveToDraft));
                dialog.setTitle(Global.getString(R.string.saveDialogTitle));
                dialog.setConfirmContent(Global.getString(R.string.yes));
                dialog.setCancelContent(Global.getString(R.string.no));
                dialog.setCancelable(true);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No leaves without saving.
                        FutureLetterWriteActivity.super.onBackPressed();
                    }
                });

                dialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Undoes the registrations made in initActivityBaseView, and also clears LocationHelper's
     * listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper.clearListener();
        EventBus.getDefault().unregister(this);
        KeyboardUtil.recycleKeyboardListener(mRootView, mLayoutListener);
    }

    /**
     * Content counts as empty when any link to the moments list is null, or when the only moment
     * is text with an empty body. A list with zero moments, or any other single moment, counts as
     * content.
     */
    private boolean isTCNullContent() {
        if(mTimeCapsule == null || mTimeCapsule.content == null || mTimeCapsule.content.moments == null)
            return true;

        if(mTimeCapsule.content.moments.size() == 1) {
            RichMetaDataModel model = mTimeCapsule.content.moments.get(0);
            return (model.isText() && TextUtils.isEmpty(model.content));
        }
        else
            return false;
    }

    /**
     * The birthday dialog reports through onDateSet.
     */
    @Override
    public void onShowFutureBirthday() {
        if(mBaby == null)
            return;

        birthdaySelectDialog = new FutureDateSelectDialog(this, R.style.theme_dialog_transparent2, onDateSet, mBaby.id);
        // The reveal case is set to "birthday" when the dialog opens, not when a date is
        // confirmed.
        mTimeCapsule.reveal_case = "birthday";
        birthdaySelectDialog.show();
    }

    /**
     * The custom date picker's end bound is one year from the current time.
     */
    @Override
    public void onCustomDateClicked(Date presetDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        showCustomDateDialog(presetDate, calendar.getTimeInMillis());
    }

    /**
     * Called by the custom type dialog. The date replaces reveal_on, and reveal_age becomes -1 to
     * mark the date as not derived from an age. An empty mailTo clears the reveal case to null.
     */
    @Override
    public void onCustomDateSelected(int type, String mailTo, Date revealOn) {
        if(customTimeCapsuleDialog != null)
            customTimeCapsuleDialog.dismiss();
        mTimeCapsule.setRevealOn(revealOn);
        mTimeCapsule.reveal_age = -1;
        if(!TextUtils.isEmpty(mailTo))
            mTimeCapsule.setRevealCase(mailTo);
        else
            mTimeCapsule.setRevealCase(null);
        refreshTakenAt();
    }

    /**
     * The picker starts on the preset date, or on now when none is given. When the baby's birthday
     * is known, the latest selectable time is the birthday plus 100 years.
     */
    private void showCustomDateDialog(Date presetDate, long endYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(presetDate == null?new Date():presetDate);
        customTimeDialog = new DateSelectDialog(this, R.style.theme_dialog_transparent2, calendar, onCustomDialogListener, "user_custom", endYear, new String[0]);
        if(mBaby != null){
            Date birthDate = mBaby.getBirthday();
            if(birthDate != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(birthDate);
                cal.add(Calendar.YEAR, 100);
                customTimeDialog.setMaxTime(cal.getTimeInMillis());
            }
        }
        customTimeDialog.show();
    }

    /**
     * The same picker serves two callers. While the custom type dialog is showing, the date is
     * only handed back to it. Otherwise it is applied straight to the capsule, with the age reset
     * and the reveal case cleared.
     */
    private View.OnClickListener onCustomDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(customTimeCapsuleDialog != null && customTimeCapsuleDialog.isShowing()){
                Date setDate = customTimeDialog.getDateSelected();
                customTimeCapsuleDialog.setCustomDate(setDate);
            }
            else {
                mTimeCapsule.setRevealOn(customTimeDialog.getDateSelected());
                mTimeCapsule.reveal_age = -1;
                mTimeCapsule.setRevealCase(null);
                refreshTakenAt();
            }

            customTimeDialog.dismiss();
        }
    };

    /**
     * Fired by the upload-done path of this activity as well as by any other poster, and closes
     * the screen with RESULT_OK in either case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PostTimeCapsuleEvent event) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The entity travels as a sticky EventBus event, not as an intent extra. Activity callers
     * start with request code 321 and get a result; other contexts start without one.
     */
    public static void launchActivity(Context context, TimecapEntity entity) {
        Intent intent = new Intent(context, FutureLetterWriteActivity.class);
        if(entity != null) {
            EventBus.getDefault().postSticky(entity);
        }

        intent.putExtra("extra_boolean", true);
        if(context instanceof Activity)
            ((Activity) context).startActivityForResult(intent , 321);
        else
            context.startActivity(intent);
    }

    /**
     * The capsule is posted as a sticky event with its id in the intent, and the publish type goes
     * under "type".
     */
    public static void launchEditActivity(Context context, TimeCapsule timeCapsule, String puhlishType) {
        Intent intent = new Intent(context, FutureLetterWriteActivity.class);
        if(timeCapsule != null) {
            EventBus.getDefault().postSticky(timeCapsule);
            intent.putExtra("id", timeCapsule.getId());
        }

        intent.putExtra("type", puhlishType);
        if(context instanceof Activity)
            ((Activity) context).startActivityForResult(intent , 321);
        else
            context.startActivity(intent);
    }

    /**
     * Builds a new capsule addressed to one member before launching. A null member launches
     * nothing.
     */
    public static void launchForMember(Context context, IMember mMember) {
        if(mMember == null)
            return;

        TimeCapsule timeCapsule = TimeCapsuleFactory.createNewTimeCapsule();
        timeCapsule.to_members = new ArrayList<>();
        timeCapsule.to_members.add(mMember);
        //默认送达时间为不限
        timeCapsule.reveal_on = new Date(0);

        Intent intent = new Intent(context, FutureLetterWriteActivity.class);
        EventBus.getDefault().postSticky(timeCapsule);

        intent.putExtra("id", timeCapsule.getId());
        if(context instanceof Activity)
            ((Activity) context).startActivityForResult(intent , 321);
        else
            context.startActivity(intent);
    }

    /**
     * The member list is copied into a new list, the capsule is flagged as insurance, and its
     * content is generated before the sticky post.
     */
    public static void launchForInsurance(Context context, List<IMember> mMembers){
        TimeCapsule timeCapsule = TimeCapsuleFactory.createNewTimeCapsule();
        timeCapsule.to_members = new ArrayList<>(mMembers);
        timeCapsule.insurance = true;

        timeCapsule.generateInsuranceContent();

        Intent intent = new Intent(context, FutureLetterWriteActivity.class);
        EventBus.getDefault().postSticky(timeCapsule);

        intent.putExtra("id", timeCapsule.getId());
        if(context instanceof Activity)
            ((Activity) context).startActivityForResult(intent , 321);
        else
            context.startActivity(intent);
    }

    /**
     * The file check, size and rotation reads run on an IO thread. A missing file yields null, so
     * nothing is inserted, but the progress dialog is still hidden.
     */
    private void chooseImage(String albumPath){
        showDataLoadProgressDialog();

        Single.just(albumPath)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, RichImageDataModel>() {
                    @Override
                    public RichImageDataModel call(String path) {
                        // sizes[0] and sizes[1] become the model's first and second size
                        // arguments, and the rotation in degrees is stored separately as
                        // orientation.
                        if (FileUtils.isFileExists(path)) {
                            int[] sizes = CalendarHelper.getImageSizeOnOritation(path);
                            int orientation = ImageHelper.getImageRotateDegrees(path);
                            RichImageDataModel model = new RichImageDataModel(
                                    path,
                                    sizes[0],
                                    sizes[1]
                            );
                            model.orientation = orientation;
                            return model;
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<RichImageDataModel>(){
                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onNext(RichImageDataModel richImageDataModel) {
                        if(richImageDataModel != null)
                            richEditorView.insertMediaData(richImageDataModel);
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Resolves the Uri to a local video, then creates a cover frame and moves it to a lasting
     * location.
     */
    private void chooseVideo(Uri photoUri) {
        showDataLoadProgressDialog();
        Single.just(photoUri)
                .map(new Func1<Uri, BigCircleImage>() {
                    @Override
                    public BigCircleImage call(Uri uri) {
                        BigCircleImage model = GetContentHelper.getBigCircleImageFromURI(photoUri);
                        if (model != null && !TextUtils.isEmpty(model.video_local_path)) {
                            // 生成视频的封面图，保存到SD卡上
                            String video_img_path = ImageHelper.createVideoFrameFile(model.video_local_path);
                            video_img_path = ImageHelper.moveVideoFrameToForever(model.video_local_path, video_img_path);
                            model.originPath = video_img_path;
                            // The model is returned only when both the cover image and the video
                            // file exist; otherwise null, and nothing is inserted.
                            if (FileUtils.isFileExists(model.originPath) && FileUtils.isFileExists(model.video_local_path)) {
                                return model;
                            }
                        }

                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<BigCircleImage>(){
                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onNext(BigCircleImage bigCircleImage) {
                        if(bigCircleImage != null){
                            RichVideoDataModel model = new RichVideoDataModel(bigCircleImage.video_local_path, bigCircleImage.originPath);
                            model.picture_width = bigCircleImage.picture_width;
                            model.picture_height = bigCircleImage.picture_height;
                            model.duration = bigCircleImage.duration;
                            richEditorView.insertMediaData(model);
                        }
                        hideProgressDialog();
                    }
                });
    }

    /**
     * A missing file returns before the progress dialog opens, so no dialog is left showing.
     */
    private void chooseVideo(String videoPath, int width, int height, long duration) {
        if(!FileUtils.isFileExists(videoPath))
            return;

        RichVideoDataModel model = new RichVideoDataModel(videoPath, null);
        model.picture_width = width;
        model.picture_height = height;
        model.duration = duration;
        showDataLoadProgressDialog();
        Single.just(model)
                .subscribeOn(Schedulers.io())
                .map(new Func1<RichVideoDataModel, RichVideoDataModel>() {
                    @Override
                    public RichVideoDataModel call(RichVideoDataModel model) {
                        // Only the fields that arrived as zero are probed from the file: with
                        // width 0 and height 720, only the width comes from VideoHelper.
                        if(model.picture_width == 0 || model.picture_height == 0 || model.duration == 0){
                            VideoHelper.VideoInfoBean bean = VideoHelper.getVideoInfo(model.local_res_path);
                            if(model.picture_width == 0){
                                model.picture_width = bean.videoWidth;
                            }

                            if(model.picture_height == 0){
                                model.picture_height = bean.videoHeight;
                            }

                            if(model.duration == 0){
                                model.duration = bean.videoDuration;
                            }
                        }

                        // A cover frame is generated from the video and moved to a lasting
                        // location; its path is stored as the model's second resource path.
                        String localPath = ImageHelper.createVideoFrameFile(model.local_res_path);
                        localPath = ImageHelper.moveVideoFrameToForever(model.local_res_path, localPath);
                        model.local_res_path_2 = localPath;
                        return model;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<RichVideoDataModel>(){
                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onNext(RichVideoDataModel richVideoDataModel) {
                        if(richVideoDataModel != null)
                            richEditorView.insertMediaData(richVideoDataModel);
                        hideProgressDialog();
                    }
                });
    }
}
