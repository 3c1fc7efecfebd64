/*
 * Holds three VideoStateImageView children, which either constructor creates in the same order and
 * adds at zero width and height, so they show nothing until other code sizes and places them.
 */
package com.seltanex.timehut.views.home.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.seltanex.timehut.widgets.VideoStateImageView;

/**
 * The older three-picture album cover; MainAlbumLayoutHelper places and fills its views.
 */
public class MainAlbumLayout extends FrameLayout {
    public VideoStateImageView[] ivs;

    public MainAlbumLayout(Context context) {
        super(context);
        init();
    }

    public MainAlbumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Always three; indexes 0 to 2 of ivs follow the order in which the children were added.
        ivs = new VideoStateImageView[3];
        for (int i = 0; i < ivs.length; i++) {
            ivs[i] = new VideoStateImageView(getContext());
            addView(ivs[i], new LayoutParams(0, 0));
        }
    }
}
