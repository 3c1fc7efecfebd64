/*
 * Shows one notification hint bar in a list row from a NotificationHintDTO. bindData either
 * collapses the row, or fills in the icon, text, progress, button and colour and expands the row
 * to 50dp. For hint types 2 and 3 it also asks THHintManager, one second later, to query the
 * server hint for the member who owns the hint's baby. A tap navigates to the hint's path and
 * marks hints that are not persistent as read.
 */
package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.repository.db.models.NotificationHintDTO;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.views.pig2019.widgets.THHintManager;

public class Pig2019AlbumTimelineHintVH extends BaseViewHolder<NotificationHintDTO> {

    @BindView(R.id.home_list_notification_hint_root)
    ViewGroup mRoot;
    @BindView(R.id.home_list_notification_hint_icon)
    ImageView mIcon;
    @BindView(R.id.home_list_notification_hint_text)
    TextView mText;
    @BindView(R.id.home_list_notification_hint_pb)
    ProgressBar mPB;
    @BindView(R.id.home_list_notification_hint_btn)
    TextView mBtn;
    @BindView(R.id.home_list_notification_hint_image)
    ImageView mIV;

    public Pig2019AlbumTimelineHintVH(View itemView) {
        super(itemView);

        // Inside Pig2019MainActivity the inner bar gets a different background.
        if(itemView.getContext() instanceof Pig2019MainActivity) {
            itemView.findViewById(R.id.pig_2019_tab1_hit_bar_root)
                    .setBackgroundResource(R.drawable.white_ac_10);
        }
        // Starts collapsed, so a row that has not been bound takes no space.
        hideNotificationHint();
    }

    @Override
    public void bindData(NotificationHintDTO hintDTO) {
        super.bindData(hintDTO);

        // If either hintDTO or mData is null, the row collapses.
        if (hintDTO == null || mData == null) {
            hideNotificationHint();
        } else {
            setNotificationHint(mData);
            showNotificationHint();
            // A negative layout position means the holder is not laid out, so no query is
            // scheduled.
            if (getLayoutPosition() >= 0 && mData != null &&
                    (mData.type == 3 ||
                            mData.type == 2)) {
                // The task reads mData when it runs one second later, so it uses whatever hint is
                // bound at that time and does nothing if that is null.
                mRoot.postDelayed(() -> {
                    if (mData == null) {
                        return;
                    }
                    String buddyId = MemberProvider.getInstance().getMemberIdByBabyId(mData.baby_id);
                    THHintManager.getInstance().queryServerHint(buddyId);
                }, 1000);
            }
        }
    }

    @OnClick(R.id.home_list_notification_hint_root)
    void onClick(View v) {
        clickHintBar(v.getContext());
    }

    private void setNotificationHint(NotificationHintDTO data) {
        // The progress bar shows only for type 2 and is filled from the upload manager's total
        // progress.
        if (2 == data.type) {
            mPB.setProgress(THUploadTaskManager.getInstance().getTotalProgress());
            mPB.setVisibility(View.VISIBLE);
        } else {
            mPB.setVisibility(View.GONE);
        }

        //1.初始化图标icon
        mIcon.setVisibility(View.VISIBLE);
        // Padding and icon visibility are reset on every bind because holders are reused; only the
        // no-icon case shifts the text right by half the divider width.
        mText.setPadding(0, 0, 0, 0);
        if (TextUtils.isEmpty(data.icon)) {
            if (data.iconResID == 0) {
                mText.setPadding(DeviceUtils.getDimension(R.dimen.timeline_left_divider_width) / 2, 0, 0, 0);
                mIcon.setVisibility(View.GONE);
            } else {
                mIcon.setImageResource(data.iconResID);
            }
        } else {
            ImageLoaderHelper.getInstance().show(data.icon, mIcon);
        }

        //1.初始化描述
        mText.setText(data.message);
        //1.初始化按钮
        if (!TextUtils.isEmpty(data.button_name)) {
            // A named button replaces the trailing image; without one, the image is a close mark
            // when the hint can be closed and an arrow otherwise.
            mBtn.setText(data.button_name);

            mBtn.setVisibility(View.VISIBLE);
            mIV.setVisibility(View.GONE);
        } else {
            if (data.can_close) {
                mIV.setImageResource(R.drawable.close_dark_gray_small);
            } else {
                mIV.setImageResource(R.drawable.ic_notification_hint_arrow);
            }

            mBtn.setVisibility(View.GONE);
            mIV.setVisibility(View.VISIBLE);
        }

        //3.初始化颜色
        mText.setTextColor(ResourceUtils.getColorResource(R.color.colorPrimaryDefault));
        // An unparsable colour makes parseColor throw IllegalArgumentException, which is caught,
        // so the default primary colour stays.
        if (!TextUtils.isEmpty(data.color)) {
            try {
                int color = Color.parseColor(data.color);
                mText.setTextColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isHideNotificationHint() {
        return mRoot.getVisibility() == View.GONE;
    }

    private void hideNotificationHint() {
        // Hide and show both return early when the row is already in the target state, so repeated
        // binds do not request layout again.
        if (isHideNotificationHint()) {
            return;
        }
        // Zero height and margin collapse the row so the list leaves no gap.
        ViewHelper.resetLayoutParams(mRoot)
                .setHeight(0)
                .setBottomMargin(0)
                .requestLayout();
        mRoot.setVisibility(View.GONE);
    }

    private void showNotificationHint() {
        if (!isHideNotificationHint()) {
            return;
        }
        int height = DeviceUtils.dpToPx(50);
        ViewHelper.resetLayoutParams(mRoot)
                .setHeight(height)
                .setBottomMargin(0)
                .requestLayout();
        mRoot.setVisibility(View.VISIBLE);
    }

    public void clickHintBar(Context cxt) {
        if (mData == null) {
            return;
        }

        // While uploads are pending, a tap only navigates to path and returns, which skips the
        // statistics event and the read mark.
        if (THUploadTaskManager.getInstance().hasUnuploadTask()) {
            SwitchToUriHelper.switchTo(cxt, mData.path, null);
            return;
        }

        if ("hint_invite".equals(mData.source)) {
            THStatisticsUtils.recordEvent(BabyProvider.getInstance().getCurrentBabyId(), "family_invite_page", "source", "timeline_hint");
        }

        if (!TextUtils.isEmpty(mData.path)) {
            SwitchToUriHelper.switchTo(cxt, mData.path, null);
        }

        // Persistent hints stay after a tap; all others are marked read.
        if (!mData.persistent) {
            THHintManager.getInstance().setHintReaded(mData);
        }
    }
}
