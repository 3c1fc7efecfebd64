/*
 * A dialog that lets the user choose which cover to show for the current baby: the baby's own
 * cover or the skin cover. The choice is saved through Global for the current baby id. The dialog
 * then closes and calls onCoverSelected so the host can refresh.
 */
package com.seltanex.timehut.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.repository.provider.BabyProvider;

public class CoverSelectDialog extends Dialog implements View.OnClickListener {
    private CoverSelectDialogListener mListener;

    public CoverSelectDialog(Context context, CoverSelectDialogListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_cover);

        findViewById(R.id.apply_baby_cover).setOnClickListener(this);
        findViewById(R.id.apply_skin_cover).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_baby_cover:
                // Stored per baby, so this affects only the baby currently selected in
                // BabyProvider.
                Global.setShowSkinCover(BabyProvider.getInstance().getCurrentBabyId(), false);
                break;
            case R.id.apply_skin_cover:
                Global.setShowSkinCover(BabyProvider.getInstance().getCurrentBabyId(), true);
                break;
            default:break;
        }

        // Any click dismisses and notifies, including an id not matched above, which leaves the
        // setting unchanged.
        dismiss();
        if (mListener!=null) {
            mListener.onCoverSelected();
        }
    }

    public interface CoverSelectDialogListener {
        void onCoverSelected();
    }
}
