/*
 * Wraps an ImageWatcherHelper for full-screen photo viewing with drag-to-dismiss. The helper is
 * bound to the activity with the app's image loader, a white progress spinner, a position
 * indicator and a long-press handler. Callers pass the tapped thumbnail plus the views and image
 * paths; strings starting with "http" become parsed URIs, and anything else is treated as a local
 * file path. handleBackPressed releases the wrapped helper once the viewer stops consuming back
 * presses, so the show methods need a helper that has not yet been recycled.
 */
package com.seltanex.timehut.helper.dragToOff;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageWatcherLoader;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.widgets.AppMainProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DragToOffHelper {
    private ImageWatcherHelper iwHelper;

    public DragToOffHelper(AppCompatActivity activity) {
        iwHelper = createSimpleImageWatcherHelper(activity);
    }

    public void recycle(){
        iwHelper = null;
    }

    // 绑定指示器布局示例
    private ImageWatcherHelper createSimpleImageWatcherHelper(AppCompatActivity activity) {
        // The provider objects are created once here and shared by every show call on this helper.
        return ImageWatcherHelper.with(activity, new ImageWatcherLoader())
                .setLoadingUIProvider(new FixLoadingUIProvider())// 自定义加载中的背景(loading)
                .setIndexProvider(new DragToOffIndicatorCustomView())// 自定义指示视图(indicator)
                .setOnPictureLongPressListener(new DragToOffDownloadLongClickEvent());// 注册长按回调
    }

    /**
     * Returns true when the viewer consumed the press. False lets the activity handle it, and the
     * wrapped helper is dropped, so later calls return false immediately.
     */
    public boolean handleBackPressed() {
        if(iwHelper==null){
            return false;
        }

        boolean isBack = iwHelper.handleBackPressed();
        if(!isBack){
            recycle();
        }
        return isBack;
    }

    /**
     * imageViews must have at least as many entries as imageUrls; entry i is the thumbnail paired
     * with URL i, and a shorter list throws IndexOutOfBoundsException.
     */
    public void showPhotos(ImageView selectView, List<ImageView> imageViews, List<String> imageUrls){
        // 保存图片列表及其当前下标
        SparseArray<ImageView> sparseArray = new SparseArray<>();
        List<android.net.Uri> uriList = new ArrayList<>();
        int pos = 0;
        for (String url : imageUrls) {
            sparseArray.put(pos, imageViews.get(pos));// 保存位置
            if(url.startsWith("http"))
                uriList.add(android.net.Uri.parse(url));// 保存图片uri
            else
                uriList.add(android.net.Uri.fromFile(new File(url)));// 保存图片uri
            pos++;
        }

        // 将图片组封装后开始显示
        iwHelper.show(selectView, sparseArray, uriList);
    }

    public void showSinglePhoto(ImageView imageView, String url){
        // A null or empty URL returns without opening the viewer.
        if(TextUtils.isEmpty(url)){
            return;
        }

        List<android.net.Uri> uriList = new ArrayList<>();
        if(url.startsWith("http"))
            uriList.add(android.net.Uri.parse(url));// 保存图片uri
        else
            uriList.add(android.net.Uri.fromFile(new File(url)));// 保存图片uri

        SparseArray<ImageView> sparseArray = new SparseArray<>();
        // The single image sits at index 0, and the same view serves as both the selected and the
        // only thumbnail.
        sparseArray.put(0, imageView);// 保存位置

        iwHelper.show(imageView, sparseArray, uriList);
    }

    private class FixLoadingUIProvider implements ImageWatcher.LoadingUIProvider {
        @Override
        public View initialView(Context context) {
            // Builds a 28 dp square spinner centered in the loading container.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DeviceUtils.dpToPx(28.0), DeviceUtils.dpToPx(28.0));
            flp.gravity = Gravity.CENTER;

            AppMainProgressBar pb = new AppMainProgressBar(context);
            pb.setProgressBarColor(ResourceUtils.getColorResource(R.color.white));
            pb.setLayoutParams(flp);
            return pb;
        }

        @Override
        public void start(View container) {
            // The viewer calls start and stop around each load, and only the container's
            // visibility is toggled.
            container.setVisibility(View.VISIBLE);
        }

        @Override
        public void stop(View container) {
            container.setVisibility(View.GONE);
        }
    }
}
