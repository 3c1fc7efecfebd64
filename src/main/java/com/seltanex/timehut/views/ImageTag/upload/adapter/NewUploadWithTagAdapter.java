/*
 * Binds one row per UploadBaseModel, each holding a nested AddTagAdapter in a three-column grid.
 * The expand control does not change the row itself: it posts ListExpandEvent or ListCollapsEvent
 * on EventBus, and listExpandOrCollapse sets the day's flag and redraws that row. Caption edits
 * are written straight into the day's moments. The first baby in mUpladBabies and whether a
 * TagEntity was given are passed on to each grid as its edit target.
 */
package com.seltanex.timehut.views.ImageTag.upload.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.upload.AddTagActivity;
import com.seltanex.timehut.views.ImageTag.upload.bean.UploadBaseModel;
import com.seltanex.timehut.views.ImageTag.upload.event.ListCollapsEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.ListExpandEvent;
import com.seltanex.timehut.widgets.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The picked photos before upload, a row per day: the date, a caption for the day's album and the
 * day's photos (the first row of them until the day is opened, when there are several days).
 */
public class NewUploadWithTagAdapter extends RecyclerView.Adapter<NewUploadWithTagAdapter.DayVH> {
    /**
     * One full grid row at three columns.
     */
    private static final int COLLAPSED_COUNT = 3;

    private final AddTagActivity mActivity;
    private final TagEntity mTagEntity;
    /**
     * Read only when a row is bound, so a change shows after the rows are bound again.
     */
    public List<Baby> mUpladBabies;
    private List<UploadBaseModel> mData = new ArrayList<>();
    private List<NMoment> mAllData = new ArrayList<>();
    /**
     * Must be set before setData, because bind reads it.
     */
    private boolean mMoreThanOneDay;

    public NewUploadWithTagAdapter(AddTagActivity activity, TagEntity tagEntity) {
        mActivity = activity;
        mTagEntity = tagEntity;
    }

    public void setMoreThanOneDay(boolean moreThanOneDay) {
        mMoreThanOneDay = moreThanOneDay;
    }

    public void setData(List<UploadBaseModel> data) {
        mData = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** All picked moments, over every day. */
    public void setAllData(List<NMoment> allData) {
        mAllData = allData != null ? allData : new ArrayList<>();
    }

    public void listExpandOrCollapse(int position, boolean show) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= mData.size())
            return;
        // The flag lives on the model, so it survives holder recycling.
        mData.get(position).expanded = show;
        notifyItemChanged(position);
    }

    @Override
    public DayVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_tag_day_item, parent, false);
        return new DayVH(view);
    }

    @Override
    public void onBindViewHolder(DayVH holder, int position) {
        UploadBaseModel day = mData.get(position);
        holder.bind(day, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class DayVH extends RecyclerView.ViewHolder {
        final TextView dateTV;
        final EditText captionET;
        final RecyclerView albumRV;
        final TextView expandTV;
        final AddTagAdapter photoAdapter;
        private UploadBaseModel mDay;

        DayVH(View itemView) {
            super(itemView);
            dateTV = itemView.findViewById(R.id.add_tag_day_date);
            captionET = itemView.findViewById(R.id.add_tag_day_caption);
            albumRV = itemView.findViewById(R.id.album_rv);
            expandTV = itemView.findViewById(R.id.add_tag_day_expand);
            // Made once per holder and reused for every day it shows.
            albumRV.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            // The grid does not scroll on its own; the outer list scrolls instead.
            albumRV.setNestedScrollingEnabled(false);
            photoAdapter = new AddTagAdapter(mActivity);
            albumRV.setAdapter(photoAdapter);
            // Tied to whatever day mDay holds when the text changes.
            captionET.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (mDay == null)
                        return;
                    // The caption is the album's: every moment of the day carries it.
                    String caption = TextUtils.isEmpty(s) ? null : s.toString();
                    for (NMoment m : mDay.moments) {
                        m.event_caption = caption;
                    }
                }
            });
        }

        void bind(UploadBaseModel day, int position) {
            // mDay is cleared while the text is set, so the watcher ignores the setText below and
            // writes into neither the old day's moments nor the new day's.
            mDay = null;
            dateTV.setText(DateHelper.prettifyDate(new Date(day.day)));
            // The caption is read from the day's first moment; an empty day gets an empty field.
            captionET.setText(day.moments.isEmpty() ? null : day.moments.get(0).event_caption);
            mDay = day;

            // -1 when no baby has been chosen.
            long babyId = mUpladBabies != null && !mUpladBabies.isEmpty() ? mUpladBabies.get(0).getId() : -1;
            photoAdapter.setEditTarget(position, babyId, mTagEntity != null);
            // A single day shows all its photos; so does an opened day.
            boolean foldable = mMoreThanOneDay && day.moments.size() > COLLAPSED_COUNT;
            // With two days, a day of five photos folds and shows 3 until opened. With a single
            // day, all five show.
            photoAdapter.setMaxCount(foldable && !day.expanded ? COLLAPSED_COUNT : 0);
            // For a single day the grid shows every picked moment from mAllData, not only the
            // row's own list.
            photoAdapter.setData(mMoreThanOneDay ? day.moments : mAllData);

            if (foldable) {
                expandTV.setVisibility(View.VISIBLE);
                expandTV.setText(day.expanded ? R.string.collapse : R.string.expand);
                expandTV.setOnClickListener(v -> {
                    // Read at click time so a moved row posts its current position.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    // expanded is read at click time, and the event asks for the opposite state.
                    EventBus.getDefault().post(day.expanded ? new ListCollapsEvent(pos) : new ListExpandEvent(pos));
                });
            } else {
                expandTV.setVisibility(View.GONE);
            }
        }
    }
}
