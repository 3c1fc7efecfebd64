/*
 * Shows an image block of the rich editor and opens a larger view of it on click. The constructor
 * records the image's layout size from inflation; bindData then either sizes the view to screen
 * width with the picture's aspect ratio or restores that recorded size. It then asks
 * ImageLoaderHelper to load the big variant at the chosen size.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.views.FutureLetter.views.FutureLetterBaseActivity;
import com.seltanex.timehut.views.diary.DiaryActivity;
import com.seltanex.timehut.views.diary.DiaryBigPhotoActivity;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichImageDataModel;
import com.timehut.thcommon.util.ViewUtils;

public class RichImageViewHolder extends RichBaseMediaViewHolder<RichImageDataModel> {
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.rich_content_divider)
    View divider;
    @BindView(R.id.rich_image_ivFrame)
    FrameLayout ivFrame;
    @BindView(R.id.rich_media_base_root)
    FrameLayout root;

    private int mContentMode;
    /**
     * Layout-param values from inflation, restored for pictures without dimensions because holders
     * are reused; they may be layout constants rather than pixels.
     */
    private final int mLayoutWidth;
    private final int mLayoutHeight;
    public RichImageViewHolder(int mContentMode, View itemView) {
        super(itemView);

        // Reading imageView here relies on the base constructor having bound the views.
        mLayoutWidth = imageView.getLayoutParams().width;
        mLayoutHeight = imageView.getLayoutParams().height;

        this.mContentMode = mContentMode;
        imageView.setOnClickListener(listener);

        divider.setVisibility(View.GONE);
    }

    /**
     * The host activity decides the action: DiaryActivity opens the big-photo screen with a shared
     * transition name, FutureLetterBaseActivity shows a single photo, and any other host does
     * nothing.
     */
    private View.OnClickListener listener = clicked -> {
        if(clicked.getContext() instanceof DiaryActivity){
            DiaryBigPhotoActivity.launchDiaryBigPhotoActivity((DiaryActivity) clicked.getContext(), mData, (ImageView) clicked, clicked.getTransitionName());
        }else if(clicked.getContext() instanceof FutureLetterBaseActivity){
            ((FutureLetterBaseActivity) clicked.getContext()).mDTOHelper.showSinglePhoto((ImageView) clicked, mData.getPicture());
        }
    };

    @Override
    public void bindData(RichImageDataModel model, boolean isEditMode) {
        super.bindData(model, isEditMode);

        // Without known picture dimensions, both stay 0 and the view returns to its layout size.
        int width = 0, height = 0;
        if(mData.picture_height != 0 && mData.picture_width != 0){
            imageView.setTransitionName(mData.getPicture());
            // Screen width minus 15dp on each side, height kept to the picture's aspect ratio
            width = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(15.0) * 2;
            // For example, a 1080px screen at density 3 gives 1080 - 90 = 990px wide, and a
            // 3000x2000 picture then gets ceil(2000 * 0.33) = 660px high.
            height = (int) Math.ceil(mData.picture_height * (width / (double) mData.picture_width));
            ViewUtils.setViewWH(imageView, width, height);
            imageView.requestLayout();
        } else {
            imageView.setTransitionName(null);
            imageView.getLayoutParams().width = mLayoutWidth;
            imageView.getLayoutParams().height = mLayoutHeight;
            imageView.requestLayout();
        }

        // When width and height stay 0, no explicit size is passed to the loader.
        ImageLoaderHelper.getInstance().resize(model.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), imageView, width, height);
    }
}
