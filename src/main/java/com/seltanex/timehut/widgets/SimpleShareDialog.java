/*
 * Dialog with one editable text field and a share button. onCreate lays out the dialog, titles it
 * and relabels the confirm button from DialogForTimeHut as share. showLeft or showRight then fill
 * the field and set its alignment. A tap on share reads the field as it stands, passes it to the
 * listener and closes the dialog.
 */
package com.seltanex.timehut.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;

import com.seltanex.timehut.R;

/**
 * Lets the user edit a text before sharing it. The text is aligned to the left or the right, and
 * the share button hands the edited text to the listener.
 */
public class SimpleShareDialog extends DialogForTimeHut {
    private final OnShareClickListener mListener;
    private EditText mContentET;

    public SimpleShareDialog(Activity activity, OnShareClickListener listener) {
        super(activity, R.style.theme_dialog_transparent2);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_share);
        setTitleText(getContext().getString(R.string.label_share));

        mContentET = findViewById(R.id.simple_share_contentET);
        getTvConfirm().setText(R.string.btn_share);
        getTvConfirm().setOnClickListener(v -> {
            // The listener may be null; the dialog still closes.
            if (mListener != null) {
                mListener.onShareClick(mContentET.getText().toString());
            }
            dismiss();
        });
    }

    public void showLeft(String content) {
        showContent(content, Gravity.START | Gravity.TOP);
    }

    public void showRight(String content) {
        showContent(content, Gravity.END | Gravity.TOP);
    }

    private void showContent(String content, int gravity) {
        // mContentET is looked up in onCreate, so showLeft and showRight need the dialog to be
        // created first.
        mContentET.setGravity(gravity);
        mContentET.setText(content);
        // Puts the cursor after the last character, so typing adds to the end of the given text.
        mContentET.setSelection(mContentET.length());
    }

    public void setHint() {
        mContentET.setHint(R.string.widgets_share_text_hint);
    }

    public interface OnShareClickListener {
        void onShareClick(String content);
    }
}
