/*
 * Holds a row that shows one tagged moment as a large picture, with a play badge for videos.
 * Tapping it opens the full-screen viewer over a shared moment list. bindData must run before any
 * tap, because the click handler reads the moment, activity and list that bindData stores.
 */
package com.seltanex.timehut.views.milestone.adapter.rv;

import android.app.ActivityOptions;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseHolder;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.timehut.views.milestone.bean.SpecialTagEntity;

import java.util.List;

public class TagDetailAlbumSingleVH extends BaseHolder{
    @BindView(R.id.single_layout)
    ViewGroup singleLayout;
    @BindView(R.id.tag_detail_single_iv)
    ImageView singleIv;
    @BindView(R.id.play_btn)
    ImageView playBtn;

    ActivityBase mActivity;
    List<NMoment> allData;
    NMoment moment;
    /**
     * The bound position. A tap replaces it with the moment's index in allData when a match is
     * found.
     */
    int position;

    public TagDetailAlbumSingleVH(View itemView) {
        super(itemView);

        // The transition name is set to the moment's selected id before launch.
        singleIv.setOnClickListener(v->{
            // 保存transitionName
            ViewHelper.setTransitionName(singleIv,moment.getSelectedId());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (singleIv != null && singleIv != null
                        && !TextUtils.isEmpty(singleIv.getTransitionName())) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(mActivity, singleIv, singleIv.getTransitionName());
                    options.toBundle();
                }
            }

            // The loop has no break, so the last case-insensitive id match wins. If nothing
            // matches, the bound position is used. An empty or null list opens nothing.
            if (allData != null && allData.size() > 0) {
                for (int i = 0; i < allData.size(); i++) {
                    if (moment.getId().equalsIgnoreCase(allData.get(i).getId())) {
                        position = i;
                    }
                }

                BigPhotoShowerActivity.EnterBeanFreeStyle enterBean = new BigPhotoShowerActivity.EnterBeanFreeStyle(position, allData)
                        .setShowTopBar(true)
                        .setClickToBack(true);
                BigPhotoShowerActivity.launchActivity4Moments(mActivity, enterBean, singleIv);
            }
        });
    }

    public void bindData(int position, ActivityBase mActivity, SpecialTagEntity model, List<NMoment> allData) {
        this.position = position;
        this.mActivity = mActivity;
        // Requires model.moments to hold at least one moment. Only the first one is shown.
        moment = model.moments.get(0);
        this.allData = allData;


        ViewGroup.LayoutParams params = singleIv.getLayoutParams();
        // Same sizing as the single picture in TagDetailAdapter: about two columns wide, with a
        // one-column right margin. On a 1080px screen with dpToPx(81) = 243, that is 558px plus
        // 1.5dp wide and a 279px margin.
        params.width = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(41 * 2 - 1)) * 2 / 3 + DeviceUtils.dpToPx(1.5f);
        singleIv.setLayoutParams(params);
        ViewHelper.setMargins(singleLayout, 0, DeviceUtils.dpToPx(10), (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(41 * 2 - 1)) / 3, DeviceUtils.dpToPx(10));

        // The play badge shows only when the moment has a video path.
        playBtn.setVisibility(TextUtils.isEmpty(moment.getVideoPath()) ? View.GONE : View.VISIBLE);
        ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), singleIv);
    }
}
