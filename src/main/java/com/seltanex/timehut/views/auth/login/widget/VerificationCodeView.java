/*
 * A row of single-character code boxes, built once in the constructor with one CardView per box
 * and one WiseEditText inside each card. The view registers itself as text watcher, key listener
 * and focus listener on every box and tracks the active box in currentPosition. Typing advances
 * that index, delete on an empty box steps it back and clears the previous box, and focus changes
 * resync it. After each non-empty edit it focuses the first empty box and, once all boxes hold a
 * character, passes their joined text to the Listener. onMeasure and onLayout place the cards side
 * by side with childHPadding between them and childVPadding above.
 */
package com.seltanex.timehut.views.auth.login.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class VerificationCodeView extends LinearLayout implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {
    private static final String TAG = "VerificationCodeView";
    private static final String TYPE_PASSWORD = "password";
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_PHONE = "phone";
    private static final String TYPE_NUMBER = "number";
    /**
     * Number of boxes, default 4 or taken from the attribute. Boxes are created only once, in
     * initViews, so changing this later adds or removes none.
     */
    private int box = 4;
    /**
     * Sizes are in pixels, because getDimension returns pixels; these defaults apply only when the
     * attribute is absent.
     */
    private int boxWidth = 60;
    private int boxHeight = 60;
    /**
     * If the styled attributes are read without an exception, missing padding attributes give 0,
     * not 14, because getDimension is called with 0 as its default.
     */
    private int childHPadding = 14;
    private int childVPadding = 14;
    /**
     * default is password see InputType.TYPE_TEXT_VARIATION_PASSWORD etc...
     */
    private String inputType = TYPE_PASSWORD;
    private Drawable boxBgFocus = null;
    private Drawable boxBgNormal = null;
    /**
     * Read only by the no-argument setBg.
     */
    private boolean focus = false;
    private Listener listener;
    /**
     * Boxes in creation order; a box's index here equals its card's child index and its view id.
     */
    private List<EditText> mEditTextList = new ArrayList<>();
    /**
     * Index of the active box, from 0 to box - 1; all of the box-moving logic reads and updates
     * it.
     */
    private int currentPosition = 0;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = null;
        try {
            // If any read throws, the fields already assigned keep their read values and the rest
            // keep their defaults; the finally block recycles the array in both cases.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
            box = typedArray.getInt(0, 4);
            childHPadding = (int) typedArray.getDimension(3, 0);
            childVPadding = (int) typedArray.getDimension(5, 0);
            boxBgFocus = typedArray.getDrawable(1);
            boxBgNormal = typedArray.getDrawable(2);
            inputType = typedArray.getString(7);
            boxWidth = (int) typedArray.getDimension(6, boxWidth);
            boxHeight = (int) typedArray.getDimension(4, boxHeight);
        } catch (Exception e) {
            // fall back to the defaults for any attribute that could not be read
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        // Boxes are built only after the attributes are read, so box, boxWidth and boxHeight take
        // effect.
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViews() {
        for (int index = 0; index < box; index++) {
            CardView cardView = new CardView(getContext());
            // Each card is boxWidth by boxHeight with small dp margins, and its edit box fills it.
            LinearLayout.LayoutParams cardLayoutParams = new LayoutParams(boxWidth, boxHeight);
            cardLayoutParams.topMargin = DeviceUtils.dpToPx(2.0);
            cardLayoutParams.bottomMargin = DeviceUtils.dpToPx(3.0);
            cardLayoutParams.leftMargin = DeviceUtils.dpToPx(2.0);
            cardLayoutParams.rightMargin = DeviceUtils.dpToPx(2.0);
            cardView.setLayoutParams(cardLayoutParams);

            WiseEditText editText = new WiseEditText(getContext());
            editText.setPadding(0,  DeviceUtils.dpToPx(1.0), 0, 0);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // Every box reports soft-key events to onKey and focus changes to onFocusChange on
            // this view.
            editText.setSoftKeyListener(this);
            editText.setOnFocusChangeListener(this);
            if (index == 0) {
                setBg(editText, true);
            } else {
                setBg(editText, false);
            }
            editText.setTextColor(Color.BLACK);
            editText.setLayoutParams(layoutParams);
            editText.setGravity(Gravity.CENTER);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            // The one-character filter keeps each box at zero or one character, which the
            // navigation in onTextChanged and onKey relies on.
            InputFilter[] filters = {new InputFilter.LengthFilter(1)};
            editText.setFilters(filters);
            // Ids run 0 to box - 1, matching each box's index in mEditTextList.
            editText.setId(index);

            editText.setEms(1);
            editText.addTextChangedListener(this);

            cardView.addView(editText, layoutParams);
            addView(cardView, index, cardLayoutParams);
            mEditTextList.add(editText);
        }
    }

    /**
     * Clears every box and focuses the first. The clears do not move the cursor: they reach
     * onTextChanged with count 0 and afterTextChanged with empty text, and both ignore that. The
     * keyboard is then shown with SHOW_FORCED for box 0.
     */
    public void initFocus() {
        currentPosition = 0;
        // The guard skips everything when no boxes exist, for example when box is 0.
        if(mEditTextList.size() > currentPosition && null != mEditTextList.get(currentPosition)) {
            for (int i = 0; i < mEditTextList.size(); i++) {
                EditText tmpItem = mEditTextList.get(i);
                tmpItem.setText("");
                if(i == currentPosition) {
                    tmpItem.setFocusable(true);
                    tmpItem.setFocusableInTouchMode(true);
                    tmpItem.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(tmpItem, InputMethodManager.SHOW_FORCED);
                } else {
                    setBg(tmpItem, false);
                }
            }
        }
    }

    private void backFocus() {
        int count = getChildCount();
        EditText editText;
        for (int i = count - 1; i >= 0; i--) {
            editText = (EditText) getChildAt(i);
            if (editText.getText().length() == 1) {
                editText.requestFocus();
                setBg(mEditTextList.get(i), true);
                editText.setSelection(1);
                break;
            }
        }
    }

    /**
     * Focuses the first empty box in child order and does nothing when all are filled. With boxes
     * "1", "", "3", "" it focuses index 1.
     */
    private void focus() {
        int count = getChildCount();
        EditText editText;
        for (int i = 0; i < count; i++) {
            editText = (EditText) ((ViewGroup) getChildAt(i)).getChildAt(0);
            if (editText.getText().length() < 1) {
                editText.requestFocus();
                break;
            }
        }
    }

    /**
     * Whatever the flag, the box's background is removed.
     */
    private void setBg(EditText v, boolean focus) {
        v.setBackground(null);
    }

    private void setBg() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            EditText editText = (EditText) getChildAt(i);
            if (boxBgNormal != null && !focus) {
                editText.setBackground(boxBgNormal);
            } else if (boxBgFocus != null && focus) {
                editText.setBackground(boxBgFocus);
            }
        }
    }

    /**
     * Joins the box contents in order and stops at the first empty box. With four boxes holding 1,
     * 2, 3, 4 the listener receives "1234"; with 1, empty, 3, 4 nothing is sent.
     */
    private void checkAndCommit() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean completed = true;
        for (int i = 0; i < box; i++) {
            EditText editText = (EditText) ((ViewGroup) getChildAt(i)).getChildAt(0);
            String content = editText.getText().toString();
            if (content.length() == 0) {
                completed = false;
                break;
            } else {
                stringBuilder.append(content);
            }
        }
        Log.d(TAG, "checkAndCommit:" + stringBuilder.toString());
        // The listener is called only when every box is filled and a listener has been set.
        if (completed && listener != null)
            listener.onComplete(stringBuilder.toString());
    }

    /**
     * Enabling or disabling the row also applies to every card and every edit box inside it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            getChildAt(i).setEnabled(enabled);
        }
        for (EditText editText : mEditTextList) {
            editText.setEnabled(enabled);
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * XML children get LinearLayout parameters built from their attributes.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(getClass().getName(), "onMeasure");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        if (count > 0) {
            View child = getChildAt(0);
            int cHeight = child.getMeasuredHeight();
            int cWidth = child.getMeasuredWidth();
            int totalHeight = cHeight + childVPadding * 2;
            // The width adds one gap between each pair of cards. With 60px cards, 14px padding and
            // 4 boxes that gives 74 * 4 - 14 = 282px, and the height gives 60 + 2 * 14 = 88px,
            // before resolveSize applies the parent's constraints.
            int totalWidth = (cWidth + childHPadding) * box - childHPadding;
            setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(getClass().getName(), "onLayout");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Every child is made visible again on each layout pass.
            view.setVisibility(VISIBLE);
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            // The card at index i starts at (width + childHPadding) * i; with 60px cards and 14px
            // padding the card at index 2 spans 148 to 208. Margins on the cards are not added
            // here.
            int cl = (childWidth + childHPadding) * i;
            int cr = cl + childWidth;
            int realTop = childVPadding;
            int realBottom = realTop + childHeight;
            view.layout(cl, realTop, cr, realBottom);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text entered at offset 0 with at least one character means a box just received its
        // character. The cursor moves to the next box, but not past the last: at index 3 of 4 it
        // stays.
        if(start == 0 && count >= 1) {
            if(currentPosition != mEditTextList.size() - 1) {
                currentPosition ++;
                mEditTextList.get(currentPosition).requestFocus();
                setBg(mEditTextList.get(currentPosition), true);
                setBg(mEditTextList.get(currentPosition - 1), false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text, as from a delete or a clear, skips both refocusing and the completion check.
        if (s.length() != 0) {
            focus();
            checkAndCommit();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        EditText editText = (EditText)view;
        // Only a delete key on an already empty box moves back, and only on ACTION_DOWN, so the
        // matching key-up does not step back a second time.
        if (keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() == 0) {
            int action = event.getAction();
            if(currentPosition != 0 && action == KeyEvent.ACTION_DOWN) {
                currentPosition--;
                mEditTextList.get(currentPosition).requestFocus();
                setBg(mEditTextList.get(currentPosition), true);
                setBg(mEditTextList.get(currentPosition + 1), false);
                // Clearing the previous box means one delete on an empty box steps back and erases
                // one character; the clear itself triggers no further movement.
                mEditTextList.get(currentPosition).setText("");
            }
        }
        // Returning false lets the box still handle the key normally.
        return false;
    }
    @Override
    public void onFocusChange(View view, boolean focus) {
        // Runs both when a box gains and when it loses focus; either way currentPosition becomes
        // that box's index, so the box that gains focus last decides the value.
        setBg(mEditTextList.get(currentPosition), false);
        EditText editText = (EditText)view;
        setBg(editText, true);
        currentPosition = mEditTextList.indexOf(view);
    }

    /**
     * Receives the joined code once every box holds a character.
     */
    public interface Listener {
        void onComplete(String content);
    }

    /**
     * Empties every box without moving currentPosition or focus.
     */
    private void reset(){
        final int length = mEditTextList.size();
        EditText editText;
        for(int i = 0; i < length; i++){
            editText = mEditTextList.get(i);
            editText.setText("");
            setBg(editText, false);
        }
    }
}
