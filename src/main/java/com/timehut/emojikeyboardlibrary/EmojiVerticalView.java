/*
 * Builds a fixed list of emoji strings once, from code point ranges, and shows it as a grid.
 * EmojiAdapter holds that list and creates one centred TextView per cell. Each bind sets the
 * cell's text and a click handler that reads the outer view's listener at tap time. Because of
 * that, setListener can be called at any point after construction and still applies.
 */
package com.timehut.emojikeyboardlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling grid of emoji. Tapping one hands its text to the EmojiKeyboardClick
 * listener; deleting is offered by the panel around this view and reported through the same
 * listener.
 */
public class EmojiVerticalView extends RecyclerView {
    /**
     * With the listed ranges (80 + 5 + 13 + 9 = 107 emoji), the grid has 14 rows, and the last row
     * holds 3.
     */
    private static final int COLUMNS = 8;
    /** Code point ranges of the emoji offered, each from..to inclusive. */
    private static final int[][] EMOJI_RANGES = {
            {0x1F600, 0x1F64F}, // faces
            {0x1F44C, 0x1F450}, // hands
            {0x1F493, 0x1F49F}, // hearts
            {0x1F381, 0x1F389}, // gifts and parties
    };

    public interface EmojiKeyboardClick {
        void onEmojiClick(String emoji);

        void onEmojiDelete();
    }

    private EmojiKeyboardClick mListener;

    public EmojiVerticalView(@NonNull Context context) {
        this(context, null);
    }

    public EmojiVerticalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new EmojiAdapter(buildEmojiList()));
    }

    public void setListener(EmojiKeyboardClick listener) {
        mListener = listener;
    }

    private static List<String> buildEmojiList() {
        List<String> list = new ArrayList<>();
        for (int[] range : EMOJI_RANGES) {
            for (int cp = range[0]; cp <= range[1]; cp++) {
                // Every code point here is above 0xFFFF, so toChars returns a surrogate pair and
                // each string is two chars long.
                list.add(new String(Character.toChars(cp)));
            }
        }
        return list;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<EmojiHolder> {
        private final List<String> mEmojis;

        EmojiAdapter(List<String> emojis) {
            mEmojis = emojis;
        }

        @NonNull
        @Override
        public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // 8dp converted to pixels and truncated; at density 2.0 this gives 16px above and
            // below the emoji.
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new EmojiHolder(tv);
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiHolder holder, int position) {
            final String emoji = mEmojis.get(position);
            holder.textView.setText(emoji);
            // Set on every bind because a recycled holder can show a different emoji. The handler
            // captures the emoji for this position.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (mListener != null) {
                        mListener.onEmojiClick(emoji);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mEmojis.size();
        }
    }

    private static class EmojiHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        EmojiHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
