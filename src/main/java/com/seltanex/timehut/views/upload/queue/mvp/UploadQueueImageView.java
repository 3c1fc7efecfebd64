/*
 * Shows one square upload-queue cell. It draws a thumbnail, a duration badge for audio or video,
 * and an overlay for the task's upload state. setData binds a task and picks the thumbnail source:
 * a local file, then a server path, then a moment looked up on an io thread. It then sets the
 * badge from the task kind and renders the state through setProcessState. The first task with a
 * new id renders at once; repeat calls for the same id go through a 500 ms throttle. mTask,
 * latestState and latestTaskId are shared between binding and state rendering.
 */
package com.seltanex.timehut.views.upload.queue.mvp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.uploader.beans.THAudioUploadTask;
import com.seltanex.timehut.uploader.beans.THImageUploadTask;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.seltanex.timehut.uploader.beans.THVideoUploadTask;
import com.seltanex.timehut.uploader.beans.UploadQueueCompleteTask;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.io.FileUtils;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class UploadQueueImageView extends LinearLayout
{
    /**
     * Screen width minus 20dp, split into four cells with integer division. For example, on a 1080
     * px screen where dpToPx(20.0) gives 60, the width is (1080 - 60) / 4 = 255.
     */
    private static final int THUMB_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(20.0))/4;

    @BindView(R.id.iv_upload_thumbnail)
    ImageView ivUploadThumbnail;
    @BindView(R.id.v_mask)
    View vMask;
    @BindView(R.id.pb_circle)
    ProgressBar pbCircle;
    @BindView(R.id.tv_upload_state)
    TextView tvUploadState;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.layoutUploadedFailedContent)
    LinearLayout layoutUploadedFailedContent;
    @BindView(R.id.imgDelete)
    ImageView imgDelete;
    @BindView(R.id.imgFailed)
    ImageView imgFailed;

    /**
     * Created lazily by throttleData and reused for later updates. Cleared when a completed task
     * is bound.
     */
    private PublishSubject throttlePS;
    /**
     * Id of the last task rendered without throttling. A later call with the same id is throttled.
     */
    private String latestTaskId;
    /**
     * Pending background moment lookup, kept so the next binding can cancel it.
     */
    private Subscription job;
    private THUploadTask mTask;
    private boolean deleteUIChanged = false;
    /**
     * State shown by the last setProcessState. It starts at -1 so the first comparison in setData
     * always differs.
     */
    private int latestState = -1;
    /**
     * Handed to the cell and to the delete and retry buttons. Set to null for completed tasks, so
     * they get no click handling.
     */
    private View.OnClickListener mClickListener;
    private ObjectAnimator objectAnimator;

    public UploadQueueImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this as root with attach true makes the inflated views direct children, which
        // onMeasure then sizes. Binding must run before setData touches any view.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.iv_upload_queue, this, true);
        ButterKnife.bind(this, v);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Ignores the parent's specs and forces a THUMB_WIDTH square. Every child gets the same exact
     * square, so overlays cover the whole thumbnail.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(THUMB_WIDTH, THUMB_WIDTH);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(THUMB_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(THUMB_WIDTH, MeasureSpec.EXACTLY));
        }
    }

    public void setData(View.OnClickListener listener, THUploadTask task){
        // A completed task is forced to TH_DONE before the identity check. Rebinding the same
        // completed object therefore renders as done.
        if (task != null && task instanceof UploadQueueCompleteTask){
            task.setState(THUploadTask.UPLOAD_TASK_STATE_TH_DONE);
        }
        // Same object rebound: only redraw the overlay when the state changed since the last
        // render. The thumbnail and badge are left untouched.
        if(mTask == task && task != null){
            if(this.latestState!=task.getState()) setProcessState();
            return;
        }

        // A null task shows the placeholder with all overlays hidden. mTask is cleared so a later
        // rebind reloads the thumbnail; the listener keeps its previous value.
        if(task == null) {
            this.mTask = null;
            ivUploadThumbnail.setImageResource(R.drawable.photo_template_disable);
            layoutUploadedFailedContent.setVisibility(GONE);
            vMask.setVisibility(View.GONE);
            tvDuration.setVisibility(GONE);
            pbCircle.setVisibility(GONE);
            tvUploadState.setVisibility(GONE);
            return;
        }

        //set thumbnail
            // Cancels the previous lookup so a late result cannot overwrite this binding's
            // thumbnail.
            if (job != null && !job.isUnsubscribed()) {
                // Unsubscribing before a new lookup starts keeps at most one lookup in flight per
                // cell.
                job.unsubscribe();
                job = null;
            }
            // Order of sources: an existing local file, then the server path at small width, then
            // the stored moment's picture.
            if (FileUtils.isFileExists(task.filePath)) {
                ImageLoaderHelper.getInstance().resize(task.filePath, ivUploadThumbnail, THUMB_WIDTH, THUMB_WIDTH);
            } else if (!TextUtils.isEmpty(task.serverPath)) {
                ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(task.serverPath, ImageLoaderHelper.IMG_WIDTH_SMALL), ivUploadThumbnail);
            } else {
                // getMomentById runs on the io scheduler and the result is applied on the main
                // thread. If the moment is null or has no picture, the placeholder is shown.
                job = Single.just(task.id)
                        .subscribeOn(Schedulers.io())
                        .map(id -> {
                            return NMomentFactory.getInstance().getMomentById(task.id);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<NMoment>() {
                            @Override
                            public void onNext(NMoment nMoment) {
                                super.onNext(nMoment);
                                if (nMoment != null && !TextUtils.isEmpty(nMoment.getPicture())) {
                                    ImageLoaderHelper.getInstance().show(nMoment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), ivUploadThumbnail);
                                } else {
                                    ivUploadThumbnail.setImageResource(R.drawable.photo_template_disable);
                                }
                            }
                        });
            }

        // The previous task is kept before mTask is replaced, so the kind-specific branches below
        // can compare the two.
        THUploadTask oldTask = this.mTask;
        this.mTask = task;
        mClickListener = listener;
        layoutUploadedFailedContent.setVisibility(View.GONE);

        // Completed tasks hide every state overlay here and never reach throttleData. Their look
        // depends only on the type string: "audio", "video" or "picture".
        if(task instanceof UploadQueueCompleteTask){
            throttlePS = null;
            mClickListener = null;

            vMask.setVisibility(View.GONE);
            pbCircle.setVisibility(View.GONE);
            tvUploadState.setVisibility(View.GONE);
            layoutUploadedFailedContent.setVisibility(View.GONE);

            tvDuration.setVisibility(GONE);
            UploadQueueCompleteTask mTask = (UploadQueueCompleteTask)task;
            String type = mTask.type;
            if("audio".equals(type)){
                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setBackgroundResource(R.drawable.bg_audio_mark);
                if(mTask.duration > 0){
                    // The duration is multiplied by 1000 before getDurationFromMill, so it is read
                    // as seconds. For example, 65 becomes 65000 ms, and the long literal keeps the
                    // product in long range. A duration of zero or less shows "..:..".
                    tvDuration.setText(DateHelper.getDurationFromMill(mTask.duration*1000L));
                }else{
                    tvDuration.setText("..:..");
                }

                // Audio has no image, so a fixed drawable replaces whatever thumbnail loading set
                // above.
                ivUploadThumbnail.setImageResource(R.drawable.av_uploading_audio);
            }else if("video".equals(type)){
                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setBackgroundResource(R.drawable.bg_video_mark);
                if(mTask.duration > 0){
                    tvDuration.setText(DateHelper.getDurationFromMill(mTask.duration*1000L));
                }else{
                    tvDuration.setText("..:..");
                }
            }else if("picture".equals(type)){
                tvDuration.setVisibility(View.GONE);
            }
        }else {
            // In-progress tasks choose their badge by subclass. Video reloads the local file
            // thumbnail at cell size when the file exists.
            if (task instanceof THVideoUploadTask) {
                if (oldTask != mTask) {
                    tvDuration.setVisibility(View.VISIBLE);
                    tvDuration.setBackgroundResource(R.drawable.bg_video_mark);
                    THVideoUploadTask videoTask = (THVideoUploadTask) task;
                    if (videoTask.duration > 0) {
                        tvDuration.setText(DateHelper.getDurationFromMill(videoTask.duration * 1000L));
                    } else {
                        tvDuration.setText("..:..");
                    }
                    if (FileUtils.isFileExists(task.filePath)) {
                        ImageLoaderHelper.getInstance().resize(task.filePath, ivUploadThumbnail, THUMB_WIDTH, THUMB_WIDTH);
                    }
                }
            } else if (task instanceof THImageUploadTask) {
                if (oldTask != mTask) {
                    tvDuration.setVisibility(View.GONE);
                    THImageUploadTask imageUploadTask = (THImageUploadTask) task;
                    // Images prefer the processed file. Otherwise the original is loaded and
                    // rotated by the task's orientation, so the preview matches the upload.
                    if (FileUtils.isFileExists(imageUploadTask.processedFilePath)) {
                        ImageLoaderHelper.getInstance().resize(imageUploadTask.processedFilePath, ivUploadThumbnail, THUMB_WIDTH, THUMB_WIDTH);
                    } else if (FileUtils.isFileExists(task.filePath)) {
                        ImageLoaderHelper.getInstance().resizeAndRotate(task.filePath, ivUploadThumbnail, THUMB_WIDTH, THUMB_WIDTH, imageUploadTask.orientation);
                    }
                }
            } else if (task instanceof THAudioUploadTask) {
                if (oldTask != mTask) {
                    tvDuration.setVisibility(View.VISIBLE);
                    tvDuration.setBackgroundResource(R.drawable.bg_audio_mark);
                    THAudioUploadTask audioTask = (THAudioUploadTask) task;
                    if (audioTask.duration > 0) {
                        tvDuration.setText(DateHelper.getDurationFromMill(audioTask.duration * 1000L));
                    } else {
                        tvDuration.setText("..:..");
                    }
                    ivUploadThumbnail.setImageResource(R.drawable.av_uploading_audio);
                }
            }
            // The overlay for in-progress tasks is drawn here, either at once or throttled,
            // depending on the task id.
            throttleData(task);
        }
    }

    protected void throttleData(THUploadTask data) {
        // a new task is shown at once; updates of the same task are throttled
        if (data == null || data.id.equals(latestTaskId)) {
            // One subject per cell. throttleLast emits only the newest update in each 500 ms
            // window, so rapid progress callbacks cause at most one redraw per window.
            if (throttlePS == null) {
                throttlePS = PublishSubject.create();
                throttlePS.throttleLast(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<THUploadTask>() {
                            @Override
                            public void onNext(THUploadTask data) {
                                // The emitted task is ignored. The redraw reads mTask when it
                                // fires, so it shows whatever task the cell holds at that moment.
                                setProcessState();
                            }
                        });
            }
            throttlePS.onNext(data);
            return;
        }
        // The first sighting of an id renders immediately. The id is recorded afterwards, so the
        // next update for that id is throttled.
        setProcessState();
        latestTaskId = data.id;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the full canvas with a default Paint, which is black. Children are drawn after
        // onDraw, so they appear on top of it.
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRect(rect, paint);
    }

    public void setProcessState() {
        if(mTask==null)return;
        // Every render starts from zero bottom padding. Only the waiting and error states add 30dp
        // below the text.
        tvUploadState.setPadding(DeviceUtils.dpToPx(5),0,DeviceUtils.dpToPx(5),0);

        // The cell is made unclickable first. Only the processing, uploading and preparing states
        // reattach mClickListener.
        this.setOnClickListener(null);
        // Recorded so setData can skip redraws when a rebound task's state has not moved.
        latestState = mTask.getState();
        switch (mTask.getState()) {
            case THUploadTask.UPLOAD_TASK_STATE_TH_DONE:
                tvUploadState.setVisibility(View.GONE);
                pbCircle.setVisibility(GONE);
                vMask.setVisibility(View.GONE);
                layoutUploadedFailedContent.setVisibility(View.GONE);
                break;
            // Waiting shows the pause label over the mask together with the delete and retry bar.
            case THUploadTask.UPLOAD_TASK_STATE_WAIT:
                tvUploadState.setPadding(DeviceUtils.dpToPx(5),0,DeviceUtils.dpToPx(5),DeviceUtils.dpToPx(30));
                tvUploadState.setText(Global.getString(R.string.label_upload_queue_state_pause));
                tvUploadState.setVisibility(View.VISIBLE);
                pbCircle.setVisibility(GONE);
                vMask.setVisibility(View.VISIBLE);
                showControlBar();
                break;
            // The task's own upload is done but the server has not finished, so a processing label
            // is shown without a spinner.
            case THUploadTask.UPLOAD_TASK_STATE_DONE:
                tvUploadState.setText(R.string.label_upload_queue_state_processing);
                tvUploadState.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                pbCircle.setVisibility(GONE);
                layoutUploadedFailedContent.setVisibility(View.GONE);
                setOnClickListener(mClickListener);
                break;
            case THUploadTask.UPLOAD_TASK_STATE_UPLOADING:
                String stateStr = "";
                // progress is treated as a fraction. For example, 0.4567 gives "45.67%" here and a
                // bar value of 456 in smoothAnimation.
                stateStr = String.format("%.2f%%", (float) mTask.progress * 100);
                tvUploadState.setText(stateStr);
                tvUploadState.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                tvUploadState.setVisibility(View.VISIBLE);
                // Reset to 0 first, then smoothAnimation sets the real value.
                pbCircle.setProgress(0);
                pbCircle.setVisibility(VISIBLE);
                layoutUploadedFailedContent.setVisibility(View.GONE);
                smoothAnimation();
                setOnClickListener(mClickListener);
                break;
            // A state of 0 is rendered the same way as the preparing state.
            case 0:
            case THUploadTask.UPLOAD_TASK_STATE_PREPARE:
                tvUploadState.setText(R.string.label_upload_queue_state_uploading);
                tvUploadState.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                pbCircle.setProgress(0);
                pbCircle.setVisibility(VISIBLE);
                layoutUploadedFailedContent.setVisibility(View.GONE);
                setOnClickListener(mClickListener);
                break;
            // Deleting keeps the current mask and visibility and only changes the text while
            // deleteUIChanged is false.
            case THUploadTask.UPLOAD_TASK_STATE_DELETE:
                if(!deleteUIChanged){
                    tvUploadState.setText(Global.getString(R.string.uploading_state_delete));
                    pbCircle.setVisibility(GONE);
                }
                layoutUploadedFailedContent.setVisibility(View.GONE);
                break;
            default:
                // Every remaining state is treated as a failure. Known error codes map to a
                // specific message.
                switch (mTask.getState()) {
                    case THUploadTask.UPLOAD_TASK_ERROR_FILE_NOT_FOUND:
                        tvUploadState.setText(Global.getString(R.string.uploading_state_file_not_found));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_BABY_DELETED:
                        tvUploadState.setText(Global.getString(R.string.baby_deleted_when_uploading));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_FILE_FORAMT_NOT_SUPPORT:
                    case THUploadTask.UPLOAD_TASK_ERROR_FILE_FORMAT_HEIF_ERROR:
                        tvUploadState.setText(Global.getString(R.string.file_format_not_support));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_VIDEO_THUMBNAIL:
                        tvUploadState.setText(Global.getString(R.string.video_thumbnail_fail));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_TIMEHUT_SERVER_REPEAT:
                        tvUploadState.setText(Global.getString(R.string.label_upload_queue_tab_uploadsame));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_TIMEOUT:
                        tvUploadState.setText(Global.getString(R.string.timeout));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_NETWORK_ERROR:
                        tvUploadState.setText(Global.getString(R.string.uploading_state_wait_network));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_VIDEO_DURATION_NULL:
                        tvUploadState.setText(Global.getString(R.string.videoDurationNull));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_SPACE_OVERFLOW:
                        tvUploadState.setText(Global.getString(R.string.system_download_error_insufficient_space));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_TIMEHUT_NOT_ALLOW:
                        tvUploadState.setText(Global.getString(R.string.spaceOverflow));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_SSL_HANDSHAKE_TIME_OUT:
                        tvUploadState.setText(Global.getString(R.string.serverUnreachable));
                        break;
                    default:
                        // Unknown codes show the failed label followed by ":" and the raw state
                        // number. For example, a state of -7 shows the label then ":-7".
                        tvUploadState.setText(Global.getString(R.string.label_upload_queue_state_failed) + ":" + mTask.getState());
                }
                tvUploadState.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                pbCircle.setVisibility(GONE);
                showControlBar();
                // Applied after showControlBar, giving the error text the same 30dp bottom padding
                // as the waiting state.
                tvUploadState.setPadding(DeviceUtils.dpToPx(5),0,DeviceUtils.dpToPx(5),DeviceUtils.dpToPx(30));
                break;
        }
    }

    public void smoothAnimation(){
        // Scales the fraction by 1000 and truncates. For example, 0.9999 becomes 999.
        int value = (int) (mTask.progress*1000.0);
            pbCircle.setProgress(value);
    }

    private void showControlBar() {
        // Both buttons carry the current task under listview_tag1 and share mClickListener, so the
        // listener can tell which task was tapped.
        imgDelete.setTag(R.id.listview_tag1, mTask);
        imgFailed.setTag(R.id.listview_tag1, mTask);
        imgDelete.setOnClickListener(mClickListener);
        imgFailed.setOnClickListener(mClickListener);
        layoutUploadedFailedContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels and releases the animator, if one is set, when the cell leaves the window.
        if(objectAnimator!=null){
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }
}
