/*
 * Confirmation dialog for switching between mainland and global accounts. It shows the current
 * zone's icon and a tip built from both zone names. Only the confirm tap is passed to the
 * registered dialog click listener, and either button closes the dialog.
 */
package com.seltanex.timehut.views.auth.loading.dlg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;

public class SwitchZoneDialog extends BaseDialog implements View.OnClickListener {

    @Override
    public void initView(View root) {
        super.initView(root);

        boolean isMainland = Global.isMainlandServer();
        int resId;
        String currentAccount, otherAccount;
        resId = isMainland ? R.drawable.icon_mainland : R.drawable.icon_global;
        currentAccount = isMainland ? Global.getString(R.string.mainland_account) : Global.getString(R.string.globe_account);
        // The tip format gets three values: the current zone name twice, then the other one. On
        // the mainland server these are mainland, mainland, globe.
        otherAccount = isMainland ? Global.getString(R.string.globe_account) : Global.getString(R.string.mainland_account);
        ((TextView)root.findViewById(R.id.dialog_switch_account_tipsTV)).setText(Global.getString(R.string.switch_zone_tips, currentAccount, currentAccount, otherAccount));
        ((ImageView)root.findViewById(R.id.dialog_switch_account_iv)).setImageResource(resId);


        root.findViewById(R.id.dialog_switch_account_cancelBtn).setOnClickListener(this);
        root.findViewById(R.id.dialog_switch_account_confirmBtn).setOnClickListener(this);
        // Width is the screen width minus 80 dp, e.g. 1080 px minus 240 px at 3x density gives 840
        // px. Height is passed as null.
        setCustomWidthAndHeight(DeviceUtils.screenWPixels - DeviceUtils.dpToPx(80), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_switch_account_confirmBtn:
                // The listener is optional. With none set, confirm only dismisses.
                if(getDialogClickListener() != null)
                    getDialogClickListener().onBtnClicked(v);
                break;
        }

        // Reached for both buttons, so cancel just closes the dialog.
        dismiss();
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_switch_zone;
    }
}
