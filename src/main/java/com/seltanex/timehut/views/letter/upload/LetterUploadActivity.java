/*
 * Uploads one time capsule letter once for each of its recipients, in order, while a
 * plane-and-clouds animation plays. launchActivity posts the capsule as a sticky EnterEvent,
 * getIntentDataInActivityBase takes it back and copies the recipients into toMembers, and
 * loadDataOnCreate starts both the upload and the animation. upload() sends the head recipient by
 * queuing a THDiaryUploadTask. The task's DONE callback leads to onTimeCapsuleUploadDone, which
 * creates or updates the capsule on the server, drops that recipient and calls upload() again.
 * Once toMembers is empty, the local draft is deleted and completion events are posted. allCount,
 * doneCount and curProgress are shared by every progress update.
 */
package com.seltanex.timehut.views.letter.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.LetterInboxHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.timehut.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.timehut.uploader.beans.THDiaryUploadTask;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.DeleteTCDraftEvent;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.timehut.views.FutureLetter.views.FamilyLetterCollectionActivity;
import com.seltanex.timehut.views.timecaps.event.TimecapNewEvent;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.THHorizontalProgressBar;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 信件上传页
 */

public class LetterUploadActivity extends ActivityBase implements ITHUploadTaskListener {

    /**
     * The plane and both clouds are moved only by the animation timer. At completion, ivDone is
     * placed at the plane's current height.
     */
    @BindView(R.id.ivPlane)
    View ivPlane;
    @BindView(R.id.ivCloud1)
    View ivCloud1;
    @BindView(R.id.ivCloud2)
    View ivCloud2;
    @BindView(R.id.pgbUpload)
    THHorizontalProgressBar pgb;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.tvDoneHint)
    TextView tvDoneHint;
    @BindView(R.id.ivDone)
    View ivDone;
    @BindView(R.id.btnToHome)
    View btnToHome;
    @BindView(R.id.btnToBox)
    View btnToBox;
    @BindView(R.id.btnRetry)
    View btnRetry;

    /**
     * Holds the task for the most recent recipient, so onDestroy can detach this activity from it.
     */
    private THDiaryUploadTask mUploadTask;
    private TimeCapsule tc;

    /**
     * Recipients still to send; index 0 is always the one in progress. It is removed only after
     * the server call succeeds.
     */
    private List<IMember> toMembers = new ArrayList<>();

    /**
     * Fixed to the recipient count on the first upload() call and never recomputed. Progress math
     * therefore stays stable while toMembers shrinks.
     */
    private int allCount = 0;
    private int doneCount = 0;
    /**
     * Last value passed to showProgress; task progress updates below it are ignored so the bar
     * never moves back.
     */
    private int curProgress;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event consumes it. A later creation, such as a recreated activity,
        // finds null and closes.
        EnterEvent event = EventBus.getDefault().removeStickyEvent(EnterEvent.class);
        if (event == null) {
            finish();
            return;
        }

        tc = event.tc;
        // The recipients are copied into a separate list, so removing entries from toMembers
        // leaves tc.to_members unchanged.
        toMembers.addAll(tc.to_members);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_letter_upload;
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        pgb.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.horizontal_pb_letter));
        showProgress(0);
    }

    @Override
    protected void loadDataOnCreate() {
        // Retry calls this same method, so a retry both resumes the upload from the current head
        // recipient and restarts the animation.
        upload();
        startAnim();
    }

    private void upload() {
        // Reached when every recipient has been sent, or when the capsule had none to begin with.
        if (toMembers.size() == 0) {
            stopAnim();

            ivDone.setTranslationY(ivPlane.getTranslationY());
            ivDone.setVisibility(View.VISIBLE);
            if (Global.isFamilyTree()) {
                tvDoneHint.setVisibility(View.VISIBLE);
                btnToHome.setVisibility(View.VISIBLE);
            } else {
                // Outside family-tree mode there are no buttons to press, so the page closes
                // itself after one second.
                Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long timer) {
                                finish();
                            }
                        });
            }

            // The local draft is deleted only after all recipients succeed; the events then tell
            // other screens about the posted capsule.
            TimeCapsuleDBA.getInstance().deleteTimeCapsule(tc.id, false);
            EventBus.getDefault().post(new DeleteTCDraftEvent(tc));
            EventBus.getDefault().post(new PostTimeCapsuleEvent(tc));
            EventBus.getDefault().post(new TimecapNewEvent());
        } else {
            ivDone.setVisibility(View.GONE);
            tvDoneHint.setVisibility(View.GONE);

            btnToHome.setVisibility(View.GONE);
            btnToBox.setVisibility(View.GONE);

            btnRetry.setVisibility(View.GONE);

            // Only the first call sets this; retries and later recipients keep the original total.
            if (allCount == 0)
                allCount = toMembers.size();

            // Always the head recipient, so after a failure a retry re-sends the same recipient.
            upload(toMembers.get(0));
        }

        // In English, when the baby's display name equals the "me" string, a phrasing without the
        // name is used instead.
        tvDoneHint.setText(Global.isEnglish() && Global.getString(R.string.me).equalsIgnoreCase(tc.getBaby().getDisplayName()) ?
                Global.getString(R.string.letter_upload_done_hint2) :
                Global.getString(R.string.letter_upload_done_hint, tc.getBaby().getDisplayName()));
    }

    private void upload(IMember toMember) {
        // The same tc object is reused for each recipient, so its address fields are reset here.
        // This stops a previous recipient's mail or phone from carrying over.
        tc.baby_id = toMember.getBabyId();

        tc.mail_to = null;
        tc.sms_to = null;
        LetterInboxHelper.Inbox inbox = LetterInboxHelper.getInbox(toMember.getMId());
        if (inbox != null) {
            if (!TextUtils.isEmpty(inbox.mail))
                tc.mail_to = inbox.mail;
            // An SMS target is set only when both the code and the number are present; it is the
            // two joined as one string.
            if (!TextUtils.isEmpty(inbox.phoneCode) && !TextUtils.isEmpty(inbox.phone))
                tc.sms_to = inbox.phoneCode + inbox.phone;
        }

        // On retry or for the next recipient, the previous task is given state 400 before this
        // field is replaced.
        if (mUploadTask != null)
            mUploadTask.setState(400);

        // Every rich-content moment is flagged isLocal again for each recipient's task, not just
        // the first.
        if (tc.content != null && tc.content.moments != null) {
            for (RichMetaDataModel item : tc.content.moments)
                item.isLocal = true;
        }

        // This activity is registered as listener, so state changes arrive in
        // onTHUploadTaskStateChangedListener.
        mUploadTask = new THDiaryUploadTask(tc);
        mUploadTask.addUploadTaskListener(LetterUploadActivity.this);
        THUploadTaskManager.getInstance().addDiaryTask(mUploadTask);
    }

    private void onTimeCapsuleUploadDone() {
        // The server call runs on the io thread and its result is handled on the main thread. The
        // capsule is created when tc.isLocal and updated otherwise, and a null result counts as
        // failure.
        Single.just(tc)
                .map(new Func1<TimeCapsule, TimeCapsule>() {
                    @Override
                    public TimeCapsule call(TimeCapsule timeCapsule) {
                        tc.processSomeData();
                        if (tc.isLocal) {
                            return TimeCapsuleServerFactory.createTimeCapsuleToServer(tc);
                        } else {
                            return TimeCapsuleServerFactory.updateTimeCapsuleToServer(tc);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TimeCapsule>() {
                    @Override
                    public void onNext(TimeCapsule timeCapsule) {
                        if (timeCapsule != null) {
                            // The returned capsule takes the local type before it is saved
                            // (outside family-tree mode) and broadcast.
                            timeCapsule.type = tc.type;
                            if (!Global.isFamilyTree())
                                TimeCapsuleFactory.saveTimeCapsule(timeCapsule);

                            EventBus.getDefault().post(new PostTimeCapsuleEvent(timeCapsule));

                            // The recipient is dropped only on success. The recursive upload()
                            // then either sends the next one or runs the completion branch.
                            toMembers.remove(0);
                            doneCount++;

                            // For example, with allCount 3, the first success gives doneCount 1
                            // and shows 98. When doneCount reaches allCount, the bar shows 100 and
                            // the "uploaded" text.
                            showProgress(100 - allCount + doneCount);
                            upload();
                        } else {
                            // toMembers is left untouched, so Retry sends this same recipient
                            // again.
                            stopAnim();
                            tvHint.setText(R.string.upload_timecapsule_failed);

                            btnRetry.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onTHUploadTaskStateChangedListener(String taskId, double progress, int state, String stateInfo) {
        // UI work in the non-DONE branches is moved onto the main thread. The DONE path does this
        // itself through observeOn.
        switch (state) {
            case THUploadTask.UPLOAD_TASK_STATE_DONE:
                onTimeCapsuleUploadDone();
                break;

            case THUploadTask.UPLOAD_TASK_STATE_UPLOADING:
                // The task's double progress is truncated to int, and the bar update is run on the
                // main thread.
                Single.just((int) progress)
                        .map(new Func1<Integer, Object>() {
                            @Override
                            public Object call(Integer integer) {
                                // For example, task progress 50 with allCount 3 and doneCount 0
                                // gives 47. It is shown only if it exceeds the last value.
                                int newProgress = integer - allCount + doneCount;
                                if (newProgress > curProgress)
                                    showProgress(newProgress);
                                return null;
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<Object>());
                break;

            default:
                // Errors and deletion both stop the animation and offer Retry. The message is the
                // failure text followed by the state code.
                if (THUploadTask.isErrorState(state) || state == THUploadTask.UPLOAD_TASK_STATE_DELETE) {
                    String err = String.format(Locale.getDefault(), "%s:%d", Global.getString(R.string.upload_timecapsule_failed), state);

                    THToast.show(err);
                    ThreadHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            stopAnim();
                            tvHint.setText(err);

                            btnRetry.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
        }
    }

    private void showProgress(int progress) {
        // Stored first so later task progress updates can be compared against it.
        curProgress = progress;

        pgb.setProgress(progress);
        if (progress == 100) {
            tvHint.setText(ResourceUtils.getString(R.string.letter_uploaded));
        } else {
            tvHint.setText(ResourceUtils.getString(R.string.letter_uploading, progress + "%"));
        }
    }

    // ---------------------------------------控制部分------------------------------------------
    private int amplitude = DeviceUtils.dpToPx(15); //振幅
    /**
     * Tick length of the animation timer, in milliseconds.
     */
    private long interval = 16;
    private double angle = 0;
    /**
     * Intended length of one full animation cycle, in milliseconds.
     */
    private long period = 2400;

    /**
     * Computed in long arithmetic: 360 * 16 = 5760, and 5760 / 2400 truncates to 2. The angle
     * therefore advances 2 degrees per tick, so a cycle is 180 ticks, about 2880 ms.
     */
    private double delta = 360 * interval / period;
    /**
     * Each cloud scrolls across twice the screen width per cycle.
     */
    private float cloudW = DeviceUtils.screenWPixels * 2;

    private Subscription timer;

    private void startAnim() {
        // Stopping first keeps a retry from running two timers at once.
        stopAnim();
        timer = Observable.interval(interval, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).
                subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Wraps at 360 so the clouds' offset restarts each cycle.
                        angle = (angle + delta) % 360;

                        // The sine gives a value in -1..1, so the plane bobs up to amplitude
                        // pixels above and below its resting place.
                        double distance = (float) Math.sin(Math.toRadians(angle));
                        float offset2 = (float) (distance * amplitude);
                        ivPlane.setTranslationY(offset2);

                        // The offset grows linearly from 0 to cloudW over a cycle; at angle 90 it
                        // is cloudW / 4. Both clouds move left by the same amount, with cloud1
                        // trailing cloud2 by exactly cloudW.
                        float offset = (float) (cloudW / 360.0f * angle);
                        ivCloud1.setTranslationX(cloudW - offset);
                        ivCloud2.setTranslationX(-offset);
                    }
                });
    }

    /**
     * Safe to call repeatedly; the null check makes extra calls do nothing.
     */
    private void stopAnim() {
        if (timer != null) {
            timer.unsubscribe();
            timer = null;
        }
    }

    @OnClick({R.id.btnToHome, R.id.btnToBox, R.id.btnRetry})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToHome:
                // The sticky event survives until a later screen reads it; RESULT_OK goes back to
                // the caller of startActivityForResult.
                EventBus.getDefault().postSticky(new LetterBackToTimelineEvent());
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case R.id.btnToBox:
                FamilyLetterCollectionActivity.launchActivity(this);
                finish();
                break;

            case R.id.btnRetry:
                // Restarts from the current head recipient without resetting allCount or
                // doneCount.
                loadDataOnCreate();
                break;
        }
    }
    // ---------------------------------------控制部分------------------------------------------

    public static void launchActivity(Context context, TimeCapsule tc) {
        // Nothing is launched when the capsule or its recipient list is null, and insurance
        // letters go to a different upload page.
        if (tc != null && tc.to_members != null) {
            if (tc.isInsurance())
                LetterInsuranceUploadActivity.launchActivity(context, tc);
            else {
                Intent intent = new Intent(context, LetterUploadActivity.class);
                // The capsule is posted as a sticky event before the activity starts, so
                // getIntentDataInActivityBase can remove it.
                EventBus.getDefault().postSticky(new LetterUploadActivity.EnterEvent(tc));

                // From an Activity the page is started for a result with request code 108; from
                // other contexts it is started plainly.
                if (context instanceof Activity)
                    ((Activity) context).startActivityForResult(intent, 108);
                else
                    context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and detaches the listener, so later task callbacks no longer reach this
        // destroyed page.
        stopAnim();
        if (mUploadTask != null)
            mUploadTask.removeUploadTaskListener(this);
    }

    /**
     * Carries the capsule to the new activity through the sticky EventBus event rather than
     * through intent extras.
     */
    static class EnterEvent {
        TimeCapsule tc;

        EnterEvent(TimeCapsule tc) {
            this.tc = tc;
        }
    }
}
