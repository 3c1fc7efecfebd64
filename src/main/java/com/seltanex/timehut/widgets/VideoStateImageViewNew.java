/*
 * Adds a full-size text layer on top of the parent tile, hidden at first, that darkens the whole
 * tile and shows centred white text in large type.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Moment tile that can also cover itself with a "+N" count of the moments not shown.
 */
public class VideoStateImageViewNew extends VideoStateImageView {
    private TextView mMoreTV;

    public VideoStateImageViewNew(Context context) {
        super(context);
        // Runs after the parent has added the picture, play mark and length, so this layer is the
        // top child and covers them all.
        initMore();
    }

    public VideoStateImageViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMore();
    }

    private void initMore() {
        mMoreTV = new TextView(getContext());
        mMoreTV.setGravity(Gravity.CENTER);
        mMoreTV.setTextColor(Color.WHITE);
        mMoreTV.setTextSize(22);
        // Black at alpha 0x66, about 40% opaque, so the picture still shows through.
        mMoreTV.setBackgroundColor(0x66000000);
        mMoreTV.setVisibility(GONE);
        addView(mMoreTV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Null hides the cover.
     */
    public void showMoreText(String text) {
        mMoreTV.setText(text);
        // An empty string keeps the dark layer visible with no text.
        mMoreTV.setVisibility(text == null ? GONE : VISIBLE);
    }
}
