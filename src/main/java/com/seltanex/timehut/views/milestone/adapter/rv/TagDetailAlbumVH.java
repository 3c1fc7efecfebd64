/*
 * Shows up to three moments of a SpecialTagEntity in three fixed slots, with video durations and
 * an edited mark. Tapping a slot opens the full-screen viewer at that moment's place in a shared
 * list. bindData stores the entity and list that onClick reads later. init fills one slot and tags
 * its image view with the slot index, which onClick uses to find the moment again in the entity.
 */
package com.seltanex.timehut.views.milestone.adapter.rv;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseHolder;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.timehut.views.milestone.bean.SpecialTagEntity;

import java.util.List;

public class TagDetailAlbumVH extends BaseHolder{
    /**
     * Index i in each of these arrays refers to the same slot, i = 0 to 2.
     */
    @BindViews({R.id.imageView1, R.id.imageView2, R.id.imageView3})
    ImageView[] imageViews;
    @BindViews({R.id.imageFakeView1, R.id.imageFakeView2, R.id.imageFakeView3})
    ImageView[] fakeImageViews;
    @BindViews({R.id.tvDuration1, R.id.tvDuration2, R.id.tvDuration3})
    TextView[] tvDurations;
    @BindViews({R.id.layoutItem1, R.id.layoutItem2, R.id.layoutItem3})
    ViewGroup[] layoutItems;
    @BindView(R.id.divide_layout)
    ViewGroup divideLayout;
    @BindView(R.id.right_divide)
    View rightDivide;

    @BindViews({R.id.iv_tag_mark1, R.id.iv_tag_mark2, R.id.iv_tag_mark3})
    TextView[] tagMarkIvs;

    int itemPosition;
    Activity mActivity;
    SpecialTagEntity model;
    List<NMoment> allData;

    public TagDetailAlbumVH(View itemView) {
        super(itemView);
    }

    public void bindData(Activity mActivity, int itemPosition, boolean showDivide, SpecialTagEntity model, List<NMoment> allData) {
        this.model = model;
        this.itemPosition = itemPosition;
        this.mActivity = mActivity;
        this.allData = allData;
        // The divider views share a single flag.
        divideLayout.setVisibility(showDivide ? View.VISIBLE : View.GONE);
        rightDivide.setVisibility(showDivide ? View.VISIBLE : View.GONE);

        // With a null model or null moments, every slot keeps whatever it showed before. Moments
        // past the third are not shown. For example, 2 moments fill slots 0 and 1, and slot 2 gets
        // init(null).
        if (model != null && model.moments != null) {
            for (int i = 0; i < 3; i++) {
                if (i < model.moments.size()) {
                    init(i, model.moments.get(i));
                } else {
                    init(i, null);
                }
            }
        }
    }

    public void init(int index, NMoment moment) {
        // A missing moment, or one with both type and client_id empty, makes the slot INVISIBLE
        // rather than GONE, so the other slots keep their places.
        if (moment == null || (TextUtils.isEmpty(moment.type) && TextUtils.isEmpty(moment.client_id))) {
            layoutItems[index].setVisibility(View.INVISIBLE);
        } else {
            layoutItems[index].setVisibility(View.VISIBLE);
            if (moment.isVideo()) {
                tvDurations[index].setVisibility(View.VISIBLE);
                // Duration is multiplied by 1000 before formatting, so 75 becomes 75000
                // milliseconds.
                tvDurations[index].setText(DateHelper.getDurationFromMill(moment.duration * 1000L));
            } else {
                tvDurations[index].setVisibility(View.GONE);
            }
            ImageLoaderHelper.getInstance().rotate(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), imageViews[index], moment.orientation);
            // The same picture is loaded, with the same rotation, into both the real and the fake
            // image view.
            ImageLoaderHelper.getInstance().rotate(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), fakeImageViews[index], moment.orientation);

            // The tag mark can show only for moments whose id is a UUID.
            if(StringHelper.isUUID(moment.getId())) {
                // The mark also needs hasEditedSeparated to be set.
                tagMarkIvs[index].setVisibility(moment.hasEditedSeparated? View.VISIBLE:View.GONE);
            } else {
                tagMarkIvs[index].setVisibility(View.GONE);
            }

            // The indicator tag holds the slot index that onClick reads back. The selected id also
            // becomes the transition name.
            imageViews[index].setTag(R.id.item_view_tag_a, moment.getSelectedId());
            imageViews[index].setTag(R.id.indicator, index);
            ViewCompat.setTransitionName(imageViews[index], moment.getSelectedId());
        }
    }

    @OnClick({R.id.imageView1, R.id.imageView2, R.id.imageView3})
    public void onClick(View view){
        // The slot index from init picks the moment out of model.moments. A slot that init never
        // filled has no indicator tag.
        int indicator = (int) view.getTag(R.id.indicator);
        showBigPhoto(view, model.moments.get(indicator));
    }


    private void showBigPhoto(View view, NMoment moment) {
        if (allData != null && allData.size() > 0) {
            // indexOf compares with equals. A moment not in the list opens nothing.
            int position = allData.indexOf(moment);
            if (position >= 0) {
                seeBigPhoto(view, position, moment, allData);
            }
        }
    }

    private void seeBigPhoto(View view, int position, NMoment moment, List<NMoment> moments) {
        BigPhotoShowerActivity.EnterBeanFreeStyle enterBean = new BigPhotoShowerActivity.EnterBeanFreeStyle(position, moments)
                .setShowTopBar(true)
                .setClickToBack(true);
        // The tapped view is passed to the launch as well.
        BigPhotoShowerActivity.launchActivity4Moments(mActivity, enterBean, view);
    }
}
