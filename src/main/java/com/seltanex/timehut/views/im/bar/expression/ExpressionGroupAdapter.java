/*
 * Shows one tab for each ChatExpressionPanelVM: an emoji glyph for the Emoji entry and the group's
 * icon for the others. The selection is kept in each entry's isGroupSelected flag. A tap goes
 * through setSelect, which rewrites all the flags and rebinds, and then tells the listener which
 * tab was picked. A caller that moves the pages can call setSelect itself to keep the strip in
 * step.
 */
package com.seltanex.timehut.views.im.bar.expression;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of group tabs under the expression pages; one tab is selected at a time.
 */
public class ExpressionGroupAdapter extends RecyclerView.Adapter<ExpressionGroupAdapter.VH> {

    /**
     * Called after the selection has already changed, with the tapped position and its entry.
     */
    public interface OnGroupSelectListener {
        void onGroupSelect(int position, ChatExpressionPanelVM vm);
    }

    /** What the emoji tab shows. */
    private static final String EMOJI_TAB = new String(Character.toChars(0x1F600));

    private List<ChatExpressionPanelVM> dataList = new ArrayList<>();
    /**
     * May stay null; a tap then only changes the selection.
     */
    private OnGroupSelectListener onGroupSelectListener;

    public void setDataList(List<ChatExpressionPanelVM> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        onGroupSelectListener = listener;
    }

    /** Selects the tab at position and no other. */
    public void setSelect(int position) {
        // Every entry is rewritten, so exactly one is selected when position is in range and none
        // is selected when it is not, for example -1.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).isGroupSelected = i == position;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ChatExpressionPanelVM vm = dataList.get(position);
        if (vm.expressionEnum == ChatExpressionEnum.Emoji) {
            holder.tvEmoji.setVisibility(View.VISIBLE);
            holder.tvEmoji.setText(EMOJI_TAB);
            holder.ivIcon.setVisibility(View.GONE);
        } else {
            holder.tvEmoji.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().show(vm.expressionGroupModel.icon, holder.ivIcon);
        }
        // The item view is given the selected state so that its drawables can reflect it.
        holder.itemView.setSelected(vm.isGroupSelected);
        // The tabs not shown are dimmed.
        holder.itemView.setAlpha(vm.isGroupSelected ? 1f : 0.5f);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than taken from the bind, because
            // the tab may have moved since it was bound.
            int at = holder.getAdapterPosition();
            setSelect(at);
            if (onGroupSelectListener != null) {
                onGroupSelectListener.onGroupSelect(at, dataList.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvEmoji;

        VH(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.expression_group_iv);
            tvEmoji = itemView.findViewById(R.id.expression_group_emoji_tv);
        }
    }
}
