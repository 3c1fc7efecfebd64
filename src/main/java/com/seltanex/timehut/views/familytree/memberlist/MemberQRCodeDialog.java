/*
 * Dialog that shows a member's avatar, name, birthday and age text, identifier, and a QR code that
 * encodes the same identifier. showIt builds the dialog only when the member has a baby, hands the
 * member in through setData before show, and initView then fills the views from it.
 */
package com.seltanex.timehut.views.familytree.memberlist;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.king.zxing.util.CodeUtils;
import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.widgets.THToast;

public class MemberQRCodeDialog extends BaseDialog {

    IMember member;

    private void setData(IMember member) {
        this.member = member;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Repeats showIt's check, so a dialog created any other way without a member or baby is
        // dismissed before any view is touched.
        if (member == null || member.getBaby() == null) {
            dismiss();
            return;
        }

        //显示头像
        ImageView avatarIV = view.findViewById(R.id.member_qrcode_avatar_iv);
        member.showMemberAvatar(avatarIV);
        //显示姓名
        TextView nameTV = view.findViewById(R.id.member_qrcode_name_tv);
        nameTV.setText(member.getMDisplayName());
        //显示年龄
        TextView birthdayTV = view.findViewById(R.id.member_qrcode_birthday_tv);
        birthdayTV.setText(member.getMDisplayBirthdayAge());
        //显示ID号
        String idStr = member.getBaby().identifier.replaceAll(".{1}(?!$)", "$0");
        TextView idTV = view.findViewById(R.id.member_qrcode_id_tv);
        idTV.setText("ID: " + idStr);
        //生成二维码

        try {
            // The QR side length is 220 dp converted to pixels for the current screen density.
            Bitmap qrBitmap = CodeUtils.createQRCode(member.getBaby().identifier, DeviceUtils.dpToPx(220.0));
            // A null bitmap shows a toast and leaves the QR image empty; an exception also leaves
            // it empty but shows no toast, and in both cases the other fields stay filled.
            if (qrBitmap == null) {
                THToast.show(R.string.getQRCodeFail);
            } else {
                ImageView qrIV = view.findViewById(R.id.member_qrcode_iv);
                qrIV.setImageBitmap(qrBitmap);
            }
        } catch (Exception e) {}
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.member_qrcode_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public static void showIt(FragmentManager manager, IMember member) {
        if (member == null || member.getBaby() == null) return;
        MemberQRCodeDialog dialog = new MemberQRCodeDialog();
        dialog.setData(member);
        dialog.show(manager);
    }
}
