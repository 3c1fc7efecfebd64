/*
 * Scans the baby's media for faces while showing a rotating radar. FaceDetectionBean results
 * stream from RecommendUploadHelper on an IO thread, and the progress text and a debounced
 * thumbnail animation are updated on the main thread. The scan ends on completion, on error, at
 * 100 matches, or on the stop button, which is usable after a 10-second countdown. Every one of
 * these paths reaches toResult, which runs once per scan because of the isProcessed guard. With
 * matches, toResult opens FaceDetectionResultActivity; with none, it switches to an empty state
 * that offers manual upload or skip. onActivityResult either finishes the activity or restarts the
 * scan.
 */
package com.seltanex.timehut.views.baby.circle.facedetection;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.RecommendUploadHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.db.FaceDetectionOrm;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.widgets.PressTextView;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class FaceDetectionActivity extends BaseActivityV2 {
    /**
     * Request code used by launchActivity when the caller is an Activity, so that the caller can
     * receive this screen's result.
     */
    public static final int FACE_DETECTION_ACTIVITY = 1001;

    @BindView(R.id.facedetection_main_title)
    TextView                mainTitle;
    @BindView(R.id.facedetection_title)
    TextView                tvTitle;
    @BindView(R.id.layoutEmptyTip)
    View                    layoutEmptyTip;
    @BindView(R.id.layoutBottomTip)
    View                    layoutBottomTip;
    @BindView(R.id.tvBottomTip)
    View                    tvBottomTip;
    @BindView(R.id.facedetection_radarIV)
    ImageView               mRadarIv;
    @BindView(R.id.facedetection_scanning_progress1)
    TextView                mPg1;
    @BindView(R.id.facedetection_scanning_progress2)
    TextView                mPg2;
    @BindView(R.id.facedetection_stopBtn)
    PressTextView           mStopBtn;
    @BindView(R.id.facedetection_manuallyUploadBtn)
    PressTextView           mManuallyUploadBtn;
    @BindView(R.id.facedetection_ignoreBtn)
    PressTextView           mSkipBtn;
    @BindView(R.id.face_detection_text)
    TextView                desc_text;
    @BindViews({R.id.facedetection_iv1, R.id.facedetection_iv2, R.id.facedetection_iv3, R.id.facedetection_iv4})
    ImageView[]             mIvs;

    private long            mBabyId;
    /**
     * Created lazily by findAnim, then completed and set to null by toResult.
     */
    private PublishSubject  mFindAnimSubject;
    private Subscription    mProcess;
    /**
     * Kept so that onDestroy can cancel a pending delayed toResult.
     */
    private Subscription    mDelayFinish;
    /**
     * Set by toResult to true when the scan ended on its own and false when the user stopped it.
     * onActivityResult reads it to decide between finishing and rescanning.
     */
    private boolean isScanningFinish  = false;
    private Timer           timer;
    private long            startTime;
    /**
     * The number of matches so far; it is reported in the statistics events of every exit path.
     */
    private int             statistics_avg_find_count = 0;
    /**
     * The index of the last bean received, which is how many items have been examined so far.
     */
    private int             statistics_avg_query_count = 0;
    private List<FaceDetectionBean>     mData = new ArrayList<>();
    /**
     * Seconds left before Stop works; stopScanning ignores taps while this value is above zero.
     */
    private int             time = 10;

    @Override
    public int onCreateBase() {
        return R.layout.facedetection_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle intent) {
        // Defaults to -1 when the launching intent has no baby id.
        mBabyId = getIntent().getLongExtra("baby_id", -1);
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        hideBackBtn();

        THStatisticsUtils.recordEvent( mBabyId, "ai_scan" );

        layoutEmptyTip.setVisibility(View.INVISIBLE);

        // The title names the member when one is found for this baby id, and uses generic upload
        // text otherwise.
        IMember member = MemberProvider.getInstance().getMemberByBabyId(mBabyId);
        if(member!=null){
            mainTitle.setText(Global.getString(R.string.upload_for_sb, member.getMDisplayName() ));
        }else{
            mainTitle.setText(Global.getString(R.string.upload_meida_file));
        }
    }

    @Override
    protected void loadDataOnCreate() {
        Animation rotate_center = AnimationUtils.loadAnimation(this, R.anim.rotate_center);
        mRadarIv.startAnimation(rotate_center);
        // This flag stays true for the whole scan and is cleared only by toResult or onDestroy.
        SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", true);
        startTime = System.currentTimeMillis();
        // Clearing here lets a rescan started from onActivityResult count its matches from zero.
        mData.clear();

        // The timer is made only once. On a rescan it is already cancelled, but time is 0, so Stop
        // is usable at once.
        if(timer==null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs off the main thread, so the button changes are posted to
                    // the UI thread. Ticks 1 to 10 count the label down from 9s to 0s. Tick 11
                    // restores the plain label, enables the button and cancels the timer, but taps
                    // already pass stopScanning once time reaches 0.
                    ThreadHelper.runOnUIThread(()->{
                        if(time>0)
                            mStopBtn.setText(Global.getString(R.string.stopScanning) + "（" + (--time) + "s）");
                        else {
                            mStopBtn.setText(Global.getString(R.string.stopScanning));
                            mStopBtn.setAlpha(1f);
                            mStopBtn.setEnabled(true);
                            timer.cancel();
                        }
                    });
                }
            }, 1000, 1000);
        }
        mProcess = RecommendUploadHelper.faceDetectionDirectProcess(mBabyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<FaceDetectionBean>() {
                    @Override
                    public void onError(Throwable e) {
                        LogHelper.e("人脸识别发送错误:" + e);
                        // An error ends the scan the same way completion does, and the matches
                        // found so far are kept.
                        dataProcessFinish();
                    }

                    @Override
                    public void onNext(FaceDetectionBean bean) {
                        // Only beans with at least one face are animated and kept.
                        if (bean.faceInIt > 0) {
                            findAnim(bean.path);
                            mData.add(bean);
                        }
                        if (bean.totalCount > 0) {
                            // Integer percentage, for example index 37 of 200 gives 37 * 100 / 200
                            // = 18%. The totalCount check prevents division by zero.
                            mPg1.setText(StringHelper.getString4Res(R.string.scanning) + " " + (bean.index * 100 / bean.totalCount) + "%...");
                            // The result line stays blank until there is at least one match.
                            mPg2.setText(mData.size() < 1 ? null : Html.fromHtml(Global.getString(R.string.scanning_result, mData.size())));
                        }
                        statistics_avg_find_count = mData.size();
                        statistics_avg_query_count = bean.index;
                        // At 100 matches the stream is cut and the scan finishes early.
                        if (mData.size() >= 100) {
                            mProcess.unsubscribe();
                            dataProcessFinish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dataProcessFinish();
                    }
                });
    }

    private void dataProcessFinish() {
        long end = System.currentTimeMillis();
        // A scan that ends within 3 seconds waits a further full 3 seconds, not the remainder. For
        // example, a scan that ends at 1 s shows its result at about 4 s.
        if (end - startTime < 3000) {
            mDelayFinish = Single.just(0).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Integer>() {
                @Override
                public void onCompleted() {
                    toResult(false);
                }
            });
        } else {
            toResult(false);
        }
    }

    public void findAnim(String path) {
        // The 500 ms debounce means a burst of matches shows only the last path, once the burst
        // pauses.
        if (mFindAnimSubject == null) {
            mFindAnimSubject = PublishSubject.create();
            mFindAnimSubject.debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<String>() {
                @Override
                public void onNext(String path) {
                    // Uses the four thumbnail views in turn; for example, count 5 gives 5 % 4 = 1,
                    // the second view.
                    ImageView iv = mIvs[mFindAnimIndex++ % mIvs.length];
                    ImageLoaderHelper.getInstance().show(path, iv);
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(iv, "alpha", 0f, 1f);
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(iv, "alpha", 1f, 0f);
                    ObjectAnimator scalex = ObjectAnimator.ofFloat(iv, "scaleX", .3f, 1);
                    ObjectAnimator scaley = ObjectAnimator.ofFloat(iv, "scaleY", .3f, 1);
                    AnimatorSet set = new AnimatorSet();
                    // Fade-in and scale-up run together for 1500 ms, then the fade-out runs for
                    // another 1500 ms, so each thumbnail appears and disappears.
                    set.setDuration(1500);
                    set.play(fadeIn).with(scalex).with(scaley);
                    set.play(fadeOut).after(fadeIn);
                    set.start();
                }
            });
        }
        mFindAnimSubject.onNext(path);
    }

    private int mFindAnimIndex = 0;
    /**
     * Makes toResult run once per scan; onActivityResult clears it before rescanning.
     */
    private boolean isProcessed = false;

    @OnClick(R.id.facedetection_stopBtn)
    void stopScanning() {
        if(time>0)
            return;
        // Cutting the stream prevents a later onCompleted from also reaching toResult. Passing
        // true marks the scan as stopped by the user.
        mProcess.unsubscribe();
        toResult(true);
        THStatisticsUtils.recordEvent(mBabyId, "ai_stop");
    }

    @OnClick(R.id.facedetection_manuallyUploadBtn)
    void manuallyUpload(){
        THStatisticsUtils.recordEvent(mBabyId, "ai_stop_scan", "count", statistics_avg_find_count + "");
        THStatisticsUtils.recordEvent(mBabyId, "ai_stop_total", "count", statistics_avg_query_count + "");

        // The global flag is set before the local gallery is launched with the "ai" source.
        GlobalData.STATISTICS_4_AI_UPLOAD = true;
        THStatisticsUtils.recordEvent( mBabyId, "ai_choose_upload" );

        SharedPreferenceProvider.getInstance().putAppSPBoolean("tag_switch", false);

        SimplePhotoLocalGridActivity.launchActivity(this, MemberProvider.getInstance().getMemberIdByBabyId(mBabyId), "ai");
        // The result is set but the activity stays open.
        setResult(RESULT_OK);
    }

    @OnClick(R.id.facedetection_ignoreBtn)
    void skip(){
        // Opens the main screen and finishes this activity; the statistics events are recorded
        // afterwards.
        toInvitePageDirect(this , mBabyId);

        THStatisticsUtils.recordEvent( mBabyId, "ai_stop_skip_scan", "count", statistics_avg_find_count + "");
        THStatisticsUtils.recordEvent( mBabyId, "ai_stop_skip_total", "count", statistics_avg_query_count + "");
        THStatisticsUtils.recordEvent( mBabyId, "ai_skip_choose" );
    }

    @Override
    public void onBackPressed() {
        // The result is already shown; Skip or Upload lead on from here.
        if (isProcessed)
            return;
        // Before a result exists, Back acts like Stop and is ignored during the countdown.
        stopScanning();
    }

    void toResult(boolean first) {
        if(isProcessed)
            return;
        isProcessed = true;

        mRadarIv.clearAnimation();

        // The face detection database helper is closed once the scan is over.
        FaceDetectionOrm.getHelper().close();

        isScanningFinish = !first;
        SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", false);

        // Completing the subject ends its debounce subscription. Setting it to null makes any
        // later findAnim build a new one.
        if (mFindAnimSubject != null) {
            mFindAnimSubject.onCompleted();
            mFindAnimSubject = null;
        }
        if (mData.size() > 0) {

            THStatisticsUtils.recordEvent( mBabyId, "ai_finish_scan", "count", statistics_avg_find_count + "" );
            THStatisticsUtils.recordEvent( mBabyId, "ai_finish_total", "count", statistics_avg_query_count + "");

            // Passes first so the result screen knows whether the user stopped the scan.
            FaceDetectionResultActivity.launchActivity(this, mBabyId, first, mData);
        } else {
            // Empty state: the progress and Stop controls are hidden and the manual-upload and
            // skip buttons are shown.
            tvTitle.setText(null);
            mRadarIv.setImageResource(R.drawable.face_detection_null);
            layoutEmptyTip.setVisibility(View.VISIBLE);
            layoutBottomTip.setVisibility(View.INVISIBLE);
            tvBottomTip.setVisibility(View.INVISIBLE);
            mPg1.setText(null);
            mPg2.setText(null);
            mStopBtn.setVisibility(View.GONE);
            mManuallyUploadBtn.setVisibility(View.VISIBLE);
            mSkipBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1002: result 88 records skip statistics and finishes. A scan that ended on
        // its own, or RESULT_OK, records the "check_photo_size" count (0 without data) and
        // finishes. Anything else starts a new scan.
        if (requestCode == 1002) {
            if (resultCode == 88) {

                THStatisticsUtils.recordEvent( mBabyId, "ai_finish_skip_scan", "count", statistics_avg_find_count + "" );
                THStatisticsUtils.recordEvent( mBabyId, "ai_finish_skip_total", "count", statistics_avg_query_count + "");

                setResult(RESULT_OK);
                finish();
            } else if (isScanningFinish || resultCode == RESULT_OK) {

                int cnt;
                if(data!=null)
                    cnt = data.getIntExtra("check_photo_size", 0);
                else
                    cnt = 0;
                THStatisticsUtils.recordEvent( mBabyId, "ai_finish_upload", "count", cnt + "" );

                setResult(RESULT_OK);
                finish();
            } else {
                // The guard must be reset before reloading, or the next scan could never reach its
                // result.
                isProcessed = false;
                loadDataOnCreate();
            }
        } else if (requestCode == 9101 &&
                resultCode == RESULT_OK) {
            // A RESULT_OK for request 9101 simply closes this screen.
            finish();
        }
    }

    public static void toInvitePageDirect(BaseActivityV2 activity, long mBabyId)
    {
        Global.fastLaunchPigMainActivity(activity);
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it makes no more UI updates after destroy.
        if (timer != null)
            timer.cancel();
        if (mProcess != null) {
            mProcess.unsubscribe();
            // A scan cut off here did not crash; clear the flag that toResult would have cleared.
            if (!isProcessed)
                SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", false);
        }
        // Drops a pending delayed toResult, so no result screen is launched after destroy.
        if (mDelayFinish != null)
            mDelayFinish.unsubscribe();
    }

    public static void launchActivity(Context context, long mBabyId) {
        Intent intent = new Intent(context, FaceDetectionActivity.class);
        intent.putExtra("baby_id", mBabyId);
        // Only an Activity can receive the result, so any other Context starts the screen without
        // a request code.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, FACE_DETECTION_ACTIVITY);
        } else {
            context.startActivity(intent);
        }
    }
}
