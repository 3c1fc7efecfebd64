/*
 * Feeds a tag list to a flow layout as labels. getCount and getView read the caller's list
 * directly, and notifyDataChanged runs the single listener the layout installs, so the layout can
 * rebuild.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.tagFlowView.FlowLayout;

import java.util.List;

/**
 * Tag names as labels of a TagFlowLayout. The list is read live; call notifyDataChanged after
 * changing it.
 */
public class SimpleTagAdapter {
    private final List<TagEntity> mDatas;
    private Runnable mOnDataChanged;

    public SimpleTagAdapter(List<TagEntity> datas) {
        mDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty. getView expects a position below getCount.
        return mDatas == null ? 0 : mDatas.size();
    }

    public View getView(FlowLayout parent, int position) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_simple_tag_item, parent, false);
        view.setText(mDatas.get(position).getName());
        return view;
    }

    public void setOnDataChangedListener(Runnable listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        mOnDataChanged = listener;
    }

    public void notifyDataChanged() {
        if (mOnDataChanged != null)
            mOnDataChanged.run();
    }
}
