/*
 * Shows a confirmation for a received invitation: the baby's round avatar, its display name and a
 * tip string formatted with that name, plus one button that only closes the dialog. The invitation
 * must be set before the view is built, because initView reads mData once; showDialog keeps that
 * order by calling setData before show. With no invitation set, the three views keep whatever the
 * layout defines.
 */
package com.seltanex.timehut.views.invite.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.Invitations;

public class InviteConfirmDialog extends BaseDialog {

    @BindView(R.id.invite_confirm_dialog_avatarIV)
    ImageView mAvatarIV;
    @BindView(R.id.invite_confirm_dialog_nameTV)
    TextView mNameTV;
    @BindView(R.id.invite_confirm_dialog_detailTV)
    TextView mDetailTV;

    private Invitations mData;

    @Override
    public int getLayoutInflate() {
        return R.layout.invite_confirm_dialog;
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        ButterKnife.bind(this, convertView);

        // Width is fixed at 280 dp converted to pixels.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);

        if(mData != null) {
            ViewHelper.showBabyCircleAvatar(mData.baby, mAvatarIV);
            // An invitation without a baby yields a null name, which is then used for both the
            // name text and the tip string.
            String name = mData.baby != null ? mData.baby.getDisplayName() : null;
            mNameTV.setText(name);
            mDetailTV.setText(Global.getString(R.string.friend_invite_accept_tips, name));
        }
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @OnClick(R.id.invite_confirm_dialog_btn)
    void onClick(View v) {
        // The button carries no result; pressing it only dismisses.
        dismiss();
    }

    public void setData(Invitations inv) {
        mData = inv;
    }

    /**
     * Data is set before show so it is already present when initView runs.
     */
    public static void showDialog(FragmentManager fm, Invitations data) {
        InviteConfirmDialog dialog = new InviteConfirmDialog();
        dialog.setData(data);
        dialog.show(fm);
    }
}
