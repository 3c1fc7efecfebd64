/*
 * Shows a list of tags as one horizontal row of labels inside a scroll view whose scroll bar is
 * hidden. Each label's text is set by its tag, and a tap opens that tag for the baby given to
 * setBabyId.
 */
package com.seltanex.timehut.views.milestone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.List;

/**
 * The baby's top tags in one scrolling row; a tap opens the tag.
 */
public class TopTagListView extends HorizontalScrollView {
    private final LinearLayout mRow;
    private long babyId;

    public TopTagListView(Context context) {
        this(context, null);
    }

    public TopTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow);
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    /**
     * Each call rebuilds the row from scratch, so earlier labels are dropped, and tags must not be
     * null. The click lambda reads the babyId field at tap time, not at bind time, so setBabyId
     * may be called before or after setData.
     */
    public void setData(List<TagEntity> tags) {
        mRow.removeAllViews();
        for (TagEntity tag : tags) {
            TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_simple_tag_item, mRow, false);
            tag.setText(label);
            label.setOnClickListener(v -> tag.directTo(getContext(), babyId));
            mRow.addView(label);
        }
    }
}
