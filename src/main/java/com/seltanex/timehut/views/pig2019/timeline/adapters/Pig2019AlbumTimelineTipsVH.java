/*
 * Renders one tips card with two possible sections: a birthday message, or an on-this-day memory
 * that shows how long ago the item was taken and the child's age at that time. bindData picks the
 * birthday section first, the memory section next, and otherwise collapses the row, so a read tip
 * is never shown. Tapping the card opens the tip, and tapping close marks it read and collapses
 * the row.
 */
package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.views.babybook.beans.BabyBookHomeTipsBean;

import java.util.Date;

public class Pig2019AlbumTimelineTipsVH extends BaseViewHolder<BabyBookHomeTipsBean> {
    @BindView(R.id.babybook_home_item_tips_root)
    ViewGroup mRoot;
    @BindView(R.id.babybook_home_item_tips_birthday_root)
    ViewGroup mBirthdayRoot;
    @BindView(R.id.babybook_home_item_tips_birthday_tv)
    TextView mBirthdayTv;
    @BindView(R.id.babybook_home_item_tips_on_this_day_root)
    ViewGroup mOnThisDayRoot;
    @BindView(R.id.babybook_home_item_tips_on_this_day_iv)
    ImageView mOnThisDayIV;
    @BindView(R.id.babybook_home_item_tips_on_this_day_tv1)
    TextView mOnThisDayTv1;
    @BindView(R.id.babybook_home_item_tips_on_this_day_tv2)
    TextView mOnThisDayTv2;

    public Pig2019AlbumTimelineTipsVH(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(BabyBookHomeTipsBean data) {
        super.bindData(data);

        // Both sections are hidden first so a reused holder never shows the previous tip's
        // section.
        mBirthdayRoot.setVisibility(View.GONE);
        mOnThisDayRoot.setVisibility(View.GONE);
        if(mData != null && mData.isBirthday() && !mData.isReaded()) {
            mBirthdayTv.setText(mData.message);
            mBirthdayRoot.setVisibility(View.VISIBLE);

            showView();
        } else if(mData != null && mData.isYesterYear() && !mData.isReaded()) {
            if(!TextUtils.isEmpty(mData.picture_url)) {
                ImageLoaderHelper.getInstance().show(mData.picture_url, mOnThisDayIV);
            }

            // taken_at_gmt is in seconds and is scaled to milliseconds.
            int days = DateHelper.getGapCount(new Date(mData.taken_at_gmt * 1000L), new Date(System.currentTimeMillis()));
            // Whole years come from days / 365, so 400 days gives 1 year. Under a year, fewer than
            // 31 days shows days (e.g. 20), and 31 to 364 days uses getMonths. Math.abs keeps the
            // plural counts positive.
            int years = days / 365;
            String dString;
            if(years > 0) {
                dString = Global.getQuantityString(R.plurals.years_ago_time, Math.abs(years), Math.abs(years));
            } else {
                if(days < 31) {
                    dString = Global.getQuantityString(R.plurals.day_ago_time, Math.abs(days), Math.abs(days));
                } else {
                    int m = DateHelper.getMonths(new Date(mData.taken_at_gmt * 1000L), new Date(System.currentTimeMillis()));
                    dString = Global.getQuantityString(R.plurals.month_ago_time, Math.abs(m), Math.abs(m));
                }
            }
            mOnThisDayTv1.setText(StringHelper.getString4Res(R.string.babybook_home_tips_on_this_day) + dString);
            Date birthday = mData.getBirthday();
            if(birthday != null) {
                // The age at the time the item was taken is computed from the birthday to that
                // date; without a birthday only the name is shown.
                int[] ymd = DateHelper.getYMD(birthday, new Date(mData.taken_at_gmt * 1000L));
                mOnThisDayTv2.setText(mData.getDisplayName() + " · "
                        + DateHelper.ymddayFromYMD(ymd[0], ymd[1], ymd[2]));
            } else {
                mOnThisDayTv2.setText(mData.getDisplayName());
            }
            mOnThisDayRoot.setVisibility(View.VISIBLE);

            showView();
        } else {
            hideView();
        }
    }

    @OnClick(R.id.babybook_home_item_tips_root)
    void clickRoot(View view) {
        // Any failure, including having no bound tip, is swallowed silently.
        try {
            mData.open(view.getContext());
        } catch (Throwable e) {
        }
    }

    @OnClick(R.id.babybook_home_item_tips_cancel)
    void clickClose(View view) {
        // The row collapses even if marking it read throws.
        try {
            mData.setRead(mData.babyId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        hideView();
    }

    private void hideView() {
        mRoot.setVisibility(View.GONE);
        // The layout params must be RecyclerView.LayoutParams or the cast throws
        // ClassCastException; zero height and margin let the collapsed row leave no gap.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
        lp.height = 0;
        lp.bottomMargin = 0;
        mRoot.setLayoutParams(lp);
    }

    private void showView() {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
        // The expanded height is 112dp.
        lp.height = DeviceUtils.dpToPx(112);
        lp.bottomMargin = 0;
        mRoot.setLayoutParams(lp);
        mRoot.setVisibility(View.VISIBLE);
    }
}
