package com.seltanex.timehut.views.babybook.circle.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;

/**
 * Asks for one line of text under a title; OK hands the (non-empty) text to the listener.
 */
public class InputDialog extends BaseDialog {

    public interface OnInputListener {
        void onInputFinish(String text);
    }

    /** A listener for a typed result, used by the other input dialogs. */
    public interface InputResultListener {
        void onResult(String text);
    }

    private String mTitle;
    private String mText;
    private OnInputListener mListener;

    /** text is what the field starts with, or null. */
    public static void showDialog(FragmentManager fm, String title, String text, OnInputListener listener) {
        InputDialog dialog = new InputDialog();
        dialog.mTitle = title;
        dialog.mText = text;
        dialog.mListener = listener;
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.input_dialog;
    }

    @Override
    public void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.input_dialog_title_tv)).setText(mTitle);
        final EditText et = rootView.findViewById(R.id.input_dialog_et);
        et.setText(mText);
        rootView.findViewById(R.id.input_dialog_cancel_btn).setOnClickListener(v -> dismissAllowingStateLoss());
        rootView.findViewById(R.id.input_dialog_ok_btn).setOnClickListener(v -> {
            String text = et.getText().toString().trim();
            if (TextUtils.isEmpty(text))
                return;
            if (mListener != null)
                mListener.onInputFinish(text);
            dismissAllowingStateLoss();
        });
    }
}
