/*
 * An overlay menu over a blurred background, offering a photo button and a diary button. Showing
 * and hiding go through the overridden setVisibility, which starts an animation. isShowing records
 * the state the menu is headed for, because on hide the real visibility only changes once the
 * fade-out ends. A tap on the background or on either button hides the menu. A button tap also
 * reports that button's view id to clickListener. listener is told when a hide begins. View fields
 * are filled by ButterKnife.bind in init.
 */
package com.seltanex.timehut.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;

public class BabybookHomeUploadMenu extends FrameLayout {
    @BindView(R.id.babybook_home_upload_menu_bg)
    ImageView mBGIV;
    @BindView(R.id.babybook_menu_photo_btn)
    BabybookHomeUploadMenuItem mPhotoBtn;
    @BindView(R.id.babybook_menu_diary_btn)
    BabybookHomeUploadMenuItem mDiaryBtn;

    /**
     * The animation now running, kept so that a new show or hide can cancel it first.
     */
    private AnimatorSet animatorSet;
    /**
     * The target state, not the current visibility. During a fade-out this is already false while
     * getVisibility() still returns VISIBLE.
     */
    private boolean isShowing = false;
    /**
     * When set through setRootView, the blur is taken from this view instead of from the context.
     */
    private View blurView;
    public BtnClickListener clickListener;
    public StateListener listener;

    public BabybookHomeUploadMenu(Context context) {
        super(context);
        init();
    }

    public BabybookHomeUploadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BabybookHomeUploadMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.babybook_home_upload_menu, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.babybook_home_upload_menu_bg)
    void clickRoot(View v) {
        // Routed through the overridden setVisibility, so the background tap plays the fade-out.
        setVisibility(View.GONE);
    }

    @OnClick(R.id.babybook_menu_photo_btn)
    void clickPhotoBtn(View v) {
        // The menu starts hiding before the listener runs. The id passed on is
        // R.id.babybook_menu_photo_btn.
        setVisibility(View.GONE);
        if(clickListener!=null) {
            clickListener.onUploadMenuSelected(v.getId());
        }
    }

    @OnClick(R.id.babybook_menu_diary_btn)
    void clickDiaryBtn(View v) {
        // Reports R.id.babybook_menu_diary_btn, so one listener can tell the two buttons apart.
        setVisibility(View.GONE);
        if(clickListener!=null) {
            clickListener.onUploadMenuSelected(v.getId());
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        if(visibility == getVisibility()) {
            return;
        }

        // These two guards catch repeat show or hide requests that the visibility check misses. A
        // second GONE during a fade-out still sees VISIBLE, but isShowing is already false.
        if(isShowing && visibility==View.VISIBLE) {
            return;
        }

        if(!isShowing && visibility==View.GONE) {
            return;
        }

        // Stops any show or hide still running. Its cancel listener removes its listeners, so a
        // cancelled fade-out never reaches the deferred hide.
        if(animatorSet!=null) {
            animatorSet.cancel();
        }
        if(visibility==View.VISIBLE) {
            isShowing = true;
            // The view becomes visible before the animation so the fade-in can be seen. The
            // blurred background is loaded into mBGIV first.
            super.setVisibility(visibility);

            if(blurView!=null)
                ImageLoaderHelper.getInstance().showBlur(blurView, mBGIV);
            else
                ImageLoaderHelper.getInstance().showBlur(getContext(), mBGIV);

            final ObjectAnimator animator0 = ObjectAnimator.ofFloat(mBGIV, "alpha", 0.0F, 1.0F);
            // The diary button rises 80dp and the photo button 160dp, so the two stack above their
            // start position.
            final ObjectAnimator animator3 = ObjectAnimator.ofFloat(mDiaryBtn, "translationY",  0.0F, -DeviceUtils.dpToPx(80.0));
            final ObjectAnimator animator6 = ObjectAnimator.ofFloat(mPhotoBtn, "translationY",  0.0F, -DeviceUtils.dpToPx(160.0));
            final ObjectAnimator animator1 = ObjectAnimator.ofFloat(mDiaryBtn, "alpha", 0.0F, 1.0F);
            final ObjectAnimator animator2 = ObjectAnimator.ofFloat(mPhotoBtn, "alpha", 0.0F, 1.0F);

            animator0.setInterpolator(new LinearInterpolator());

            animatorSet = new AnimatorSet();
            animatorSet.setDuration(400);
            // All five animators run together for 400ms. The overshoot makes the buttons pass
            // their end point and settle back.
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.play(animator0).with(animator3).with(animator1).with(animator2).with(animator6);
            animatorSet.start();

            // Added after start, but it still receives the end or cancel of this run.
            animatorSet.addListener(new THAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    releaseAnim(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    releaseAnim(animation);
                }
            });
        }
        else if(visibility==View.GONE) {
            isShowing = false;
            // Only alpha fades. The buttons keep their raised translationY until the next show
            // starts them again from 0.
            final ObjectAnimator animator0 = ObjectAnimator.ofFloat(mBGIV, "alpha", 1.0F, 0.0F);
            final ObjectAnimator animator1 = ObjectAnimator.ofFloat(mDiaryBtn, "alpha", 1.0F, 0.0F);
            final ObjectAnimator animator2 = ObjectAnimator.ofFloat(mPhotoBtn, "alpha", 1.0F, 0.0F);

            // Called when the hide begins, not when the fade ends.
            if(listener!=null)
                listener.onUploadMenuDismiss();

            animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.play(animator0).with(animator1).with(animator2);
            animatorSet.start();

            animatorSet.addListener(new THAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    releaseAnim(animation);
                    // The buttons are forced to fully transparent so a later show fades them in
                    // from 0.
                    mPhotoBtn.setAlpha(0.0F);
                    mDiaryBtn.setAlpha(0.0F);

                    // hide only after the fade-out has finished
                    BabybookHomeUploadMenu.super.setVisibility(visibility);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    releaseAnim(animation);
                }
            });
        }
        else {
            // INVISIBLE, or any other value, is applied at once with no animation and without
            // changing isShowing.
            super.setVisibility(visibility);
        }
    }

    /**
     * Removes every listener, so a set that ends or is cancelled runs none of its callbacks again.
     */
    private void releaseAnim(Animator animation) { animation.removeAllListeners(); }

    public void setRootView(View rootView) {
        blurView = rootView;
    }

    public interface BtnClickListener {
        void onUploadMenuSelected(int resId);
    }

    public interface StateListener {
        void onUploadMenuDismiss();
    }
}
