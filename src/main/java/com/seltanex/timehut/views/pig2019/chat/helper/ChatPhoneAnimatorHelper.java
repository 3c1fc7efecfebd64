/*
 * Drives the expand and collapse animation of a chat row's phone control, which spins the phone
 * icon, slides the row's left content aside and reveals an audio icon with dividers and labels.
 * The helper keeps its own mode and mirrors it into the row's view model, so setVM can snap a
 * rebound row straight to its open or closed end state. setTarget must supply the views before
 * setVM, show or hide run. show and hide each lazily build one ValueAnimator that feeds a 0–1
 * value into showUIHandler, while listeners move mode from Close through Animator to Open and
 * back.
 */
package com.seltanex.timehut.views.pig2019.chat.helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.views.pig2019.chat.model.Pig2019ChatVM;
import com.seltanex.timehut.views.pig2019.chat.rv.Pig2019ChatConversationVH;
import com.seltanex.timehut.widgets.DeviceBatteryView;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

public class ChatPhoneAnimatorHelper {
    public static class ChatPhoneItemTouchListener extends RecyclerView.SimpleOnItemTouchListener{
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Scans every attached child; if several rows report Open, the last one in layout
            // order is the one handled.
            Pig2019ChatConversationVH vh = null;
            int count = rv.getLayoutManager().getChildCount();
            for (int i=0;i<count;i++){
                RecyclerView.ViewHolder temp = rv.getChildViewHolder(rv.getLayoutManager().getChildAt(i));
                if(temp instanceof Pig2019ChatConversationVH){
                    if(((Pig2019ChatConversationVH) temp).getPhoneMode() == PhoneUIMode.Open){
                        vh = (Pig2019ChatConversationVH) temp;
                    }
                }
            }
            if(vh != null){
                boolean isHit = false;
                boolean isHitItemView = isHit(e, vh.itemView, null);
                if(isHitItemView){
                    boolean isHitImgPhone = isHit(e, vh.itemView, vh.imgPhone);
                    boolean isHitImgAudio = isHit(e, vh.itemView, vh.imgAudio);
                    // Only a touch on the open row's phone or audio icon is left alone; a touch on
                    // any other part of that row, or anywhere else in the list, counts as a miss.
                    isHit = isHitImgPhone || isHitImgAudio;
                }
                //没有击中手机或耳机就关闭
                if(!isHit){
                    // Returning true intercepts the gesture, so the touch that closes the control
                    // does not also reach the row beneath it.
                    vh.closePhone();
                    return true;
                }
            }
            return super.onInterceptTouchEvent(rv, e);
        }

        /**
         * With no target the rectangle is the row's own bounds; with a target, the horizontal
         * edges are the target's layout edges shifted by its current translationX, so a slid icon
         * is tested where it is drawn, and the vertical edges are offset by the row's top. A null
         * event or row gives false.
         */
        private boolean isHit(MotionEvent e, View vhView, View targetView){
            if(e == null || vhView == null){
                return false;
            }
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());
            int left = targetView == null ? vhView.getLeft() : targetView.getLeft() + (int) targetView.getTranslationX();
            int right = targetView == null ? vhView.getRight() : targetView.getRight() + (int) targetView.getTranslationX();
            int top = vhView.getTop() + (targetView == null ? 0 : targetView.getTop());
            int bottom = targetView == null ? vhView.getBottom() : vhView.getTop() + targetView.getBottom();

            if(x >= left && x <= right && y >= top && y <= bottom){
                return true;
            }else {
                return false;
            }
        }
    }

    private static final int ANIMATOR_DURATION = 300;
    private static final int HIDE_DURATION = 300;
    private static final int PHONE_ROTATION = 360;
    private static final int SHOW_DURATION = 300;
    /**
     * Distance the left content and audio icon slide left when fully open; the audio label starts
     * twice this far (144 dp) to the right and slides in.
     */
    private static final int LEFT_CONTENT_TRANSLATION_X = DeviceUtils.dpToPx(72.0);
    private static final int AUDIO_LABEL_TRANSLATION_X = DeviceUtils.dpToPx(144.0);
    private static final int VERTICAL_DIVIDER_HEIGHT = DeviceUtils.dpToPx(32.0);

    private View audioDividerLeft;
    private View audioDividerRight;
    private ViewGroup leftContent;
    private ImageView imgPhone;
    private ImageView imgAudio;
    private DeviceBatteryView deviceBatteryView;
    private TextView tvDeviceBattery;

    /**
     * Battery text visibility saved when opening and restored when closing; it starts as GONE, so
     * a close applied before any open leaves the battery text hidden.
     */
    private int originVisibility = View.GONE;

    /**
     * Open and Close are rest states; Animator marks a running show or hide, during which toggle
     * does nothing.
     */
    public enum PhoneUIMode{
        Open, //展开
        Close,//收起
        Animator, //动画中
    }

    private PhoneUIMode mode = PhoneUIMode.Close;
    private Pig2019ChatVM vm;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private OnActionListener onActionListener;
    private TextView tvAudioLabel;
    private TextView tvPhoneLabel;

    public ChatPhoneAnimatorHelper(){

    }

    public void setOnActionListener(OnActionListener onActionListener){
        this.onActionListener = onActionListener;
    }

    /**
     * Restores a row without animation: any stored mode other than Close, including Animator, is
     * treated as fully open, while null or Close is treated as fully closed.
     */
    public void setVM(Pig2019ChatVM vm){
        this.vm = vm;
        if(vm.mode != null && vm.mode != PhoneUIMode.Close){
            mode = PhoneUIMode.Open;
            afterUIHandler(1f);
        }else {
            mode = PhoneUIMode.Close;
            afterUIHandler(0f);
        }
    }
    public void setTarget(ViewGroup leftContent, ImageView phone, ImageView audio, DeviceBatteryView batteryView, TextView tvBatteryView,
                          View audioDividerLeft, View audioDividerRight,  TextView tvPhoneLabel, TextView tvAudioLabel){
        this.leftContent = leftContent;
        this.imgPhone = phone;
        this.imgAudio = audio;
        this.deviceBatteryView = batteryView;
        this.tvDeviceBattery = tvBatteryView;
        this.audioDividerLeft = audioDividerLeft;
        this.audioDividerRight = audioDividerRight;
        this.tvPhoneLabel = tvPhoneLabel;
        this.tvAudioLabel = tvAudioLabel;
        // The audio icon starts hidden; clicking it schedules a collapse one second later and
        // notifies the listener at once.
        this.imgAudio.setVisibility(View.GONE);
        this.imgAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDelay();
                if(onActionListener != null){
                    onActionListener.onClickAudio();
                }
            }
        });
    }

    /**
     * Reads the view model's copy of the mode, not the helper's own field, so it returns null
     * until setVM has run.
     */
    public PhoneUIMode getCurrentMode(){
        return vm == null ? null : vm.mode;
    }

    /**
     * Tapping while open both schedules the collapse and reports a phone click; tapping while
     * closed only opens.
     */
    public void toggle(){
        if(mode == PhoneUIMode.Open){
            hideDelay();
            if(onActionListener != null){
                onActionListener.onClickPhone();
            }
        }else if(mode == PhoneUIMode.Close){
            show();
        }else if(mode == PhoneUIMode.Animator){
            //doNothing

        }
    }

    public void show() {
        // Built on first use and reused; its listeners write vm.mode, so setVM must have run
        // before the first show.
        if (showAnimator == null){
            showAnimator = ValueAnimator.ofFloat(0f, 1f);
            showAnimator.setDuration(ANIMATOR_DURATION);
            showAnimator.addListener(new THAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mode = PhoneUIMode.Animator;
                    vm.mode = mode;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mode = PhoneUIMode.Open;
                    vm.mode = mode;
                    imgAudio.setClickable(true);
                }
            });
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fraction = (float) animator.getAnimatedValue();
                    showUIHandler(fraction);
                }
            });
        }
        // The audio icon is made visible before animating so its fade-in is seen, and the battery
        // text's current visibility is saved before hiding it so hide can restore it.
        imgAudio.setVisibility(View.VISIBLE);
        originVisibility = tvDeviceBattery.getVisibility();
        tvDeviceBattery.setVisibility(View.GONE);
        showAnimator.start();
    }

    public void hideDelay(){
        ThreadHelper.postUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 1, TimeUnit.SECONDS);
    }

    public void hide(){
        if (hideAnimator == null){
            // Runs from 1 to 0 through the same showUIHandler, so closing replays the opening
            // frames in reverse.
            hideAnimator = ValueAnimator.ofFloat(1f, 0f);
            hideAnimator.setDuration(HIDE_DURATION);
            hideAnimator.addListener(new THAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mode = PhoneUIMode.Animator;
                    vm.mode = mode;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The audio icon is hidden and made unclickable, and the battery text
                    // restored, only once the animation has finished.
                    mode = PhoneUIMode.Close;
                    vm.mode = mode;
                    imgAudio.setVisibility(View.GONE);
                    imgAudio.setClickable(false);
                    tvDeviceBattery.setVisibility(originVisibility);
                }
            });
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fraction = (float) animator.getAnimatedValue();
                    showUIHandler(fraction);
                }
            });
        }
        hideAnimator.start();
    }

    /**
     * 动画逻辑处理UI, value 0-1
     */
    private void showUIHandler(float value){
        // A value of 0 is fully closed and 1 is fully open; e.g. at 0.5 the left content is
        // shifted 36 dp left and the icons are rotated 180 degrees.
        leftContent.setTranslationX(-value * LEFT_CONTENT_TRANSLATION_X);
        imgPhone.setRotation(PHONE_ROTATION * value);
        imgAudio.setRotation(PHONE_ROTATION * value);
        deviceBatteryView.setRotation(PHONE_ROTATION * value);

        //透明度
        imgAudio.setAlpha(value);
        audioDividerLeft.setAlpha(value);
        audioDividerRight.setAlpha(value);

        //padding调整
        int i = (int) ((1 - value) * VERTICAL_DIVIDER_HEIGHT) / 2;
        audioDividerLeft.setPadding(0,i,0,i);
        audioDividerRight.setPadding(0,i,0,i);
        imgAudio.setTranslationX(-value * LEFT_CONTENT_TRANSLATION_X);

        tvPhoneLabel.setAlpha(value);
        tvAudioLabel.setAlpha(value);
        tvAudioLabel.setTranslationX((1-value) * AUDIO_LABEL_TRANSLATION_X);

    }

    /**
     * Applies a finished state in one step: draws the frame for the value, then, for exactly 0 or
     * 1, sets the same visibility, clickability and battery-text handling that the hide and show
     * end listeners apply.
     */
    private void afterUIHandler(float value){
        showUIHandler(value);
        if(value == 0f){
            imgAudio.setVisibility(View.GONE);
            imgAudio.setClickable(false);
            tvDeviceBattery.setVisibility(originVisibility);
        }else if(value == 1f){
            imgAudio.setVisibility(View.VISIBLE);
            imgAudio.setClickable(true);
            originVisibility = tvDeviceBattery.getVisibility();
            tvDeviceBattery.setVisibility(View.GONE);
        }
    }

    public interface OnActionListener{
        public void onClickAudio();
        public void onClickPhone();
    }
}
