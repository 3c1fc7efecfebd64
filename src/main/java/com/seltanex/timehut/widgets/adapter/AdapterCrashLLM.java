package com.seltanex.timehut.widgets.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velvenor.freedom.tools.LogHelper;

/**
 * Vertical LinearLayoutManager that survives the "Inconsistency detected" crash RecyclerView
 * throws when the adapter's data changed without a matching notify call; the layout pass is
 * skipped and the next one catches up.
 */
public class AdapterCrashLLM extends LinearLayoutManager {

    public AdapterCrashLLM(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogHelper.e("AdapterCrashLLM: " + e.getMessage());
        }
    }
}
