package com.seltanex.timehut.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanex.timehut.R;

/**
 * Dialog in the app's common frame: a title on top, the subclass's own content in the middle,
 * and cancel and confirm at the bottom. Cancel closes the dialog; the subclass decides what
 * confirm does.
 */
public class DialogForTimeHut extends Dialog {
    private TextView mTitleTV;
    private TextView mConfirmTV;

    public DialogForTimeHut(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The given layout becomes the content of the common frame.
     */
    @Override
    public void setContentView(int layoutResID) {
        View frame = LayoutInflater.from(getContext()).inflate(R.layout.dialog_for_timehut, null);
        ViewGroup content = frame.findViewById(R.id.dialog_for_timehut_content);
        LayoutInflater.from(getContext()).inflate(layoutResID, content, true);
        super.setContentView(frame);

        mTitleTV = frame.findViewById(R.id.dialog_for_timehut_title);
        mConfirmTV = frame.findViewById(R.id.dialog_for_timehut_confirm);
        frame.findViewById(R.id.dialog_for_timehut_cancel).setOnClickListener(v -> dismiss());
    }

    public TextView getTvConfirm() {
        return mConfirmTV;
    }

    /**
     * Null or empty text hides the title row.
     */
    protected void setTitleText(CharSequence title) {
        if (mTitleTV == null) {
            return;
        }
        mTitleTV.setText(title);
        mTitleTV.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
