package com.seltanex.timehut.widgets.RichEditor.rv.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.seltanex.timehut.helper.DeviceUtils;

/**
 * Text of the rich editor, written on ruled lines. It is an EditText, so the same view is typed
 * in while editing and only shows the text when reading.
 */
public class RichTextView extends AppCompatEditText {
    private TextViewDrawLineHelper mLineHelper;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * lineSpaceDp is the extra space between lines; from now on rules are drawn under them.
     */
    public void init(int lineSpaceDp) {
        setLineSpacing(DeviceUtils.dpToPx(lineSpaceDp), 1f);
        mLineHelper = new TextViewDrawLineHelper(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLineHelper != null) {
            mLineHelper.drawLines(canvas);
        }
        super.onDraw(canvas);
    }
}
