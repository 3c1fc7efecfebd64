/*
 * Lets the user pick one of two roles, "can_manage" or "can_upload", and hands the choice to a
 * listener. Tapping either row stores that role string and shows only that row's check mark, so
 * the last tap wins. The confirm button keeps the dialog open until a role has been chosen, then
 * passes the string to the listener and dismisses. The static show method builds the dialog, shows
 * it and only then attaches the listener, which works because the listener is read only when
 * confirm is pressed.
 */
package com.seltanex.timehut.views.invite.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.widgets.THToast;

public class FamilyPermissionDialog extends BaseDialog{

    @BindView(R.id.chk_manager)
    ImageView chkManager;
    @BindView(R.id.chk_uploader)
    ImageView chkUploader;

    /**
     * Null until a row is tapped; the confirm branch relies on that to detect "no choice yet".
     */
    private String permission;
    OnPermissionSelectedListener mListener;

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_family_permission;
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);

        ButterKnife.bind(this, convertView);
        // The 260 dp width is converted to pixels for the current screen density before being
        // applied.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(260.0), null);
    }

    @OnClick({R.id.layout_manager, R.id.layout_uploader, R.id.tv_ok})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_manager:
                permission = "can_manage";
                chkManager.setVisibility(View.VISIBLE);
                chkUploader.setVisibility(View.GONE);
                break;
            case R.id.layout_uploader:
                permission = "can_upload";
                chkManager.setVisibility(View.GONE);
                chkUploader.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_ok:
                // With no role chosen, a toast is shown and the early return skips both the
                // callback and dismiss, so the user stays in the dialog.
                if (TextUtils.isEmpty(permission)) {
                    THToast.show(R.string.choose_role);
                    return;
                }

                // The listener may be absent, in which case confirming just closes the dialog.
                if (mListener != null) {
                    mListener.onSelectedResult(permission);
                }

                dismiss();
                break;
        }
    }

    public void setListener(OnPermissionSelectedListener listener) {
        mListener = listener;
    }

    public static void show(FragmentManager fm, OnPermissionSelectedListener listener) {
        FamilyPermissionDialog dialog = new FamilyPermissionDialog();
        // The listener is attached after show; this is enough because mListener is only read
        // inside the confirm click.
        dialog.show(fm);
        dialog.setListener(listener);
    }

    public interface OnPermissionSelectedListener {
        void onSelectedResult(String permission);
    }
}
