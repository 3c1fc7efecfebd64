/*
 * Shows one diary image in the shared full-screen photo viewer, opening from the tapped view.
 */
package com.seltanex.timehut.views.diary;

import android.widget.ImageView;

import com.seltanex.timehut.views.album.albumPreview.ImageSource;
import com.seltanex.timehut.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichImageDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A diary's image full screen, grown out of the image in the diary; a tap closes it.
 */
public class DiaryBigPhotoActivity extends BigPhotoShowerActivity {

    public static void launchDiaryBigPhotoActivity(DiaryActivity activity, RichImageDataModel image, ImageView imageView, String transitionName) {
        List<IBigPhotoShower> images = new ArrayList<>();
        // The list holds only this image, so position 0 in the EnterBean below always refers to
        // it.
        images.add(new ImageSource(transitionName, image.getPicture(), null, false));
        start(activity, DiaryBigPhotoActivity.class, new EnterBean(0, images).setClickToBack(true), imageView);
    }
}
