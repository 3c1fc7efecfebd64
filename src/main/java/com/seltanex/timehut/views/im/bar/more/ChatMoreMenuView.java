/*
 * Shows chat menu items in a four-column grid built in code rather than inflated from a layout.
 * Callers pass items through setDataList and a click listener through setOnMenuListener, both
 * forwarded to the one ChatMenuAdapter created in init.
 */
package com.seltanex.timehut.views.im.bar.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ChatMoreMenuView extends FrameLayout {

    private RecyclerView menuRecyclerView;
    private ChatMenuAdapter adapter;

    public ChatMoreMenuView(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ChatMoreMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ChatMoreMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public ChatMoreMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every constructor ends here; the grid fills the width and takes its height from its rows, so
     * 6 items make two rows of 4 and 2.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        menuRecyclerView = new RecyclerView(context);
        menuRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new ChatMenuAdapter();
        menuRecyclerView.setAdapter(adapter);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(menuRecyclerView, params);
    }

    /**
     * Item order in the list becomes row-major order in the grid.
     */
    public void setDataList(List<MenuViewModel> dataList) {
        adapter.setDataList(dataList);
    }

    public void setOnMenuListener(ChatMenuAdapter.OnMenuClickListener listener) {
        adapter.setOnMenuClickListener(listener);
    }
}
