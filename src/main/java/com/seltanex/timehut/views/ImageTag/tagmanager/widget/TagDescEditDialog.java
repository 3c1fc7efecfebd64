/*
 * Uses the same text-edit layout as the rename dialog, titled for a description. OK trims the
 * text. More than MAX_LENGTH characters shows a toast and keeps the dialog open. Otherwise the
 * dialog closes and the text goes to the listener, even when it is empty or unchanged.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.widgets.THToast;

/**
 * Edits the description of one day of a tag. An empty text clears it; more than 200 characters
 * are refused.
 */
public class TagDescEditDialog extends BaseDialog {
    /**
     * Counted in String.length units after trimming: 200 passes, 201 is refused.
     */
    private static final int MAX_LENGTH = 200;
    private String mDesc;
    private OnDescEditedListener mListener;

    public static void showDialog(FragmentManager fm, String desc, OnDescEditedListener listener) {
        TagDescEditDialog dialog = new TagDescEditDialog();
        dialog.mDesc = desc;
        dialog.mListener = listener;
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_tag_edit_text;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.tag_edit_title_tv)).setText(R.string.add_tag_desc);
        EditText input = rootView.findViewById(R.id.tag_edit_et);
        input.setText(mDesc);
        rootView.findViewById(R.id.tag_edit_cancel_btn).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.tag_edit_ok_btn).setOnClickListener(v -> {
            // There is no empty check, so a blank input becomes "" and reaches the listener, which
            // is how the description gets cleared.
            String desc = input.getText().toString().trim();
            if (desc.length() > MAX_LENGTH) {
                THToast.show(R.string.prompt_description_too_long);
                return;
            }
            dismiss();
            if (mListener != null)
                mListener.onDescEdited(desc);
        });
    }

    public interface OnDescEditedListener {
        void onDescEdited(String desc);
    }
}
