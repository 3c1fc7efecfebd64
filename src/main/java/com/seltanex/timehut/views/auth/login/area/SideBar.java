/*
 * Drawing and touch handling share mChoose: onDraw splits the height into equal rows, one per
 * letter, and paints the chosen row black, while onTouchEvent maps the finger's height to a row,
 * sets mChoose and redraws. A lift or cancel clears the choice and hides the dialog.
 */
package com.seltanex.timehut.views.auth.login.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.helper.DeviceUtils;

/**
 * The A-Z (and #) index down the side of the country list. Touching or sliding over a letter
 * tells the listener and shows the letter large in the given TextView until the finger lifts.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * -1 means no letter is touched, so no row is drawn black.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(DeviceUtils.dpToPx(11));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.BLACK : Color.GRAY);
            // The baseline sits half the text size below the row's middle, which roughly centres
            // the letter in its row; with a height of 540, rows are 20 px and row 0 is centred at
            // 10.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * i + rowHeight / 2 + mPaint.getTextSize() / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Height 540 and y 100 give 100 / 540 * 27 = 5, the letter "F"; a finger slid above or
        // below the view gives an index outside the array.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change to another valid row is reported, so sliding within one row calls
                // the listener once, and out-of-range touches are ignored.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true keeps the move, up and cancel events of the gesture coming to this view.
        return true;
    }
}
