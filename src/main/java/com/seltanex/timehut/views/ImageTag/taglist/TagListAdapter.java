/*
 * Keeps two lists: mAll holds every tag from setData and mShown holds the rows currently
 * displayed. The Filter builds a new list in the background from a copy of mAll and swaps it into
 * mShown when results are published, while setData resets both lists to the full set.
 */
package com.seltanex.timehut.views.ImageTag.taglist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A baby's tags by name, narrowed by the milestone header's search text (case-insensitive part of
 * the name). A tap opens the tag.
 */
public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.Holder> implements Filterable {
    private final List<TagEntity> mAll = new ArrayList<>();
    private final List<TagEntity> mShown = new ArrayList<>();
    private final long mBabyId;
    private Filter mFilter;

    public TagListAdapter(long babyId) {
        mBabyId = babyId;
    }

    public void setData(List<TagEntity> tags) {
        // mAll serves as the lock because performFiltering copies it on the Filter's worker thread
        // while setData may be replacing it.
        synchronized (mAll) {
            mAll.clear();
            mShown.clear();
            if (tags != null) {
                mAll.addAll(tags);
                // Any active search is dropped: after new data, every tag is shown until the
                // filter runs again.
                mShown.addAll(tags);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so successive filter calls all go through the same Filter
        // instance.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence s) {
                    List<TagEntity> result = new ArrayList<>();
                    // A null or blank query matches every tag. For example, "  Bath " becomes
                    // "bath" and matches a tag named "Baby Bath". Tags with an empty name match
                    // only the blank query.
                    String key = s == null ? "" : s.toString().trim().toLowerCase();
                    List<TagEntity> all;
                    synchronized (mAll) {
                        // Copying under the lock lets the matching loop run without holding it
                        // while setData changes mAll.
                        all = new ArrayList<>(mAll);
                    }
                    for (TagEntity tag : all) {
                        if (key.isEmpty() || (!TextUtils.isEmpty(tag.getName()) && tag.getName().toLowerCase().contains(key)))
                            result.add(tag);
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence s, FilterResults results) {
                    mShown.clear();
                    mShown.addAll((List<TagEntity>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.local_tag_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TagEntity tag = mShown.get(position);
        holder.titleTv.setText(tag.getName());
        // The listener captures this bind's tag and is replaced on every bind, so a recycled row
        // opens the tag it currently shows.
        holder.itemView.setOnClickListener(v -> tag.directTo(v.getContext(), mBabyId));
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView titleTv;

        Holder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
        }
    }
}
