/*
 * showDialog stores the current name and the listener on a new instance, then shows it. initView
 * fills the shared text-edit layout and wires its two buttons. OK trims the input and refuses an
 * empty or over-long name with a toast, keeping the dialog open. Otherwise it closes the dialog
 * and reports the name only if it differs from the starting one.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.widgets.THToast;

/**
 * Renames a tag. An empty name or one longer than 24 characters is refused.
 */
public class EditTagDialog extends BaseDialog {
    private String mName;
    private OnNameEditedListener mListener;

    public static void showDialog(FragmentManager fm, String name, OnNameEditedListener listener) {
        EditTagDialog dialog = new EditTagDialog();
        dialog.mName = name;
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
        ((TextView) rootView.findViewById(R.id.tag_edit_title_tv)).setText(R.string.menu_edit_tag_name);
        EditText input = rootView.findViewById(R.id.tag_edit_et);
        input.setText(mName);
        rootView.findViewById(R.id.tag_edit_cancel_btn).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.tag_edit_ok_btn).setOnClickListener(v -> {
            // The text is trimmed before both checks, so an input of only spaces counts as empty
            // and the length is measured without outer spaces.
            String name = input.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                THToast.show(R.string.prompt_input_not_be_empty);
                return;
            }
            // The limit counts String.length units: 24 passes, 25 is refused.
            if (name.length() > 24) {
                THToast.show(R.string.mission_create_size_too_long);
                return;
            }
            dismiss();
            // An unchanged name closes the dialog without a callback. Example: starting name
            // "Walk", OK pressed on " Walk " trims to "Walk", so no call is made.
            if (mListener != null && !name.equals(mName))
                mListener.onNameEdited(name);
        });
    }

    public interface OnNameEditedListener {
        void onNameEdited(String name);
    }
}
