/*
 * Saves a time capsule as an insurance letter, then lets the user add family, who become further
 * receivers. The capsule arrives in a sticky EnterEvent. upload sets the writer's own baby id and
 * the receivers, then queues a diary upload task. When that task reports done, save creates or
 * updates the letter on the server on an io thread and updates the screen on the main thread.
 * After the first successful save, back works, invite and done appear, and member events
 * re-collect the receivers and save again. Retry reruns the upload before the first save and only
 * the save after it.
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
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.LetterInboxHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.timehut.uploader.beans.THDiaryUploadTask;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.DeleteTCDraftEvent;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.MemberInviteEvent;
import com.seltanex.timehut.views.familytree.register.GuideForAddFamilyActivity;
import com.seltanex.timehut.views.timecaps.event.TimecapNewEvent;
import com.seltanex.timehut.widgets.THHorizontalProgressBar;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Saves an insurance letter: one letter whose receivers are the insured family members. Once it
 * is saved, family added from here join its receivers and raise the cover.
 */
public class LetterInsuranceUploadActivity extends ActivityBase implements ITHUploadTaskListener {
    /** Set once an insurance letter was saved; until then its flow cannot be left by back. */
    private static final String ONCE_SAVED = "INSURANCE_LETTER_ONCE_SAVED";

    @BindView(R.id.pgbUpload)
    THHorizontalProgressBar pgb;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.btnInvite)
    View btnInvite;
    @BindView(R.id.btnDone)
    View btnDone;
    @BindView(R.id.btnRetry)
    View btnRetry;

    /**
     * Changed on the io thread inside save's callable and on the main thread in onNext and
     * refreshReceivers.
     */
    private TimeCapsule tc;
    /**
     * Kept so that onDestroy can detach this screen's listener from the task.
     */
    private THDiaryUploadTask mUploadTask;
    /**
     * Becomes true after the first successful server save. It decides whether retry re-uploads or
     * only saves, whether back may leave, and whether member events save.
     */
    private boolean saved;

    /**
     * The capsule travels as a sticky event posted before the start, not as an intent extra.
     * Request code 108 is used only when the context is an activity, and only the done button sets
     * RESULT_OK.
     */
    public static void launchActivity(Context context, TimeCapsule tc) {
        Intent intent = new Intent(context, LetterInsuranceUploadActivity.class);
        EventBus.getDefault().postSticky(new EnterEvent(tc));
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 108);
        else
            context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Taking the sticky event removes it, so no later launch can receive this capsule; if it
        // is missing, the screen closes at once and stays unregistered.
        EnterEvent event = EventBus.getDefault().removeStickyEvent(EnterEvent.class);
        if (event == null || event.tc == null) {
            finish();
            return;
        }
        tc = event.tc;
        // Registration happens only when a capsule was found, which is why onDestroy checks
        // isRegistered before unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_letter_insurance_upload;
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        pgb.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.horizontal_pb_letter));
    }

    @Override
    protected void loadDataOnCreate() {
        // tc is null when getIntentDataInActivityBase closed the screen early.
        if (tc != null)
            upload();
    }

    /**
     * The letter is kept under the writer's own member; its receivers are the insured members.
     */
    private void upload() {
        // All three buttons are hidden so that a retry starts again from the plain progress state.
        btnRetry.setVisibility(View.GONE);
        btnInvite.setVisibility(View.GONE);
        btnDone.setVisibility(View.GONE);
        showProgress(0);

        // The user id is turned into text to look up the writer's member. A result of 0 or less
        // leaves the capsule's baby_id as it was.
        long ownBabyId = MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + "");
        if (ownBabyId > 0)
            tc.baby_id = ownBabyId;
        refreshReceivers();

        mUploadTask = new THDiaryUploadTask(tc);
        mUploadTask.addUploadTaskListener(this);
        // Progress and the result come back through onTHUploadTaskStateChangedListener, which
        // posts its screen updates to the UI thread.
        THUploadTaskManager.getInstance().addDiaryTask(mUploadTask);
    }

    /**
     * Every insured member is a receiver, reached at the phone or mail saved for their letters.
     */
    private void refreshReceivers() {
        // to_members is refreshed first, because the loop below reads it.
        tc.refreshInsuranceMembers();
        // A fresh list is built each time, so a re-save replaces the receivers instead of
        // appending duplicates.
        tc.receiver_list = new ArrayList<>();
        for (IMember m : tc.to_members) {
            String phone = null;
            String mail = null;
            LetterInboxHelper.Inbox inbox = LetterInboxHelper.getInbox(m.getMId());
            if (inbox != null) {
                // The phone is set only when both parts are present; for example, code "86" and
                // number "1234" give "861234", and an empty mail becomes null.
                if (!TextUtils.isEmpty(inbox.phoneCode) && !TextUtils.isEmpty(inbox.phone))
                    phone = inbox.phoneCode + inbox.phone;
                mail = TextUtils.isEmpty(inbox.mail) ? null : inbox.mail;
            }
            long userId;
            try {
                // A member whose id is not a number is skipped and gets no Receiver at all.
                userId = Long.parseLong(m.getMId());
            } catch (NumberFormatException e) {
                continue;
            }
            tc.receiver_list.add(new TimeCapsule.Receiver(userId, phone, mail));
        }
    }

    @Override
    public void onTHUploadTaskStateChangedListener(String taskId, double progress, int state, String stateInfo) {
        if (state == THUploadTask.UPLOAD_TASK_STATE_DONE) {
            save();
        } else if (state == THUploadTask.UPLOAD_TASK_STATE_UPLOADING) {
            // The bar is capped at 99 so that 100 appears only after the server save in showSaved;
            // for example, 99.7 shows as 99.
            ThreadHelper.runOnUIThread(() -> showProgress(Math.min(99, (int) progress)));
        } else if (THUploadTask.isErrorState(state)) {
            ThreadHelper.runOnUIThread(this::showFailed);
        }
    }

    private void save() {
        Single.fromCallable(() -> {
            tc.processSomeData();
            // A letter still only local is created; an existing one is updated. Both calls run on
            // an io thread.
            return tc.isLocal ? TimeCapsuleServerFactory.createTimeCapsuleToServer(tc)
                    : TimeCapsuleServerFactory.updateTimeCapsuleToServer(tc);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TimeCapsule>() {
                    @Override
                    public void onNext(TimeCapsule result) {
                        // A null reply counts as a failure and leaves saved unchanged.
                        if (result == null) {
                            showFailed();
                            return;
                        }
                        if (tc.isLocal) {
                            // From now on this letter is the server's one.
                            TimeCapsuleDBA.getInstance().deleteTimeCapsule(tc.id, false);
                            // The local row is deleted and the draft event posted before the id is
                            // replaced, because both must use the local id.
                            EventBus.getDefault().post(new DeleteTCDraftEvent(tc));
                            tc.id = result.id;
                            // With isLocal now false, later saves from saveReceivers take the
                            // update path.
                            tc.isLocal = false;
                        }
                        saved = true;
                        // Stored per user; nothing on this screen clears it.
                        SharedPreferenceProvider.getInstance().putUserSPBoolean(ONCE_SAVED, true);
                        THStatisticsUtils.recordEvent(null, "letter_insurance_saved");
                        EventBus.getDefault().post(new PostTimeCapsuleEvent(result));
                        EventBus.getDefault().post(new TimecapNewEvent());
                        showSaved();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showFailed();
                    }
                });
    }

    private void showProgress(int progress) {
        pgb.setProgress(progress);
        tvHint.setText(ResourceUtils.getString(R.string.letter_uploading, progress + "%"));
        tvAmount.setVisibility(View.GONE);
    }

    private void showSaved() {
        pgb.setProgress(100);
        tvHint.setText(R.string.letter_uploaded);
        tvAmount.setVisibility(View.VISIBLE);
        // The total is divided by 10000 before the unit text is added.
        tvAmount.setText(tc.getInsuranceTotalAmount() / 10000 + ResourceUtils.getString(R.string.insurance_amount_unit));
        btnInvite.setVisibility(View.VISIBLE);
        btnDone.setVisibility(View.VISIBLE);
    }

    private void showFailed() {
        tvHint.setText(R.string.upload_timecapsule_failed);
        // Only retry is shown. After a first save, invite and done stay visible, so the user can
        // still finish after a failed re-save.
        btnRetry.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.btnInvite, R.id.btnDone, R.id.btnRetry})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInvite:
                THStatisticsUtils.recordEvent(null, "letter_insurance_add_family", "from", "saved");
                GuideForAddFamilyActivity.launchForInsurance(this);
                break;
            case R.id.btnDone:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.btnRetry:
                // Once the letter is saved, retry re-sends only the receivers through save; before
                // that, it reruns the whole upload.
                if (saved)
                    saveReceivers();
                else
                    upload();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving before the letter is saved would lose it.
        if (saved)
            super.onBackPressed();
    }

    /**
     * New family joined: the saved letter gets them as receivers too.
     */
    private void saveReceivers() {
        // Member events that arrive before the first save are ignored, so they cannot save a
        // letter whose upload has not finished.
        if (!saved)
            return;
        btnRetry.setVisibility(View.GONE);
        refreshReceivers();
        save();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        // The receivers are collected again from the insured members, and the letter is saved with
        // them.
        saveReceivers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberInviteEvent event) {
        // The members are reloaded from the server first, then saved on the UI thread; if the
        // reload fails, the receivers stay as they were.
        MemberProvider.getInstance().refreshFromServer(getClass().getSimpleName(), new DataCallback<Object>() {
            @Override
            public void dataLoadSuccess(Object o, Object[] objects) {
                ThreadHelper.runOnUIThread(() -> saveReceivers());
            }

            @Override
            public void dataLoadFail(Object[] objects) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and detaching the upload listener stop later member events and task
        // updates from reaching this closed screen.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (mUploadTask != null)
            mUploadTask.removeUploadTaskListener(this);
    }

    /**
     * Carries the capsule from launchActivity to the new screen as a sticky event, taken exactly
     * once in getIntentDataInActivityBase.
     */
    static class EnterEvent {
        TimeCapsule tc;

        EnterEvent(TimeCapsule tc) {
            this.tc = tc;
        }
    }
}
