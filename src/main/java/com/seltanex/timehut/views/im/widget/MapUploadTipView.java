package com.seltanex.timehut.views.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.event.RecommendUploadEvent;
import com.seltanex.timehut.repository.server.model.Photo;

import java.util.List;

/**
 * The card over the photo map that invites to upload: without data a first-time guide, with a
 * recommendation the number of local photos worth uploading and the first three of them.
 */
public class MapUploadTipView extends FrameLayout {
    /** True while an upload the tip started runs; the map keeps the tip shown then. */
    public boolean uploading;

    private final TextView tvTip;
    private final ImageView[] ivPhotos;

    public MapUploadTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_map_upload_tip, this, true);
        tvTip = findViewById(R.id.map_upload_tip_tv);
        ivPhotos = new ImageView[]{findViewById(R.id.map_upload_tip_iv1), findViewById(R.id.map_upload_tip_iv2),
                findViewById(R.id.map_upload_tip_iv3)};
    }

    public void setData(RecommendUploadEvent event) {
        List<Photo> photos = event == null ? null : event.getData();
        if (photos == null || photos.isEmpty()) {
            tvTip.setText(R.string.map_upload_tip_guide);
        } else {
            tvTip.setText(getResources().getString(R.string.map_upload_tip_count, photos.size()));
        }
        for (int i = 0; i < ivPhotos.length; i++) {
            if (photos != null && i < photos.size()) {
                ivPhotos[i].setVisibility(VISIBLE);
                ImageLoaderHelper.getInstance().show(photos.get(i).picture, ivPhotos[i]);
            } else {
                ivPhotos[i].setVisibility(GONE);
            }
        }
    }
}
