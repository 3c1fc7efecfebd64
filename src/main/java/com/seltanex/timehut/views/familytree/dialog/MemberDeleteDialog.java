/*
 * A delete confirmation on the shared family confirm layout. showDialog sets the member's name and
 * the listener on a new instance. initView puts the name into the message and relabels both the
 * title and the OK button as delete.
 */
package com.seltanex.timehut.views.familytree.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;

/**
 * Asks to confirm deleting a member; the listener hears only a confirm.
 */
public class MemberDeleteDialog extends BaseDialog {
    /**
     * isConfirmed is true on every call made here, because only the OK button calls it. Cancel
     * closes the dialog silently.
     */
    public interface OnDeleteListener {
        void onResult(boolean isConfirmed);
    }

    private String name;
    private OnDeleteListener listener;

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_family_confirm;
    }

    @Override
    public void initView(View v) {
        // Width is 280 dp in pixels; a null height leaves it to BaseDialog.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
        ((TextView) v.findViewById(R.id.family_confirm_title_tv)).setText(R.string.delete);
        ((TextView) v.findViewById(R.id.family_confirm_content_tv)).setText(Global.getString(R.string.family_delete_member_tips, name));
        TextView ok = v.findViewById(R.id.family_confirm_ok_btn);
        // The shared layout's OK label is replaced, so the button reads as delete.
        ok.setText(R.string.delete);
        v.findViewById(R.id.family_confirm_cancel_btn).setOnClickListener(view -> dismiss());
        ok.setOnClickListener(view -> {
            if (listener != null)
                listener.onResult(true);
            // Closes after the listener has run; a null listener just closes.
            dismiss();
        });
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    /**
     * The name is set only here and is inserted into the message in initView.
     */
    public static void showDialog(FragmentManager fm, String name, OnDeleteListener listener) {
        MemberDeleteDialog dialog = new MemberDeleteDialog();
        dialog.name = name;
        dialog.listener = listener;
        dialog.show(fm);
    }
}
