/*
 * Uploads one diary moment handed over as a sticky EventBus event, shows its progress and reports
 * the outcome to the caller. A THDiaryUploadTask is queued with this activity as its listener, and
 * onTHUploadTaskStateChangedListener turns the task's states into one of three screen states that
 * refreshState draws. On completion uploadDiaryDone creates the moment on the server, updates
 * local stores, deletes the draft, copies the diary to other members, then shows the done state,
 * which finishes after one second. finish posts resultEvent in addition to the normal activity
 * result, so setResultEvent has to run before finish for the event to carry the outcome.
 */
package com.seltanex.timehut.views.diary;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.repository.db.dba.DiaryDraftDBA;
import com.seltanex.timehut.uploader.beans.THDiaryUploadTask;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.timehut.views.diary.events.DiaryPostEvent;
import com.seltanex.timehut.views.diary.events.DiaryUploadedEvent;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.THHorizontalProgressBar;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UploadDiaryActivity extends ActivityBase implements ITHUploadTaskListener{
    @BindView(R.id.upload_diary_dialog_pb)
    THHorizontalProgressBar mPV;
    @BindView(R.id.upload_diary_dialog_stateTitleTV)
    TextView                mTitleTV;
    @BindView(R.id.upload_diary_dialog_stateTipsTV)
    TextView                        mTipsTV;
    @BindView(R.id.upload_diary_dialog_icon)
    ImageView                mStateIconIV;
    @BindView(R.id.upload_diary_dialog_icon2)
    ImageView                mStateIcon2IV;
    @BindView(R.id.upload_diary_dialog_done_icon)
    ImageView                mStateDoneIV;

    @BindView(R.id.upload_diary_dialog_btn1)
    TextView                mBtn1;
    @BindView(R.id.upload_diary_dialog_doneBtn)
    TextView                mDoneBtn;

    /**
     * The state codes are only compared for equality, and mCurrentState starts at
     * STATE_POST_DIARYING.
     */
    private final int STATE_POST_DIARYING = 10;
    private final int STATE_POST_DONE = 20;
    private final int STATE_POST_DIARY_ERROR = 30;
    /**
     * Filled in the listener's error branch and shown under the error title.
     */
    private String mErrorState;
    private int mCurrentState = STATE_POST_DIARYING;
    private THDiaryUploadTask mUploadTask;
    /**
     * Null when no sticky DiaryPostEvent was posted before launch, which loadDataOnCreate treats
     * as a failed upload.
     */
    public DiaryPostEvent enterBean;
    /**
     * Maps each copy task's random id to its cloned moment, so the copy task's callback can find
     * the moment to create on the server.
     */
    private HashMap<String, NMoment> copyMoments;
    /**
     * Written by setResultEvent and posted by finish, so listeners get the same code and intent as
     * setResult.
     */
    DiaryUploadedEvent resultEvent = new DiaryUploadedEvent();
    /**
     * Time of the last back press during posting, used for the two-second double-press cancel.
     */
    private long pressBackTime;

    @BindView(R.id.v_line_1) View vLine1;
    @BindView(R.id.v_line_2) View vLine2;
    @BindView(R.id.v_line_3) View vLine3;
    @BindView(R.id.v_line_4) View vLine4;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event stops a later screen from picking up the same post request.
        enterBean = EventBus.getDefault().removeStickyEvent(DiaryPostEvent.class);
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        setStatusBarColor(R.color.white);
        // The list order is the order in which startPostAnim fades the lines in.
        animViews = Arrays.asList(vLine1, vLine2, vLine3, vLine4);
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a moment there is nothing to upload, so the screen cancels at once and finish
        // still posts the cancelled result event.
        if(enterBean == null || enterBean.moment == null) {
            THToast.show(R.string.upload_failed_and_reback);
            setResultEvent(RESULT_CANCELED);
            finish();
        }else {
            // The posting UI is drawn before the task is queued, so early progress callbacks find
            // the views already set up.
            refreshState();
            startToPostDiary();
        }
    }

    private void refreshState() {
        switch (mCurrentState) {
            case STATE_POST_DIARYING:
                mStateIconIV.setImageResource(R.drawable.icon_upload_diary);
                mStateDoneIV.setVisibility(View.GONE);
                // Progress starts at 10, the same floor refreshUploadingProcess applies to small
                // percentages.
                mPV.setProgress(10);
                mPV.setVisibility(View.VISIBLE);
                mPV.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.horizontal_pb_diary));

                mTitleTV.setText(R.string.diary_saving);
                mTitleTV.setTextColor(ResourceUtils.getColorResource(R.color.orange_ffb62d));

                mBtn1.setVisibility(View.GONE);
                mDoneBtn.setText(R.string.post_done);
                // The done button is hidden but keeps its space while the diary is being posted.
                setBtnEnable(mDoneBtn, false);

                startPostAnim(0);

                break;
            case STATE_POST_DONE:
                // Both animations stop before the final values are set, so their update listeners
                // cannot overwrite the full bar or the line alphas.
                stopPostAnim();

                stopSecondAnim();

                mStateDoneIV.setVisibility(View.VISIBLE);
                mPV.setProgress(100);
                mPV.setSecondaryProgress(100);

                mTitleTV.setText(R.string.diary_saved);
                mTitleTV.setTextColor(ResourceUtils.getColorResource(R.color.orange_ffb62d));

                mBtn1.setVisibility(View.GONE);
                mDoneBtn.setText(R.string.post_done);
                setBtnEnable(mDoneBtn, false);
                // The done state stays on screen for one second, then the result is set and the
                // screen closes on the main thread.
                Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if(enterBean.moment != null && !TextUtils.isEmpty(enterBean.moment.event_id)) {
                            Intent intent=new Intent();
                            intent.putExtra("event_id", enterBean.moment.event_id);
                            setResultEvent(RESULT_OK, intent);
                        }else
                            setResultEvent(RESULT_OK);
                        finish();
                    }
                });
                break;
            case STATE_POST_DIARY_ERROR:
                stopPostAnim();
                stopSecondAnim();

                mStateDoneIV.setVisibility(View.GONE);

                // For example, the title reads "<error text>:" then "[500] timeout" on the next
                // line.
                mTitleTV.setText(Global.getString(R.string.diary_saved_error) + ":\n" + mErrorState);
                mTitleTV.setTextColor(ResourceUtils.getColorResource(R.color.orange_ffb62d));

                mBtn1.setText(R.string.post_retry);
                mBtn1.setVisibility(View.VISIBLE);
                mDoneBtn.setText(R.string.post_cancel);
                // In the error state the first button becomes Retry and the done button becomes an
                // enabled Cancel.
                setBtnEnable(mDoneBtn, true);
                break;
            default:
        }
    }

    /**
     * Queues a new upload for enterBean.moment, and any earlier task is replaced first.
     */
    private void startToPostDiary() {
        // mark the previous task as failed before starting a new one
        if(mUploadTask != null)
            mUploadTask.setState(400);

        mUploadTask = new THDiaryUploadTask(enterBean.moment);
        // The "action_from" boolean extra defaults to false when the launching intent lacks it.
        mUploadTask.quickUpload4Statistics = this.getIntent().getBooleanExtra("action_from", false);
        // Registering the listener routes the task's progress, completion and errors into
        // onTHUploadTaskStateChangedListener.
        mUploadTask.addUploadTaskListener(this);
        THUploadTaskManager.getInstance().addDiaryTask(mUploadTask);
    }

    /**
     * Posts a clone of the diary for each chosen member whose baby differs from the original
     * moment's, each through its own upload task. Nothing is copied when toMembers is null or
     * holds at most one member.
     */
    private void copyDiaryToOthers() {
        if(enterBean.toMembers == null || enterBean.toMembers.size() <= 1)
            return;

        long baby_id = enterBean.moment.baby_id;
        copyMoments = new HashMap<>();
        for (int i = 0; i < enterBean.toMembers.size(); i++) {
            IMember member = enterBean.toMembers.get(i);
            // The member that owns the original moment is skipped because that moment is already
            // posted.
            if (member != null && member.getBabyId() != baby_id) {
                NMoment targeM = null;
                try {
                    targeM = enterBean.moment.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // A failed clone ends the whole loop, so the members after it get no copy.
                if(targeM == null)
                    return;

                targeM.baby_id = member.getBabyId();
                // Picture, audio and video entries of the copy are moved to the target baby and
                // marked local.
                for (RichMetaDataModel model:
                        targeM.fields.moments) {
                    if(model.isPicture() || model.isAudio() || model.isVideo()) {
                        model.baby_id = targeM.baby_id;
                        model.isLocal = true;
                    }
                }
                THDiaryUploadTask uT = new THDiaryUploadTask(targeM);
                // A random id keeps each copy's entry in copyMoments apart from the others.
                uT.id = UUID.randomUUID().toString();
                uT.quickUpload4Statistics = UploadDiaryActivity.this.getIntent().getBooleanExtra("action_from", false);
                copyMoments.put(uT.id, targeM);
                THUploadTask task = uT.createTask(new ITHUploadTaskListener() {
                    @Override
                    public void onTHUploadTaskStateChangedListener(String id, double percent, int state, String message) {
                        // 200: upload completed
                        if (state == 200) {
                            NMoment copyTarget = copyMoments.get(id);
                            if (copyTarget == null)
                                return;
                            // As in uploadDiaryDone, fields_str is rebuilt from fields before the
                            // copy is created on the server, with type forced to rich_text.
                            copyTarget.fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(copyTarget.fields);
                            try {
                                copyTarget.type = "rich_text";
                                NMoment result = NMomentFactory.getInstance().createMomentToServer(copyTarget);
                                NEventsFactory.getInstance().createEvent(result);
                                NMomentFactory.getInstance().addOrUpdateData(result);
                                Global.saveLastUploadPhotoTime(result.getBabyId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // Each copy task is run directly and is not queued through THUploadTaskManager.
                task.run();
            }
        }
    }

    /**
     * Holds the current step's animator so stopPostAnim can cancel it. toStopAnim ends the chain
     * at the next step end.
     */
    ValueAnimator animator;
    List<View> animViews;
    boolean toStopAnim = false;
    /**
     * Fades animViews[index] from 0 to 1 over 600 ms, then chains to the next index. After the
     * last line, all lines are hidden and the cycle restarts at 0, so with four lines one cycle
     * takes 2400 ms.
     */
    public void startPostAnim(final int index) {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(600);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            animViews.get(index).setAlpha(f);
        });
        animator.addListener(new THAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animViews.get(index).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!toStopAnim) {
                    if(index < animViews.size() -1){
                        startPostAnim(index+1);
                    }else{
                        for (View view : animViews) {
                            view.setVisibility(View.INVISIBLE);
                        }
                        startPostAnim(0);
                    }
                }
            }

            // Cancelling leaves every line fully visible, which the done and error states rely on.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                for (View view : animViews) {
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(1.0f);
                }
            }
        });

        animator.start();
    }

    private void stopPostAnim() {
        // The flag is set before cancel because a cancelled ValueAnimator also calls
        // onAnimationEnd, which would otherwise start the next step.
        toStopAnim = true;
        if(animator != null)
            animator.cancel();
    }

    ValueAnimator pbAnim;
    boolean toStopProgressAnim = false;
    /**
     * Sweeps the secondary progress from 0 up to the current primary progress over 800 ms. Each
     * repeat re-reads the primary value, so the sweep follows upload progress.
     */
    public void startSecondAnim() {
        pbAnim = ValueAnimator.ofInt(0, mPV.getProgress());
        pbAnim.setDuration(800);
        pbAnim.addUpdateListener(animation -> mPV.setSecondaryProgress((int) animation.getAnimatedValue()));
        pbAnim.addListener(new THAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!toStopProgressAnim) {
                    pbAnim.setIntValues(0, mPV.getProgress());
                    animation.start();
                }
            }
        });

        pbAnim.start();
    }

    private void stopSecondAnim() {
        // As in stopPostAnim, the flag must be set before cancel so the end callback does not
        // restart the sweep.
        toStopProgressAnim = true;
        if(pbAnim != null)
            pbAnim.cancel();
    }

    /**
     * Percentages under 10 are raised to 10, so 3 shows as "…10%" and 57 as "…57%". Returns early
     * when the views are already unbound.
     */
    private void refreshUploadingProcess(int process) {
        if(mTitleTV == null)
            return;
        mPV.setProgress(process < 10 ? 10 : process);
        // The title text changes only while posting, so a late progress callback cannot overwrite
        // the done or error title.
        if(mCurrentState == STATE_POST_DIARYING) {
            mTitleTV.setText(Global.getString(R.string.diary_saving) + (process < 10 ? 10 : process) + "%");
            mTitleTV.setTextColor(ResourceUtils.getColorResource(R.color.orange_ffb62d));
        }
    }

    /**
     * INVISIBLE, not GONE, keeps the button's layout space when it is disabled.
     */
    private void setBtnEnable(TextView target, boolean be) {
        target.setEnabled(be);
        target.setVisibility(be ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick({R.id.upload_diary_dialog_btn1, R.id.upload_diary_dialog_doneBtn})
    void onViewClick(View v) {
        switch (v.getId()){
            case R.id.upload_diary_dialog_btn1:
                // Retry only acts from the error state. It resets the UI and queues a fresh task.
                if(mCurrentState == STATE_POST_DIARY_ERROR){
                    mCurrentState = STATE_POST_DIARYING;
                    refreshState();

                    startToPostDiary();
                }
                break;
            case R.id.upload_diary_dialog_doneBtn:
                // While posting, tapping done hides the tips and keeps the button hidden and
                // disabled.
                if(mCurrentState == STATE_POST_DIARYING) {
                    mTipsTV.setVisibility(View.INVISIBLE);
                    mBtn1.setVisibility(View.GONE);
                    mDoneBtn.setText(R.string.post_done);
                    setBtnEnable(mDoneBtn, false);
                }else if(mCurrentState == STATE_POST_DONE){
                    finish();
                }else if(mCurrentState == STATE_POST_DIARY_ERROR){
                    uploadDiaryCancel();
                }
                break;
        }
    }

    /**
     * Deletes the current task, if any, then sets a cancelled result before finish posts it.
     */
    public void uploadDiaryCancel() {
        if(mUploadTask != null) {
            mUploadTask.deleteTask();
        }
        setResultEvent(RESULT_CANCELED);
        finish();
    }

    @Override
    public int onCreateBase() {
        return R.layout.upload_diary_activity;
    }

    public void setResultEvent(int result) {
        setResultEvent(result, null);
    }

    /**
     * The activity result and resultEvent are kept identical, and data may be null.
     */
    public void setResultEvent(int result, Intent data) {
        if(data == null) {
            setResult(result);
        }else{
            setResult(result, data);
        }
        resultEvent.result = result;
        resultEvent.intent = data;
    }

    @Override
    public void finish() {
        // The result event is posted after the activity has started finishing.
        super.finish();
        EventBus.getDefault().post(resultEvent);
    }

    /**
     * Runs when the task reports done, and does nothing unless the moment is still local. The
     * moment is created on the server with privacy taken from mFamilyPrivacy or mPrivacy. A null
     * result, whether from an exception or the factory, leads to uploadDiaryFail.
     */
    public void uploadDiaryDone() {
        if(!enterBean.moment.isLocal)
            return;

        enterBean.moment.fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(enterBean.moment.fields);
        NMoment result = null;
        try {
            enterBean.moment.type = "rich_text";
            if(Global.isFamilyTree()){
                enterBean.moment.setPrivacy(enterBean.mFamilyPrivacy);
            }else {
                enterBean.moment.setPrivacy(enterBean.mPrivacy);
            }
            result = NMomentFactory.getInstance().createMomentToServer(enterBean.moment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(result != null){
            NEventsFactory.getInstance().createEvent(result);
            NMomentFactory.getInstance().addOrUpdateData(result);
            // The original object gets the server id before enterBean.moment is replaced by the
            // server's copy.
            enterBean.moment.id = result.id;
            enterBean.moment = result;

            // The ids are captured as finals for the draft cleanup, which runs off this thread.
            final Long babyId = enterBean.moment.getBabyId();
            final Long userId = enterBean.moment.user_id;
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    DiaryDraftDBA draf = new DiaryDraftDBA(TimeHutApplication.getInstance());
                    draf.deleteDiaryDarftInDB(babyId, userId);
                    Global.saveLastUploadPhotoTime(babyId);
                    draf.close();
                }
            });

            // The result is set here so it is in place even if the screen closes before the
            // done-state timer sets it again.
            if(enterBean.moment != null && !TextUtils.isEmpty(enterBean.moment.event_id)) {
                Intent intent=new Intent();
                intent.putExtra("event_id", enterBean.moment.event_id);
                setResultEvent(RESULT_OK, intent);
            }else
                setResultEvent(RESULT_OK);

            // Copies are made before the done state is shown, so the one-second close timer starts
            // only after copyDiaryToOthers returns.
            copyDiaryToOthers();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCurrentState = STATE_POST_DONE;
                    refreshState();
                }
            });
        }else{
            uploadDiaryFail();
        }
    }

    /**
     * Reached from the listener's error branch and from uploadDiaryDone when server creation
     * fails. The state change is posted to the UI thread.
     */
    public void uploadDiaryFail() {
        setResultEvent(RESULT_CANCELED);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCurrentState = STATE_POST_DIARY_ERROR;
                refreshState();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops later task callbacks from reaching this destroyed activity.
        if(mUploadTask != null){
            mUploadTask.removeUploadTaskListener(this);
            mUploadTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While posting, the first back press shows a prompt. A second press within 2000 ms
        // cancels, so presses at t and t+1500 cancel, while t+2500 prompts again.
        if(mCurrentState == STATE_POST_DIARYING) {
            if (System.currentTimeMillis() - pressBackTime < 2000) {
                uploadDiaryCancel();
            } else {
                THToast.show(R.string.prompt_cancel_upload_letter);
                pressBackTime = System.currentTimeMillis();
            }
        }else if(mCurrentState == STATE_POST_DONE) {
            // In the done state back acts like tapping done. In the error state the default back
            // runs, and finish posts the cancelled result set by uploadDiaryFail.
            mDoneBtn.performClick();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTHUploadTaskStateChangedListener(String id, double percent, int state, String message) {
        switch (state) {
            // progress update
            case THUploadTask.UPLOAD_TASK_STATE_UPLOADING:
                // The cast truncates, so 57.9 becomes 57. subscribeOn(mainThread) makes the map,
                // and so the view update, run on the main thread.
                Single.just((int) percent).map(new Func1<Integer, Object>() {
                    @Override
                    public Object call(Integer res) {
                        refreshUploadingProcess(res);
                        return null;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber());
                break;
            // upload completed
            case THUploadTask.UPLOAD_TASK_STATE_DONE:
                uploadDiaryDone();
                break;
            default:
                // Besides the task's error states, 400 counts as failure, the same value
                // startToPostDiary sets on a replaced task.
                if (THUploadTask.isErrorState(state) || state == 400) {
                    // For state 500 with message "timeout" this gives "[500] timeout". With an
                    // empty message it gives just "[500]".
                    mErrorState = "[" + state + "]" + (TextUtils.isEmpty(message)?"":" " + message);
                    ThreadHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadDiaryFail();
                        }
                    });
                }
                break;
        }
    }
}
