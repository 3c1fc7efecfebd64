/*
 * Shows a static image with a text label and, on touch, plays a GIF resource once in a second
 * image view before switching back to the static image. Each handled touch builds a fresh
 * GifDrawable and releases any one still playing. The completion callback restores the static view
 * and releases the drawable. Nothing plays until setGifResource has given a positive id.
 */
package com.seltanex.timehut.views.pig2019.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltanex.timehut.R;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class GifMenuImageView extends FrameLayout implements AnimationListener {

    private int gifRes;
    private ImageView rawView;
    private ImageView gifView;
    /**
     * Drawable currently playing, or null between plays; the next touch or completion releases it.
     */
    private GifDrawable mDrawable;

    public GifMenuImageView(@NonNull Context context) {
        super(context);

        init();
    }

    public GifMenuImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public GifMenuImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Every constructor calls this, so the child views exist before any setter or touch uses them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gif_menu_image_view, this, true);
        rawView = findViewById(R.id.gif_menu_iv_raw);
        gifView = findViewById(R.id.gif_menu_iv_fake);
    }

    public void setImageResource(int resId) {
        rawView.setImageResource(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for every touch event delivered, so each one restarts the GIF from the beginning;
        // with no GIF set, touches go straight to the default handling.
        if(gifRes > 0) {
            rawView.setVisibility(GONE);
            try {
                // The old drawable is detached from this listener before recycling, so its
                // completion cannot hide the new play.
                if(mDrawable != null) {
                    mDrawable.removeAnimationListener(this);
                    mDrawable.recycle();
                }
                mDrawable = new GifDrawable(getResources(), gifRes);
                // One loop only, after which onAnimationCompleted fires.
                mDrawable.setLoopCount(1);
                mDrawable.addAnimationListener(this);
                gifView.setImageDrawable(mDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
            gifView.setVisibility(VISIBLE);

        }

        return super.onTouchEvent(event);
    }

    public void setGifResource(int resId) {
        gifRes = resId;
    }

    public void setText(String text) {
        ((TextView)findViewById(R.id.main_tab_layout_text)).setText(text);
    }

    /**
     * Brings back the static image, clears the GIF view, and detaches and recycles the finished
     * drawable so the next touch starts fresh.
     */
    @Override
    public void onAnimationCompleted(int loopNumber) {
        rawView.setVisibility(VISIBLE);
        gifView.setVisibility(GONE);
        gifView.setImageBitmap(null);
        mDrawable.removeAnimationListener(this);
        mDrawable.recycle();
        mDrawable = null;
    }
}
