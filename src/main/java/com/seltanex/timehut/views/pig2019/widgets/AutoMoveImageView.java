/*
 * Draws a cached bitmap, decoded from a resource, over the view and pans a window across it back
 * and forth by a few pixels per frame. Each draw schedules the next redraw 50 ms later, but only
 * while the bitmap is usable. The window keeps the canvas aspect ratio. onDraw advances the shared
 * position and direction fields, setImageResource drops the cache so getBmp decodes again, and
 * detaching recycles the bitmap.
 */
package com.seltanex.timehut.views.pig2019.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

//自动移动的背景控件
public class AutoMoveImageView extends AppCompatImageView {
    /**
     * Left edge of the source window in bitmap pixels, used by the horizontal pan; currentY is its
     * vertical counterpart.
     */
    int currentX = 0;
    int currentY = 0;
    /**
     * True while the window moves toward larger coordinates, false on the way back; it is flipped
     * at each edge.
     */
    boolean distance = true;
    /**
     * Pixels moved per frame; with redraws at least 50 ms apart this is at most 40 px per second.
     */
    int stepSize = 2;
    /**
     * Decoded bitmap owned by this view: it is recycled on detach and dropped when a new resource
     * is set.
     */
    private Bitmap bmpCache;
    private int imgRes;

    public AutoMoveImageView(Context context) {
        super(context);
    }

    public AutoMoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    final int MOVE_ROLL = 1;
    final int MOVE_HORIZONTAL = 2;
    final int MOVE_VERTICAL = 3;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Bitmap bmp = getBmp();
        if (bmp != null && !bmp.isRecycled()) {
            int type;
            // A bitmap at least as tall as the canvas, whose width is also not below the canvas
            // height, takes the roll mode. Otherwise a taller bitmap pans vertically and every
            // other bitmap pans horizontally.
            if (bmp.getHeight() >= canvas.getHeight()
                    && bmp.getWidth() >= canvas.getHeight()) {
                type = MOVE_ROLL;
            } else if (bmp.getHeight() > canvas.getHeight()) {
                type = MOVE_VERTICAL;
            } else {
                type = MOVE_HORIZONTAL;
            }

            // Canvas width over height; for example, 1080x1920 gives 0.5625.
            float rate = (float) canvas.getWidth() / (float) canvas.getHeight();
            Rect rect = new Rect();
            switch (type) {
                case MOVE_ROLL:
                    break;
                case MOVE_HORIZONTAL:
                    // Window width that matches the canvas ratio at full bitmap height; a 600 px
                    // tall bitmap on that canvas gives 337 px.
                    int moveW = (int) (bmp.getHeight() * rate);
                    int right = currentX + moveW;
                    if (distance) {
                        right += stepSize;
                    } else {
                        right -= stepSize;
                    }
                    // Past the right edge the window is pinned to the edge and turned back. For
                    // example, with width 1000, moveW 337 and currentX 662 moving right, right is
                    // 1001, so right becomes 1000 and currentX becomes 663.
                    if (right > bmp.getWidth()) {
                        right = bmp.getWidth();
                        currentX = right - moveW;
                        distance = !distance;
                    } else if (currentX < 0) {
                        currentX = 0;
                        right = moveW;
                        distance = !distance;
                    }
                    // right already includes this frame's step, so the window width is moveW plus
                    // or minus stepSize.
                    rect = new Rect(currentX, 0, right, bmp.getHeight());
                    if (distance) {
                        currentX += stepSize;
                    } else {
                        currentX -= stepSize;
                    }
                    break;
                case MOVE_VERTICAL:
                    // Vertical mirror of the horizontal case: the window height matches the canvas
                    // ratio at full bitmap width.
                    int moveH = (int) (bmp.getWidth() / rate);
                    int bottom = currentY + moveH;
                    if (distance) {
                        bottom += stepSize;
                    } else {
                        bottom -= stepSize;
                    }
                    if (bottom > bmp.getHeight()) {
                        bottom = bmp.getHeight();
                        currentY = bottom - moveH;
                        distance = !distance;
                    } else if (currentY < 0) {
                        currentY = 0;
                        bottom = moveH;
                        distance = !distance;
                    }
                    rect = new Rect(0, currentY, bmp.getWidth(), bottom);
                    if (distance) {
                        currentY += stepSize;
                    } else {
                        currentY -= stepSize;
                    }
                    break;
            }

            // The source window is scaled to fill the whole canvas.
            canvas.drawBitmap(bmp, rect,
                    new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            // Each draw schedules the next one, so the animation keeps running for as long as a
            // usable bitmap exists.
            postDelayed(this::postInvalidate, 50);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory; setting the field to null lets getBmp decode again if
        // the view is reattached.
        if (bmpCache != null) {
            bmpCache.recycle();
            bmpCache = null;
        }
    }

    private Bitmap getBmp() {
        if (bmpCache != null) return bmpCache;

        // Without a positive resource id nothing is decoded, and onDraw draws only what the
        // superclass draws.
        if (imgRes > 0) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bmpCache = BitmapFactory.decodeResource(getResources(), imgRes, opts);
        }
        return bmpCache;
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        imgRes = resId;
        // The next draw decodes the new resource.
        bmpCache = null;
        invalidate();
    }
}
