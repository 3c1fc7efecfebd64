/*
 * Shows a strip of AI-recommended photos for one member: four thumbnails, a caption with the
 * member's name, and a "+N" count when more paths exist. bindData fills and expands the root only
 * when the model is present, the member is non-null and at least four recommended paths exist;
 * otherwise it collapses the root to zero height. Tapping the root opens a local photo grid with
 * those paths. Tapping either the root or close marks the member's recommendation read through
 * Pig2019AIHelper and collapses the strip.
 */
package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.babybook.home.models.BabyBookMultifunctionBarModel;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019AIHelper;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

import java.util.List;

import velvenor.freedom.tools.LogHelper;

public class Pig2019AlbumTimelineAIVH extends BaseViewHolder<BabyBookMultifunctionBarModel> {

    @BindView(R.id.pig_2019_tab1_ai_tv1)
    TextView mAIText;
    @BindView(R.id.pig_2019_tab1_ai_more_tv)
    TextView mAIMoreText;
    @BindView(R.id.pig_2019_tab1_ai_root)
    ViewGroup mAIRoot;
    @BindViews({
            R.id.pig_2019_tab1_ai_iv1,
            R.id.pig_2019_tab1_ai_iv2,
            R.id.pig_2019_tab1_ai_iv3,
            R.id.pig_2019_tab1_ai_iv4,
    })
    ImageView[] ivs;
    /**
     * Height is a quarter of the screen width minus 39dp. For example, on a 1080-pixel screen
     * where 39dp is 117 pixels, (1080 − 117) / 4 = 240 by integer division.
     */
    int viewHeight = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(39.0)) / 4;

    public Pig2019AlbumTimelineAIVH(View itemView) {
        super(itemView);
    }

    public void bindData(BabyBookMultifunctionBarModel model, IMember member) {
        super.bindData(model);
        List<String> aiPaths = getAIRecommendPath();
        // Fewer than four paths hide the whole strip, because each of the four image views needs a
        // path.
        if(model != null && aiPaths != null && aiPaths.size() >= 4 && member != null) {
            mAIText.setText(Global.getString(R.string.upload_to_child, member.getMDisplayName()));
            for (int i=0; i<ivs.length; i++) {
                ImageLoaderHelper.getInstance().show(aiPaths.get(i), ivs[i], new ImageLoaderListener() {
                    @Override
                    public void OnImageLoaderSuccess(String itemPath, Bitmap bitmap) {
                        LogHelper.e("H5c", "S1:" + itemPath);
                    }

                    @Override
                    public void OnImageLoaderFail(String itemPath) {
                        LogHelper.e("H5c", "S2:" + itemPath);
                    }
                });
            }
            if(aiPaths.size() > 4) {
                // Counts the paths beyond the four shown; for example, 7 paths give "+3".
                mAIMoreText.setText("+"+(aiPaths.size() - ivs.length));
                mAIMoreText.setVisibility(View.VISIBLE);
            } else {
                mAIMoreText.setVisibility(View.GONE);
            }
            mAIRoot.setVisibility(View.VISIBLE);
            showView();
        } else {
            hideView();
        }
    }

    private void showView() {
        // The strip is shown and hidden by setting the root's height to viewHeight or to 0, not by
        // changing its visibility.
        ViewHelper.resetLayoutParams(mAIRoot).setHeight(viewHeight).requestLayout();
    }

    private void hideView() {
        ViewHelper.resetLayoutParams(mAIRoot).setHeight(0).requestLayout();
    }

    @OnClick(R.id.pig_2019_tab1_ai_root)
    void clickAIRoot(View v) {
        if(mData == null) {
            clickAIClose(v);
            return;
        }
        // The paths are read again from the model, so the grid gets the same list bindData showed
        // as long as the model has not changed.
        SimplePhotoLocalGridActivity.launchActivity(v.getContext(), mData.memberId, getAIRecommendPath(), "ai");
        // Opening the grid also counts as dismissing, so the strip is marked read and collapsed
        // after the launch.
        clickAIClose(v);
        THStatisticsUtils.recordEventOnlyToOurServer("A_AI_CLICK_IN", null);
    }
    @OnClick(R.id.pig_2019_tab1_ai_close)
    void clickAIClose(View v) {
        if(mData != null) {
            Pig2019AIHelper.setAIReaded(mData.memberId);
        }
        hideView();
        THStatisticsUtils.recordEventOnlyToOurServer("A_AI_CLICK_CLOSE", null);
    }
    /**
     * Returns null when there is no model or no recommendPhotos, and bindData treats that as a
     * reason to hide the strip.
     */
    public List<String> getAIRecommendPath() {
        if(mData != null && mData.recommendPhotos != null) {
            return mData.recommendPhotos.getDataPath();
        }
        return null;
    }
}
