/*
 * A confirm dialog built on the shared family confirm layout. show() creates an instance, sets the
 * member and listener on it and shows it. initView then writes the title and the tip, with the
 * member's relation put into the tip, and wires the two buttons.
 */
package com.seltanex.timehut.views.familytree.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;

/**
 * Asks whether to stop offering to add this kind of member; the listener hears only a confirm.
 */
public class ButtonRemoveTipsDialog extends BaseDialog {
    /**
     * Called only from the OK button, before the dialog is dismissed.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Set only by show(). A null member leaves an empty relation in the tip, and a null listener
     * makes OK just close the dialog.
     */
    private IMember member;
    private OnConfirmListener listener;

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_family_confirm;
    }

    @Override
    public void initView(View v) {
        // Width is 280 dp converted to pixels; height is passed as null, which leaves it to
        // BaseDialog.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
        ((TextView) v.findViewById(R.id.family_confirm_title_tv)).setText(R.string.family_hide_add_title);
        ((TextView) v.findViewById(R.id.family_confirm_content_tv)).setText(
                Global.getString(R.string.family_hide_add_tips, member != null ? member.getDisplayRelation() : ""));
        // Cancel closes the dialog without notifying the listener.
        v.findViewById(R.id.family_confirm_cancel_btn).setOnClickListener(view -> dismiss());
        v.findViewById(R.id.family_confirm_ok_btn).setOnClickListener(view -> {
            if (listener != null)
                listener.onConfirm();
            // Dismisses after the callback, so the listener runs while the dialog is still shown.
            dismiss();
        });
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public static void show(AppCompatActivity activity, IMember member, OnConfirmListener listener) {
        ButtonRemoveTipsDialog dialog = new ButtonRemoveTipsDialog();
        dialog.member = member;
        dialog.listener = listener;
        // Shown through the activity's support fragment manager.
        dialog.show(activity.getSupportFragmentManager());
    }
}
