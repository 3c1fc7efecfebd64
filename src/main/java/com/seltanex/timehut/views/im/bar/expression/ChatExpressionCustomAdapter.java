package com.seltanex.timehut.views.im.bar.expression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.views.im.expression.bean.ExpressionBean;

import org.greenrobot.eventbus.EventBus;

/**
 * The stickers of one group. A tap sends the sticker; holding one shows it large until the finger
 * lifts. Both reach the chat screen as ExpressionSelectEvent.
 */
public class ChatExpressionCustomAdapter extends RecyclerView.Adapter<ChatExpressionCustomAdapter.VH> {

    public static class ExpressionSelectEvent {
        /** The sticker was tapped: send it. */
        public static final int FLAG_SEND = 1;
        /** The sticker is held: show it large. */
        public static final int FLAG_PREVIEW = 2;
        /** The finger lifted or the pages moved: hide what was shown large. */
        public static final int FLAG_ACTION_UP = 3;

        public int flag;
        public ExpressionBean.Expression expression;
        /** The screen whose panel the sticker was touched in; null when not told. */
        public Context context;
    }

    private final ExpressionBean.ExpressionGroup group;

    public ChatExpressionCustomAdapter(ExpressionBean.ExpressionGroup group) {
        this.group = group;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_expression, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ExpressionBean.Expression expression = group.expressions.get(position);
        holder.tvName.setText(expression.name);
        ImageLoaderHelper.getInstance().show(expression.url, holder.iv);
        holder.itemView.setOnClickListener(v -> post(ExpressionSelectEvent.FLAG_SEND, expression, v));
        holder.itemView.setOnLongClickListener(v -> {
            post(ExpressionSelectEvent.FLAG_PREVIEW, expression, v);
            return true;
        });
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                post(ExpressionSelectEvent.FLAG_ACTION_UP, expression, v);
            }
            return false;
        });
    }

    private static void post(int flag, ExpressionBean.Expression expression, View v) {
        ExpressionSelectEvent event = new ExpressionSelectEvent();
        event.flag = flag;
        event.expression = expression;
        event.context = v.getContext();
        EventBus.getDefault().post(event);
    }

    @Override
    public int getItemCount() {
        return group.expressions == null ? 0 : group.expressions.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView iv;
        final TextView tvName;

        VH(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.chat_expression_iv);
            tvName = itemView.findViewById(R.id.chat_expression_name_tv);
        }
    }
}
