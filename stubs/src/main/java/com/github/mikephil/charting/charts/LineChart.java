// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves in this
// version. A view that draws the data sets of a LineData as lines (straight or curved) over a grid,
// with y labels in the chart's unit, x labels, point circles, filled bands and an optional legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {
    /** Keys of getPaint/setPaint. */
    public static final int PAINT_GRID = 3;
    public static final int PAINT_YLABEL = 5;
    public static final int PAINT_XLABEL = 6;
    public static final int PAINT_INFO = 7;
    public static final int PAINT_VALUES = 8;
    public static final int PAINT_CIRCLES_INNER = 10;
    public static final int PAINT_DESCRIPTION = 11;
    public static final int PAINT_BORDER = 12;
    public static final int PAINT_HIGHLIGHT = 15;
    public static final int PAINT_LEGEND_LABEL = 18;

    private static final int Y_LABEL_COUNT = 6;

    private final SparseArray<Paint> mPaints = new SparseArray<>();
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XLabels mXLabels = new XLabels();
    private final YLabels mYLabels = new YLabels();
    private LineData mData;
    private String mUnit = "";
    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private boolean mStartAtZero = true;
    private boolean mDrawYValues = true;
    private boolean mDrawVerticalGrid = true;
    private boolean mDrawLegend = true;
    private boolean mDrawBorder = true;
    private boolean mHighlightEnabled = true;
    private boolean mTouchEnabled = true;
    private boolean mCustomMode;
    private int mCustomXLabeledColor;
    private int mCustomXPlainColor;
    private boolean mCustomYRange;
    private float mYMin, mYMax;
    private int mHighlightIndex = -1;
    private final RectF mContent = new RectF();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float text = dp(10);
        mPaints.put(PAINT_GRID, strokePaint(Color.GRAY, 1f));
        mPaints.put(PAINT_YLABEL, textPaint(text, Paint.Align.LEFT));
        mPaints.put(PAINT_XLABEL, textPaint(text, Paint.Align.CENTER));
        mPaints.put(PAINT_INFO, textPaint(dp(12), Paint.Align.CENTER));
        mPaints.put(PAINT_VALUES, textPaint(text, Paint.Align.CENTER));
        Paint inner = new Paint(Paint.ANTI_ALIAS_FLAG);
        inner.setColor(Color.WHITE);
        mPaints.put(PAINT_CIRCLES_INNER, inner);
        mPaints.put(PAINT_DESCRIPTION, textPaint(text, Paint.Align.RIGHT));
        mPaints.put(PAINT_BORDER, strokePaint(Color.BLACK, dp(1)));
        mPaints.put(PAINT_HIGHLIGHT, strokePaint(Color.rgb(255, 187, 115), dp(1)));
        mPaints.put(PAINT_LEGEND_LABEL, textPaint(text, Paint.Align.LEFT));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static Paint strokePaint(int color, float width) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        p.setStrokeWidth(width);
        return p;
    }

    private static Paint textPaint(float size, Paint.Align align) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(size);
        p.setTextAlign(align);
        return p;
    }

    public Paint getPaint(int which) {
        return mPaints.get(which);
    }

    public void setPaint(Paint paint, int which) {
        mPaints.put(which, paint);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlightIndex = -1;
        invalidate();
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public YLabels getYLabels() {
        return mYLabels;
    }

    /** Written after every y label. */
    public void setUnit(String unit) {
        mUnit = unit == null ? "" : unit;
        invalidate();
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setDrawYValues(boolean draw) {
        mDrawYValues = draw;
    }

    public void setDrawVerticalGrid(boolean draw) {
        mDrawVerticalGrid = draw;
    }

    public void setGridColor(int color) {
        mPaints.get(PAINT_GRID).setColor(color);
    }

    public void setDrawLegend(boolean draw) {
        mDrawLegend = draw;
    }

    public void setDrawBorder(boolean draw) {
        mDrawBorder = draw;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setNoDataText(String text) {
        mNoDataText = text == null ? "" : text;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** In custom mode the vertical grid lines get the colours of setCustomXColor. */
    public void setCustomMode() {
        mCustomMode = true;
    }

    /** labeledColor for the lines at x values that have a label, plainColor for the others. */
    public void setCustomXColor(int labeledColor, int plainColor) {
        mCustomXLabeledColor = labeledColor;
        mCustomXPlainColor = plainColor;
    }

    /** Fixes the y axis to [min, max] instead of following the data. */
    public void setYRange(float min, float max, boolean invalidate) {
        mCustomYRange = true;
        mYMin = min;
        mYMax = max;
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        // A touch only toggles a vertical highlight line at the nearest x index when the finger
        // lifts; the library's 1.x LineChart also pinch-zooms and drags the chart, which this stub
        // does not do.
        if (mHighlightEnabled && event.getAction() == MotionEvent.ACTION_UP) {
            int index = Math.round((event.getX() - mContent.left) / xStep());
            mHighlightIndex = index == mHighlightIndex ? -1 : index;
            invalidate();
        }
        return true;
    }

    private boolean hasData() {
        if (mData == null) return false;
        for (LineDataSet set : mData.getDataSets()) {
            if (set != null && set.getYVals() != null && !set.getYVals().isEmpty()) return true;
        }
        return false;
    }

    private float xStep() {
        int count = Math.max(mData.getXVals().size(), 2);
        return mContent.width() / (count - 1);
    }

    private float xPos(int xIndex) {
        return mContent.left + xIndex * xStep();
    }

    private float yPos(float val) {
        return mContent.bottom - (val - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (mNoDataText.length() > 0) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaints.get(PAINT_INFO));
            }
            return;
        }
        if (!mCustomYRange) {
            mYMin = mStartAtZero ? 0f : mData.getYMin();
            mYMax = mData.getYMax();
        }
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        layoutContent();
        drawGrid(canvas);
        for (LineDataSet set : mData.getDataSets()) {
            if (set != null && set.getYVals() != null && !set.getYVals().isEmpty()) {
                drawDataSet(canvas, set);
            }
        }
        drawYLabels(canvas);
        drawXLabels(canvas);
        if (mHighlightIndex >= 0 && mHighlightIndex < mData.getXVals().size()) {
            float x = xPos(mHighlightIndex);
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaints.get(PAINT_HIGHLIGHT));
        }
        if (mDrawBorder) {
            canvas.drawRect(mContent, mPaints.get(PAINT_BORDER));
        }
        if (mDrawLegend) {
            drawLegend(canvas);
        }
        if (mDescription.length() > 0) {
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(4), getHeight() - getPaddingBottom() - dp(4),
                    mPaints.get(PAINT_DESCRIPTION));
        }
    }

    private void layoutContent() {
        Paint yPaint = mPaints.get(PAINT_YLABEL);
        Paint xPaint = mPaints.get(PAINT_XLABEL);
        float yLabelWidth = yPaint.measureText(formatY(mYMax)) + dp(6);
        float xLabelHeight = xPaint.getTextSize() + dp(6);
        float left = getPaddingLeft() + dp(4);
        float right = getWidth() - getPaddingRight() - dp(4);
        float top = getPaddingTop() + dp(4);
        float bottom = getHeight() - getPaddingBottom() - dp(4);
        if (mYLabels.getPosition() == YLabels.YLabelPosition.LEFT) left += yLabelWidth;
        if (mYLabels.getPosition() == YLabels.YLabelPosition.RIGHT) right -= yLabelWidth;
        if (mXLabels.getPosition() == XLabels.XLabelPosition.BOTTOM) bottom -= xLabelHeight;
        else top += xLabelHeight;
        if (mDrawLegend) bottom -= mPaints.get(PAINT_LEGEND_LABEL).getTextSize() + dp(8);
        mContent.set(left, top, right, Math.max(top + 1, bottom));
    }

    private String formatY(float val) {
        float range = mYMax - mYMin;
        String text = range >= Y_LABEL_COUNT * 2 ? String.valueOf(Math.round(val)) : String.format("%.1f", val);
        return mUnit.length() > 0 ? text + " " + mUnit : text;
    }

    private void drawGrid(Canvas canvas) {
        Paint grid = mPaints.get(PAINT_GRID);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float y = mContent.bottom - mContent.height() * i / (Y_LABEL_COUNT - 1);
            canvas.drawLine(mContent.left, y, mContent.right, y, grid);
        }
        if (!mDrawVerticalGrid) return;
        int gridColor = grid.getColor();
        List<String> xVals = mData.getXVals();
        for (int i = 0; i < xVals.size(); i++) {
            if (mCustomMode) {
                String label = xVals.get(i);
                grid.setColor(label != null && label.length() > 0 ? mCustomXLabeledColor : mCustomXPlainColor);
            }
            float x = xPos(i);
            canvas.drawLine(x, mContent.top, x, mContent.bottom, grid);
        }
        grid.setColor(gridColor);
    }

    private void drawYLabels(Canvas canvas) {
        Paint paint = mPaints.get(PAINT_YLABEL);
        paint.setColor(mYLabels.getTextColor());
        YLabels.YLabelPosition pos = mYLabels.getPosition();
        boolean alignLeft = pos == YLabels.YLabelPosition.LEFT_INSIDE || pos == YLabels.YLabelPosition.RIGHT;
        paint.setTextAlign(alignLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float x;
        if (pos == YLabels.YLabelPosition.LEFT) x = mContent.left - dp(3);
        else if (pos == YLabels.YLabelPosition.LEFT_INSIDE) x = mContent.left + dp(3);
        else if (pos == YLabels.YLabelPosition.RIGHT) x = mContent.right + dp(3);
        else x = mContent.right - dp(3);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float val = mYMin + (mYMax - mYMin) * i / (Y_LABEL_COUNT - 1);
            float y = yPos(val) - dp(2);
            canvas.drawText(formatY(val), x, Math.max(y, mContent.top + paint.getTextSize()), paint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        Paint paint = mPaints.get(PAINT_XLABEL);
        paint.setColor(mXLabels.getTextColor());
        float y = mXLabels.getPosition() == XLabels.XLabelPosition.BOTTOM
                ? mContent.bottom + paint.getTextSize() + dp(3) : mContent.top - dp(4);
        List<String> xVals = mData.getXVals();
        for (int i = 0; i < xVals.size(); i++) {
            String label = xVals.get(i);
            // Every non-empty x label is drawn, so crowded labels can overlap; the library's
            // LineChart draws only every n-th label when they would not fit.
            if (label != null && label.length() > 0) {
                canvas.drawText(label, xPos(i), y, paint);
            }
        }
    }

    private List<PointF> points(List<Entry> entries) {
        List<PointF> points = new ArrayList<>();
        for (Entry e : entries) {
            points.add(new PointF(xPos(e.getXIndex()), yPos(e.getVal())));
        }
        return points;
    }

    // Straight segments, or a curve through the points whose bend grows with the intensity.
    private Path linePath(List<PointF> pts, boolean cubic, float intensity) {
        Path path = new Path();
        path.moveTo(pts.get(0).x, pts.get(0).y);
        for (int i = 1; i < pts.size(); i++) {
            PointF cur = pts.get(i);
            if (!cubic) {
                path.lineTo(cur.x, cur.y);
                continue;
            }
            PointF prev = pts.get(i - 1);
            PointF prevPrev = pts.get(Math.max(i - 2, 0));
            PointF next = pts.get(Math.min(i + 1, pts.size() - 1));
            path.cubicTo(prev.x + (cur.x - prevPrev.x) * intensity, prev.y + (cur.y - prevPrev.y) * intensity,
                    cur.x - (next.x - prev.x) * intensity, cur.y - (next.y - prev.y) * intensity, cur.x, cur.y);
        }
        return path;
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<PointF> pts = points(set.getYVals());
        Path line = linePath(pts, set.isDrawCubic(), set.getCubicIntensity());
        if (set.isDrawFilled()) {
            Path fill = new Path(line);
            List<Entry> lower = set.getH3cEntries();
            if (lower != null && !lower.isEmpty()) {
                List<PointF> low = points(lower);
                for (int i = low.size() - 1; i >= 0; i--) {
                    fill.lineTo(low.get(i).x, low.get(i).y);
                }
            } else {
                fill.lineTo(pts.get(pts.size() - 1).x, mContent.bottom);
                fill.lineTo(pts.get(0).x, mContent.bottom);
            }
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mRenderPaint);
        }
        if (set.getLineWidth() > 0 && Color.alpha(set.getColor()) > 0) {
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, mRenderPaint);
        }
        if (set.isDrawCircles()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getCircleColor());
            float radius = dp(set.getCircleSize());
            for (PointF p : pts) {
                canvas.drawCircle(p.x, p.y, radius, mRenderPaint);
                canvas.drawCircle(p.x, p.y, radius / 2f, mPaints.get(PAINT_CIRCLES_INNER));
            }
        }
        if (mDrawYValues) {
            Paint values = mPaints.get(PAINT_VALUES);
            List<Entry> entries = set.getYVals();
            for (int i = 0; i < pts.size(); i++) {
                canvas.drawText(String.format("%.1f", entries.get(i).getVal()), pts.get(i).x, pts.get(i).y - dp(5), values);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        Paint label = mPaints.get(PAINT_LEGEND_LABEL);
        float box = label.getTextSize();
        float x = mContent.left;
        float y = getHeight() - getPaddingBottom() - dp(4);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (LineDataSet set : mData.getDataSets()) {
            if (set == null) continue;
            mRenderPaint.setColor(set.getColor());
            canvas.drawRect(x, y - box, x + box, y, mRenderPaint);
            x += box + dp(4);
            canvas.drawText(set.getLabel(), x, y, label);
            x += label.measureText(set.getLabel()) + dp(10);
        }
    }
}
