/*
 * Adapts a list of MenuItem to Android's single-text row layout, showing each item's label; a null
 * list counts as empty.
 */
package com.seltanex.timehut.views.album.singleDetail.singleDetailFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Plain text rows of a list dialog, one a menu item.
 */
public class MenuDialogAdapter extends BaseAdapter {
    private List<MenuItem> mItems;

    public MenuDialogAdapter(List<MenuItem> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public MenuItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the MenuItem's own id, so a dialog click handler that receives the id can
        // switch on it directly.
        return mItems.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when no recycled one is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).item);
        return convertView;
    }
}
