/*
 * Supplies a pager with one full-size page for each ChatExpressionPanelVM: an EmojiVerticalView
 * for an Emoji entry and a sticker grid for each Custom entry. The view type is the enum's
 * ordinal, so onCreateViewHolder builds the matching kind of page. onBindViewHolder then gives
 * that page either the emoji listener or a sticker adapter for its group.
 */
package com.seltanex.timehut.views.im.bar.expression;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehut.emojikeyboardlibrary.EmojiVerticalView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the expression panel's pager: the emoji keyboard, then a sticker grid a group.
 */
public class ChatExpressionPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int STICKER_COLUMNS = 4;

    /**
     * Replaced by setDataList rather than copied, so later changes to the caller's list appear
     * after the next notify.
     */
    private List<ChatExpressionPanelVM> dataList = new ArrayList<>();
    private EmojiVerticalView.EmojiKeyboardClick listener;

    public void setDataList(List<ChatExpressionPanelVM> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /** Emoji taps and deletes go to the listener. */
    public void setListener(EmojiVerticalView.EmojiKeyboardClick listener) {
        this.listener = listener;
        // The rebind makes emoji pages already on screen pick up the new listener.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the ordinal keeps emoji pages and sticker pages in separate recycling pools, so a
        // recycled page always matches the cast made in onBindViewHolder.
        return dataList.get(position).expressionEnum.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView page;
        if (viewType == ChatExpressionEnum.Emoji.ordinal()) {
            page = new EmojiVerticalView(parent.getContext());
        } else {
            page = new RecyclerView(parent.getContext());
            page.setLayoutManager(new GridLayoutManager(parent.getContext(), STICKER_COLUMNS));
        }
        // ViewPager2 needs its pages to fill it.
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatExpressionPanelVM vm = dataList.get(position);
        // A Custom page gets a new ChatExpressionCustomAdapter on every bind, so a recycled grid
        // always shows the group now at this position.
        if (vm.expressionEnum == ChatExpressionEnum.Emoji) {
            ((EmojiVerticalView) holder.itemView).setListener(listener);
        } else {
            ((RecyclerView) holder.itemView).setAdapter(new ChatExpressionCustomAdapter(vm.expressionGroupModel));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
