/*
 * Shows a list of timeline models in a RecyclerView, and the list always ends with one extra
 * footer row whose spinner or note follows a loading flag. setData replaces the list. It also
 * gathers the album events, in list order, into a separate list that is passed to each event row
 * along with its own event. Each row's type comes from its model's content type, except the last
 * position, which is always the footer. setLoadingState rebinds only that last row.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's albums and diaries, newest first, followed by one footer row that tells whether more
 * is loading.
 */
public class MemberTimelineAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Never null, because setData swaps null for an empty list, so getItemCount and
     * getItemViewType can read it directly. The caller's list is stored as is, not copied, so
     * later changes to it show up here without a notify.
     */
    private List<MemberTimelineBaseModel> mData = new ArrayList<>();
    /**
     * Rebuilt on each setData from the TYPE_ALBUM models, in list order. Its indices differ from
     * adapter positions when diaries are mixed in.
     */
    private List<NEvents> mAlbums = new ArrayList<>();
    /**
     * Starts true, so the footer shows a spinner until the first setLoadingState(false).
     */
    private boolean isLoading = true;

    public void setData(List<MemberTimelineBaseModel> data) {
        mData = data != null ? data : new ArrayList<>();
        mAlbums = new ArrayList<>();
        for (MemberTimelineBaseModel model : mData) {
            // The cast relies on every TYPE_ALBUM model being a MemberTimelineEvent; any other
            // class with that type would throw ClassCastException here.
            if (model.getContentType() == MemberTimelineBaseModel.TYPE_ALBUM)
                mAlbums.add(((MemberTimelineEvent) model).getData());
        }
        notifyDataSetChanged();
    }

    public List<MemberTimelineBaseModel> getData() {
        return mData;
    }

    public void setLoadingState(boolean isLoading) {
        this.isLoading = isLoading;
        // The footer is always at position mData.size(), so only that row is rebound; with 5
        // models, it is position 5.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // This check comes before mData is read because the footer position equals mData.size()
        // and has no model behind it.
        if (position == getItemCount() - 1)
            return MemberTimelineBaseModel.TYPE_FOOTER;
        return mData.get(position).getContentType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case MemberTimelineBaseModel.TYPE_ALBUM:
                return new MemberTimelineAlbumVH(inflater.inflate(R.layout.member_timeline_album, parent, false));
            case MemberTimelineBaseModel.TYPE_DIARY:
                return new MemberTimelineDiaryVH(inflater.inflate(R.layout.member_timeline_diary, parent, false));
            default:
                // Any type other than album or diary, the footer type included, gets a footer
                // holder.
                return new MemberTimelineFooterVH(inflater.inflate(R.layout.member_timeline_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setPosition(position);
        // Holders that are MemberTimelineEventVH get their event and the full album list. Any
        // other holder is given the loading flag, as a footer would be.
        if (holder instanceof MemberTimelineEventVH) {
            ((MemberTimelineEventVH) holder).bindData(position, (MemberTimelineEvent) mData.get(position), mAlbums);
        } else {
            holder.bindData(isLoading);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the model count to make room for the footer, so an empty list still shows
        // one row.
        return mData.size() + 1;
    }

    /**
     * Last row: a spinner while loading, else the end-of-timeline note.
     */
    public static class MemberTimelineFooterVH extends BaseViewHolder<Boolean> {
        private final ProgressBar mPB;
        private final TextView mTV;

        public MemberTimelineFooterVH(View itemView) {
            super(itemView);
            mPB = itemView.findViewById(R.id.member_timeline_footer_pb);
            mTV = itemView.findViewById(R.id.member_timeline_footer_tv);
        }

        @Override
        public void bindData(Boolean isLoading) {
            super.bindData(isLoading);
            // A null flag counts as not loading.
            boolean loading = isLoading != null && isLoading;
            mPB.setVisibility(loading ? View.VISIBLE : View.GONE);
            mTV.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }
}
