/*
 * Draws a battery outline with a cap on its right and an inner bar filled in proportion to a
 * charge percent. When the view is attached, onAttachedToWindow turns the last battery broadcast's
 * level and scale into that percent in mLevel and asks for a redraw. onDraw sizes every part from
 * the view's width and height. One Paint and one RectF are reused for all three shapes, so each
 * shape sets its own color, style and bounds before it is drawn.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery icon filled to the phone's current charge, read when the view is attached.
 */
public class DeviceBatteryView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /** Charge in percent. */
    private int mLevel = 100;

    public DeviceBatteryView(Context context) {
        super(context);
    }

    public DeviceBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The battery broadcast is sticky, so registering with no receiver returns the last one.
        Intent battery = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                // Integer division truncates, so level 37 on a scale of 50 gives 3700 / 50 = 74. A
                // missing extra (-1) or a zero scale keeps the earlier percent, which starts at
                // 100.
                mLevel = level * 100 / scale;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The stroke is a twelfth of the height but never under one pixel. For a 48 by 24 view it
        // is 2, and the cap is 48 / 12 = 4 wide, so the body ends at x 44.
        float stroke = Math.max(1f, h / 12f);
        float capWidth = w / 12f;
        float bodyRight = w - capWidth;

        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // The rectangle is inset by half the stroke because the outline is drawn centered on its
        // edge; this keeps the whole line inside the view.
        mRect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, h - stroke / 2);
        canvas.drawRoundRect(mRect, stroke, stroke, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        // The cap spans the middle third of the height, from h/3 to 2h/3, right of the body.
        mRect.set(bodyRight, h / 3, w, h * 2 / 3);
        canvas.drawRect(mRect, mPaint);

        float inset = stroke * 2;
        float fullWidth = bodyRight - inset * 2;
        // At 20 percent or less the bar turns red instead of white.
        mPaint.setColor(mLevel <= 20 ? 0xFFF5493D : 0xFFFFFFFF);
        // The bar sits two strokes in from each edge. With the 48 by 24 example, the inset is 4
        // and the inner width is 44 - 8 = 36, so at 50 percent the bar ends at 4 + 18 = 22.
        mRect.set(inset, inset, inset + fullWidth * mLevel / 100f, h - inset);
        canvas.drawRect(mRect, mPaint);
    }
}
