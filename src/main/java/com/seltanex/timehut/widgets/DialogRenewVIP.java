/*
 * Fills the common dialog frame with the renew layout, a fixed title and a message naming the baby
 * looked up by id. Confirm opens the VIP detail screen for that baby, passing this class's simple
 * name as the source, then closes the dialog. Cancel comes from the frame.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;

/**
 * Tells that a baby's VIP membership has ended and offers to renew it on the VIP screen.
 */
public class DialogRenewVIP extends DialogForTimeHut {
    private final long mBabyId;

    public DialogRenewVIP(Context context, long babyId) {
        super(context, R.style.theme_dialog_transparent2);
        mBabyId = babyId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setTitleText and getTvConfirm, because the frame assigns the
        // title and confirm views here. Before it, the title call does nothing and getTvConfirm
        // returns null.
        setContentView(R.layout.dialog_renew_vip);
        setTitleText(getContext().getString(R.string.VIPDetailTitle));

        Baby baby = BabyProvider.getInstance().getBabyById(mBabyId);
        TextView contentTV = findViewById(R.id.renew_vip_contentTV);
        // An unknown id gives an empty name in the message instead of failing.
        contentTV.setText(getContext().getString(R.string.widgets_vip_expired_content, baby != null ? baby.getDisplayName() : ""));

        getTvConfirm().setText(R.string.label_vip_buy_continue);
        getTvConfirm().setOnClickListener(v -> {
            VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(getContext(), mBabyId, DialogRenewVIP.class.getSimpleName());
            dismiss();
        });
    }
}
