/*
 * Feeds a RecyclerView with an optional header view at position 0, followed by record rows taken
 * from a list of tag entities. The owning detail activity supplies the tag id, the baby id, the
 * edit permission and the server tag shell that converts each stored value into the unit chosen by
 * showDefaultUnit. When a header is set, every record position is offset by one.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance.height;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightAndWeightFamilyRecordActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightOrWeightDetailBaseActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.milestone.bean.SpecialTagEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The chart header, then one row per height or weight record, newest first: the date and age, the
 * value and how many photos go with it. showDefaultUnit shows values in cm or kg, otherwise in
 * inch or lb. Editors can tap a record to change or delete it.
 */
public class HeightAndWeightRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECORD = 1;

    /**
     * Changing it takes effect only when rows are next bound, because setting the field does not
     * notify the list.
     */
    public boolean showDefaultUnit;

    private final HeightOrWeightDetailBaseActivity mActivity;
    private final boolean isHeight;
    private final List<SpecialTagEntity> mData = new ArrayList<>();
    private View mHeaderView;

    public HeightAndWeightRecordAdapter(HeightOrWeightDetailBaseActivity activity) {
        mActivity = activity;
        isHeight = TagUtil.isHeightTagId(activity.getTagId());
        // Starts in the default unit, cm or kg, unless TagUtil reports the inch or lb preference
        // for this kind of tag.
        showDefaultUnit = isHeight ? !TagUtil.isINCH() : !TagUtil.isLB();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents without notifying the list, so the caller has to trigger a refresh for
     * rows to update. A null list leaves the adapter empty.
     */
    public void setData(List<SpecialTagEntity> data) {
        mData.clear();
        if (data != null)
            mData.addAll(data);
    }

    /**
     * The newest record's value as stored, or null without records.
     */
    public String getFirstData() {
        return mData.isEmpty() ? null : mData.get(0).value;
    }

    private String targetUnit() {
        if (isHeight)
            return showDefaultUnit ? TagUtil.UNIT_CM : TagUtil.UNIT_INCH;
        return showDefaultUnit ? TagUtil.UNIT_KG : TagUtil.UNIT_LB;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and record i sits at position i + 1; without
        // one, every position is a record.
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_RECORD;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (mHeaderView != null ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header view comes from outside, so it is given RecyclerView layout params here
            // to span the full width.
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_height_weight_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding. Record positions are shifted back by one when a header
        // is present; for example, position 3 with a header binds mData.get(2).
        if (holder instanceof RecordHolder)
            ((RecordHolder) holder).bind(mData.get(position - (mHeaderView != null ? 1 : 0)));
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        TextView dateTv;
        TextView ageTv;
        TextView valueTv;
        TextView photosTv;

        RecordHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_record_date);
            ageTv = itemView.findViewById(R.id.tv_record_age);
            valueTv = itemView.findViewById(R.id.tv_record_value);
            photosTv = itemView.findViewById(R.id.tv_record_photos);
        }

        void bind(SpecialTagEntity record) {
            // taken_at_gmt holds seconds, so it is scaled by 1000 to the milliseconds that Date
            // expects.
            Date date = new Date(record.taken_at_gmt * 1000L);
            dateTv.setText(DateHelper.prettifyDate(date));
            ageTv.setText(DateHelper.ymddayFromBirthday(mActivity.getBabyId(), date));
            String unit = targetUnit();
            // Without a tag shell, the stored value is shown unconverted but still labelled with
            // the target unit. A missing stored unit is passed as an empty string.
            String value = mActivity.getServerTagShell() != null
                    ? mActivity.getServerTagShell().coverToUnitValue(record.value, record.valueUnit != null ? record.valueUnit : "", unit)
                    : record.value;
            valueTv.setText(value + " " + unit);
            // Videos and pictures are counted separately, and a moment that is neither is not
            // counted. With zero of both, the text is cleared.
            int pictures = 0, videos = 0;
            if (record.moments != null) {
                for (NMoment m : record.moments) {
                    if (m.isVideo())
                        videos++;
                    else if (m.isPicture())
                        pictures++;
                }
            }
            photosTv.setText(pictures + videos > 0 ? Global.getString(R.string.res_num, pictures, videos) : null);
            itemView.setOnClickListener(v -> {
                // The edit screen opens only when the user can edit and a tag shell exists;
                // otherwise the tap does nothing.
                if (mActivity.canEdit() && mActivity.getServerTagShell() != null)
                    HeightAndWeightFamilyRecordActivity.launchActivity(v.getContext(), mActivity.getServerTagShell(), record);
            });
        }
    }
}
