/*
 * Shows a grid whose position 0 is always a header and whose later positions are the hidden
 * moments, in the order their pages were appended. appendData grows the moment list page by page,
 * and setBabySpaceOverflowBean fills in the header's space and removal rows afterwards.
 * getSpanSize lets the header take a whole row. getViewPositionWithMomentIndex and
 * SpaceItemDecoration both rely on the same rule: adapter position equals moment index plus one.
 */
package com.seltanex.timehut.views.VideoSpace.removing;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.repository.server.model.BabySpaceOverflowServerBean;
import com.seltanex.timehut.repository.server.model.NMomentNextpage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A header telling why the moments are hidden (space used, when they go), then the hidden moments
 * four to a row.
 */
public class RemovingMomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type depends only on the position: 0 is the header and anything else is a moment.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MOMENT = 1;
    /**
     * The span getSpanSize gives the header; each moment takes one span.
     */
    private static final int SPAN_COUNT = 4;

    private final Activity mActivity;
    private final long mBabyId;
    /**
     * Text from the caller; when non-empty it is shown in the header instead of the server's tips.
     */
    private final String mCopyWriting;
    private final List<NMoment> mMoments = new ArrayList<>();
    /**
     * Stays null until setBabySpaceOverflowBean is called; until then the header shows at most the
     * tips.
     */
    private BabySpaceOverflowServerBean mOverflow;

    public RemovingMomentsAdapter(Activity activity, long babyId, String copyWriting) {
        mActivity = activity;
        mBabyId = babyId;
        mCopyWriting = copyWriting;
    }

    /**
     * A null page or null list is ignored. Otherwise moments are added after those already held,
     * and nothing here clears the list.
     */
    public void appendData(NMomentNextpage page) {
        if (page != null && page.list != null) {
            mMoments.addAll(page.list);
            notifyDataSetChanged();
        }
    }

    public void setBabySpaceOverflowBean(BabySpaceOverflowServerBean bean) {
        mOverflow = bean;
        // Only the header depends on this bean, so only position 0 is rebound.
        notifyItemChanged(0);
    }

    /**
     * Returns the span for an adapter position, not a moment index: the header gets SPAN_COUNT and
     * every moment gets 1.
     */
    public int getSpanSize(int position) {
        return position == 0 ? SPAN_COUNT : 1;
    }

    /**
     * The list position of the moment at momentIndex (the header comes first).
     */
    public int getViewPositionWithMomentIndex(int momentIndex) {
        // For example, with 10 moments, index 0 gives 1 and index 9 gives 10, while 10 or -1 give
        // -1.
        return momentIndex >= 0 && momentIndex < mMoments.size() ? momentIndex + 1 : -1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_MOMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER)
            return new HeaderVH(inflater.inflate(R.layout.removing_moments_header, parent, false));
        return new MomentVH(inflater.inflate(R.layout.removing_moments_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderVH) {
            ((HeaderVH) holder).bind();
            return;
        }
        // Position 0 is the header, so position 5 shows moment 4.
        NMoment moment = mMoments.get(position - 1);
        MomentVH vh = (MomentVH) holder;
        // The name includes the baby id and the moment id, so each image gets its own transition
        // name that a shared-element transition can match.
        ViewCompat.setTransitionName(vh.image, "removing_" + mBabyId + "_" + moment.id);
        ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), vh.image);
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so an empty list still has one item.
        return 1 + mMoments.size();
    }

    private class HeaderVH extends RecyclerView.ViewHolder {
        TextView tvTips;
        TextView tvSpace;
        TextView tvRemoveDate;

        HeaderVH(View v) {
            super(v);
            tvTips = v.findViewById(R.id.tvTips);
            tvSpace = v.findViewById(R.id.tvSpace);
            tvRemoveDate = v.findViewById(R.id.tvRemoveDate);
        }

        void bind() {
            // Precedence is the caller's text, then the server's tips, then nothing; empty tips
            // hide the row.
            String tips = !TextUtils.isEmpty(mCopyWriting) ? mCopyWriting : mOverflow != null ? mOverflow.tips : null;
            tvTips.setText(tips);
            tvTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
            // Without the overflow bean the space and date rows stay hidden, even if they were
            // shown on an earlier bind of this holder.
            if (mOverflow == null) {
                tvSpace.setVisibility(View.GONE);
                tvRemoveDate.setVisibility(View.GONE);
                return;
            }
            tvSpace.setVisibility(View.VISIBLE);
            // Both byte counts go through formatFileSize before filling the string's two
            // arguments.
            tvSpace.setText(ResourceUtils.getString(R.string.letvip_space_used,
                    StringHelper.formatFileSize(mOverflow.space_used), StringHelper.formatFileSize(mOverflow.total_space)));
            // remove_date is in seconds; 0 means the moments are never removed.
            if (mOverflow.remove_date > 0) {
                tvRemoveDate.setVisibility(View.VISIBLE);
                // The L suffix makes the multiplication long, so for example 86400 seconds becomes
                // 86,400,000 milliseconds.
                tvRemoveDate.setText(ResourceUtils.getString(R.string.letvip_remove_on,
                        DateHelper.formatYMDDate(new Date(mOverflow.remove_date * 1000L))));
            } else {
                tvRemoveDate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static because binding happens in onBindViewHolder and needs nothing from the adapter.
     */
    private static class MomentVH extends RecyclerView.ViewHolder {
        ImageView image;

        MomentVH(View v) {
            super(v);
            image = v.findViewById(R.id.image);
        }
    }

    /**
     * A thin gap around each moment.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * 1dp converted to pixels once per decoration instance.
         */
        private final int space = DeviceUtils.dpToPx(1.0);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The header (position 0) gets no gap, and neither does a view whose position is
            // NO_POSITION (-1).
            if (parent.getChildAdapterPosition(view) > 0)
                outRect.set(space, space, space, space);
        }
    }
}
