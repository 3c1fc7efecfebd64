package com.seltanex.timehut.views.ImageTag.taglist.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;

/**
 * The last row of the tag list: "loading" while a page is fetched, the empty prompt when the
 * member has no tags, and nothing otherwise.
 */
public class NTagListEmptyVH extends RecyclerView.ViewHolder {
    private final TextView mTipsTv;

    public NTagListEmptyVH(View itemView) {
        super(itemView);
        mTipsTv = itemView.findViewById(R.id.n_tag_list_empty_tv);
    }

    public void setData(boolean isLoading, boolean isEmpty, String memberId) {
        if (isLoading) {
            mTipsTv.setVisibility(View.VISIBLE);
            mTipsTv.setText(R.string.tags_list_loading);
        } else if (isEmpty && memberId != null) {
            mTipsTv.setVisibility(View.VISIBLE);
            mTipsTv.setText(R.string.tags_list_empty);
        } else {
            mTipsTv.setVisibility(View.GONE);
        }
    }
}
