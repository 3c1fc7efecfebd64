/*
 * Base for a panel that slides vertically: the constructor inflates the subclass layout, binds
 * views, hides the panel off-screen and then calls initView, while toggle shows or hides it
 * through translationY and calls onPopup on each show.
 */
package com.seltanex.timehut.views.im.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;

public abstract class THMapPopupView extends FrameLayout {
    private ObjectAnimator animator;
    public THMapPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);
        toggle(false, false);
        initView();
    }

    protected abstract void initView();
    protected abstract int getLayoutId();
    protected abstract void onPopup();

    @OnClick(R.id.layoutPanel)
    void onClickPanel() {

    }

    /**
     * Any running animator is cancelled first so two never drive translationY together. With a 400
     * px height, an animated show slides 400 to 0 over 300 ms and an animated hide slides 0 to
     * 400; onPopup fires as the show starts, not when it ends.
     */
    public void toggle(boolean show, boolean anim) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (show) {
            if (anim) {
                animator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
                animator.setDuration(300);
                animator.start();
            } else {
                setTranslationY(0);
            }
            onPopup();
        } else {
            if (anim) {
                animator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
                animator.setDuration(300);
                animator.start();
            } else {
                setTranslationY(DeviceUtils.screenHPixels);
            }
        }
    }
}
