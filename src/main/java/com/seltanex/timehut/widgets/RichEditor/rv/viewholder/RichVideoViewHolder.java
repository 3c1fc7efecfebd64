/*
 * Shows a video block as a cover image, with its length over it. The cover is as wide as the
 * screen minus 15dp on each side. In edit mode a tap on the cover goes to the base delete
 * handling, otherwise to play. play hands the file, or the path parsed as a URI, to an external
 * viewer, and shows a toast when no app can open it.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.util.ViewUtils;

import velvenor.freedom.os.io.FileUtils;

/**
 * Video block: its cover at full content width with the length on it. When reading, a tap plays
 * the video in the phone's video player.
 */
public class RichVideoViewHolder extends RichBaseMediaViewHolder<RichVideoDataModel> {
    private final ImageView mCoverIV;
    private final TextView mDurationTV;

    public RichVideoViewHolder(View itemView) {
        super(itemView);
        mCoverIV = itemView.findViewById(R.id.rich_video_coverIV);
        mDurationTV = itemView.findViewById(R.id.rich_video_durationTV);
        mCoverIV.setOnClickListener(v -> {
            if (isEditMode) {
                onClick(v);
            } else {
                play(v);
            }
        });
    }

    @Override
    public void bindData(RichVideoDataModel model, boolean isEditMode) {
        super.bindData(model, isEditMode);
        // duration is multiplied by 1000 before formatting, so it is taken as seconds.
        mDurationTV.setText(DateHelper.getDurationFromMill(model.duration * 1000L));

        int width = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(15.0) * 2;
        // The height keeps the picture's aspect ratio when both sizes are known, rounding up. For
        // example, width 1050 with a 1920x1080 picture gives ceil(1080*1050/1920) = 591. Otherwise
        // the height falls back to 16:9.
        int height = model.picture_width > 0 && model.picture_height > 0
                ? (int) Math.ceil(model.picture_height * (width / (double) model.picture_width)) : width * 9 / 16;
        ViewUtils.setViewWH(mCoverIV, width, height);
        ImageLoaderHelper.getInstance().resize(model.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), mCoverIV, width, height);
    }

    private void play(View v) {
        String path = mData.getVideoPath();
        // An existing local file is turned into a URI by FileUtils.getFileUri; any other path is
        // parsed as it stands.
        Uri uri = FileUtils.isFileExists(path) ? FileUtils.getFileUri(path) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            v.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            THToast.show(R.string.prompt_loading_video_failed);
        }
    }
}
