package com.seltanex.timehut.views.baby.RubbishBin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NMomentDeleted;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The rows of the recycle bin: a check mark, the photo (or the diary's text) and its date. Taps on
 * the photo or text go to the screen's listener to show the item large; the positions travel in
 * the views' tags.
 */
public class RecyledBinAdapter extends BaseAdapter {
    private final Context mContext;
    private final View.OnClickListener mListener;
    private final List<NMomentDeleted> mData;
    private final Vector<String> mCheckIds;

    public RecyledBinAdapter(Context context, View.OnClickListener listener, List<NMomentDeleted> data, Vector<String> checkIds) {
        mContext = context;
        mListener = listener;
        mData = data;
        mCheckIds = checkIds;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public NMomentDeleted getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rubbishbin_item, parent, false);
        }
        NMomentDeleted moment = getItem(position);
        ImageView checkIV = convertView.findViewById(R.id.rubbishbin_item_check_iv);
        ImageView contentIV = convertView.findViewById(R.id.imgContent);
        TextView diaryTV = convertView.findViewById(R.id.tvDiary);
        TextView dateTV = convertView.findViewById(R.id.rubbishbin_item_date_tv);

        checkIV.setImageResource(mCheckIds.contains(moment.id) ? R.drawable.chk_selected : R.drawable.chk_unselect);
        if (moment.isPicture() || moment.isVideo()) {
            contentIV.setVisibility(View.VISIBLE);
            diaryTV.setVisibility(View.GONE);
            ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), contentIV);
            contentIV.setTag(R.id.itemIcon, position);
            contentIV.setOnClickListener(mListener);
        } else {
            contentIV.setVisibility(View.GONE);
            diaryTV.setVisibility(View.VISIBLE);
            diaryTV.setText(moment.content);
            diaryTV.setTag(position);
            diaryTV.setOnClickListener(mListener);
        }
        // Seconds from the server, read as NMoment reads them.
        long takenAt = moment.taken_at_gmt < 10000000000L ? moment.taken_at_gmt * 1000 : moment.taken_at_gmt;
        dateTV.setText(moment.taken_at_gmt > 0 ? DateHelper.prettifyDate(new Date(takenAt)) : null);
        return convertView;
    }
}
