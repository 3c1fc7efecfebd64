package com.seltanex.timehut.widgets.RichEditor.rv.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

/**
 * Draws writing-paper rules under the lines of a TextView, and on below the text down to the
 * bottom of the view, so empty space looks like blank lines.
 */
public class TextViewDrawLineHelper {
    /** Extra space between the lines of rich text, in dp. */
    public static int rich_text_line_space = 10;

    private static final int LINE_COLOR = 0xFFEEEEEE;

    private final TextView mTextView;
    private final Paint mPaint = new Paint();
    private final Rect mRect = new Rect();

    public TextViewDrawLineHelper(TextView textView) {
        mTextView = textView;
        mPaint.setColor(LINE_COLOR);
        mPaint.setStrokeWidth(1f);
    }

    public void drawLines(Canvas canvas) {
        int lineHeight = mTextView.getLineHeight();
        if (lineHeight <= 0) {
            return;
        }
        int left = mTextView.getPaddingLeft();
        int right = mTextView.getWidth() - mTextView.getPaddingRight();
        int bottom = mTextView.getHeight() - mTextView.getPaddingBottom();

        int y = mTextView.getPaddingTop() - 1;
        int count = mTextView.getLineCount();
        for (int i = 0; i < count; i++) {
            mTextView.getLineBounds(i, mRect);
            y = mRect.bottom - 1;
            canvas.drawLine(left, y, right, y, mPaint);
        }
        // Blank rules below the text, a line height apart.
        for (y += lineHeight; y <= bottom; y += lineHeight) {
            canvas.drawLine(left, y, right, y, mPaint);
        }
    }
}
