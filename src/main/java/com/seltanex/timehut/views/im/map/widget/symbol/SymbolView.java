package com.seltanex.timehut.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;

/**
 * A view that is never shown itself: it is laid out off screen and drawn into a bitmap, which a
 * map SDK takes as a marker icon. It is drawn again whenever its content changes, e.g. when an
 * image it shows has loaded.
 */
public abstract class SymbolView extends FrameLayout {

    public interface OnReadyListener {
        void onReady(Bitmap bitmap);
    }

    private OnReadyListener onReadyListener;

    public SymbolView(Context context) {
        super(context);
    }

    public void setOnReadyListener(OnReadyListener listener) {
        onReadyListener = listener;
    }

    /** Draws the view at its wanted size and hands the bitmap on. */
    protected void ready() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int w = Math.max(1, getMeasuredWidth());
        int h = Math.max(1, getMeasuredHeight());
        layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        if (onReadyListener != null) {
            onReadyListener.onReady(bitmap);
        }
    }

    /** Shows the image and draws the symbol again once it has loaded. */
    protected void showImage(String url, ImageView iv) {
        ImageLoaderHelper.getInstance().show(url, iv, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String loadedUrl, Bitmap bitmap) {
                ready();
            }

            @Override
            public void OnImageLoaderFail(String failedUrl) {
            }
        });
    }

    protected ImageView newImage(int sizeDp) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new LayoutParams(DeviceUtils.dpToPx(sizeDp), DeviceUtils.dpToPx(sizeDp)));
        return iv;
    }

    /** White text on a round coloured badge. */
    protected TextView newBadge(int color) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(11);
        tv.setGravity(Gravity.CENTER);
        int pad = DeviceUtils.dpToPx(4);
        tv.setPadding(pad, 0, pad, 0);
        tv.setMinWidth(DeviceUtils.dpToPx(18));
        tv.setBackground(round(color, DeviceUtils.dpToPx(9)));
        return tv;
    }

    protected static GradientDrawable round(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
