/*
 * Shows the picture of the first advertisement in the bound list and opens that advertisement's
 * path on tap. A null or empty list, or a blank picture, clears the image.
 */
package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.views.home.MainHome.ad.model.ADBean;

import java.util.List;

/**
 * Advertisement row of the timeline: the first advertisement's picture; a tap opens its link.
 */
public class Pig2019AlbumTimelineADVH extends BaseViewHolder<List<ADBean>> {
    private final ImageView mIV;

    public Pig2019AlbumTimelineADVH(View itemView) {
        super(itemView);
        mIV = itemView.findViewById(R.id.babybook_home_ad_iv);
        // The listener is set once and reads the current data on each tap, so a reused holder
        // opens the advertisement it was bound to last. A blank path does nothing.
        itemView.setOnClickListener(v -> {
            ADBean ad = getAD();
            if (ad != null && !TextUtils.isEmpty(ad.path))
                SwitchToUriHelper.switchTo(v.getContext(), ad.path, null);
        });
    }

    @Override
    public void bindData(List<ADBean> data) {
        super.bindData(data);
        ADBean ad = getAD();
        if (ad != null && !TextUtils.isEmpty(ad.picture)) {
            ImageLoaderHelper.getInstance().show(ad.picture, mIV);
        } else {
            // Clearing matters when the holder is reused; otherwise it would keep the previous
            // picture.
            mIV.setImageDrawable(null);
        }
    }

    private ADBean getAD() {
        return mData != null && !mData.isEmpty() ? mData.get(0) : null;
    }
}
