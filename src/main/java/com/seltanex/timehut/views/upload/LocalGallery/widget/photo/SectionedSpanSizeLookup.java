package com.seltanex.timehut.views.upload.LocalGallery.widget.photo;

import androidx.recyclerview.widget.GridLayoutManager;

import com.seltanex.timehut.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;

/**
 * Lets the day headers and footers of the local gallery take a whole row of the grid; every
 * other cell takes one column.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SimplePhotoLocalGridAdapter2 mAdapter;
    private final GridLayoutManager mLayoutManager;

    public SectionedSpanSizeLookup(SimplePhotoLocalGridAdapter2 adapter, GridLayoutManager layoutManager) {
        mAdapter = adapter;
        mLayoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return mAdapter.isFullSpanItem(position) ? mLayoutManager.getSpanCount() : 1;
    }
}
