/*
 * Shows one cell for each MenuViewModel, with its icon and label resources, and passes the tapped
 * entry to an OnMenuClickListener, which decides what the entry's type means.
 */
package com.seltanex.timehut.views.im.bar.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the chat's "more" menu; a tap reports its entry.
 */
public class ChatMenuAdapter extends RecyclerView.Adapter<ChatMenuAdapter.VH> {

    public interface OnMenuClickListener {
        void onMenuClick(MenuViewModel menu);
    }

    /**
     * Taken as given by setDataList rather than copied; every cell is rebound when it is replaced.
     */
    private List<MenuViewModel> dataList = new ArrayList<>();
    private OnMenuClickListener onMenuClickListener;

    public void setDataList(List<MenuViewModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        onMenuClickListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        MenuViewModel menu = dataList.get(position);
        // Both values are used as resource ids, so each entry needs a valid drawable id and string
        // id.
        holder.ivIcon.setImageResource(menu.iconRes);
        holder.tvTitle.setText(menu.titleRes);
        // The listener is looked up when the tap happens, so one set after binding still receives
        // taps; with none set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onMenuClickListener != null) {
                onMenuClickListener.onMenuClick(menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;

        VH(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.chat_menu_icon_iv);
            tvTitle = itemView.findViewById(R.id.chat_menu_title_tv);
        }
    }
}
