/*
 * Index provider that shows "current/total" text at the bottom center of the viewer, raised 20 dp
 * from the edge. initialView creates and keeps the TextView that onPageChanged later updates, so
 * initialView has to run first.
 */
package com.seltanex.timehut.helper.dragToOff;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.ielse.imagewatcher.ImageWatcher;

import java.util.List;

public class DragToOffIndicatorCustomView implements ImageWatcher.IndexProvider {

    private TextView indicatorView;

    @Override
    public View initialView(Context context) {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;

        // 指示器文本
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setLayoutParams(flp);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The margin is converted from dp to pixels and rounded: at density 3, 3 * 20 + 0.5 =
        // 60.5, which casts to 60 px. It is set on the params object already attached to the view.
        flp.setMargins(0, 0, 0, (int) (metrics.density * 20 + 0.5));

        return indicatorView;
    }

    @Override
    public void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList) {
        // Positions are zero-based, so position 0 of 3 shows "1/3". A single image or a null list
        // hides the indicator.
        if (dataList != null && dataList.size() >= 2) {
            indicatorView.setText((position + 1) + "/" + dataList.size());
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
    }

}
