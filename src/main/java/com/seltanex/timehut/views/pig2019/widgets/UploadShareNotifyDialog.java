/*
 * Shows a prompt after an upload that offers to share it in the family chat. showDialog decides
 * whether to show it: the baby id must be positive, the chat member list must not be empty, and at
 * least a day must have passed since the prompt last showed for that baby. The time is kept per
 * baby in the user preferences. Share switches the main screen's pager to the chat tab when that
 * screen hosts the dialog.
 */
package com.seltanex.timehut.views.pig2019.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * After an upload finished: offers to tell the family in the chat. Shown at most once a day for a
 * baby, and only when there is family to tell.
 */
public class UploadShareNotifyDialog extends BaseDialog {
    /**
     * The baby id is appended to this prefix, so baby 42 uses the key
     * "UPLOAD_SHARE_NOTIFY_TIME_42" and each baby has its own limit.
     */
    private static final String SP_LAST_SHOWN = "UPLOAD_SHARE_NOTIFY_TIME_";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The page index of the chat in Pig2019MainActivity's pager.
     */
    private static final int CHAT_TAB_INDEX = 2;

    private long babyId;

    @Override
    public int getLayoutInflate() {
        return R.layout.pig_2019_upload_share_notify_dialog;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
        // With no member for the baby id, the message gets an empty name.
        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        ((TextView) rootView.findViewById(R.id.upload_share_notify_tv)).setText(
                Global.getString(R.string.upload_share_notify, member != null ? member.getMDisplayName() : ""));
        rootView.findViewById(R.id.upload_share_notify_share_btn).setOnClickListener(v -> {
            Activity activity = getActivity();
            // Under any other host activity the button only dismisses the dialog.
            if (activity instanceof Pig2019MainActivity)
                ((Pig2019MainActivity) activity).mVP.setCurrentItem(CHAT_TAB_INDEX);
            dismiss();
        });
        rootView.findViewById(R.id.upload_share_notify_cancel_btn).setOnClickListener(v -> dismiss());
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public static void showDialog(FragmentManager fm, long babyId) {
        if (babyId <= 0 || MemberProvider.getInstance().getPigChatMemberList().isEmpty())
            return;
        long last = SharedPreferenceProvider.getInstance().getUserSPLong(SP_LAST_SHOWN + babyId, 0);
        // The limit is a rolling 24 hours, not a calendar day: if the prompt was shown at 09:00, a
        // call at 08:59 the next day is skipped. A stored time later than now also gives a
        // negative difference, so the prompt is skipped.
        if (System.currentTimeMillis() - last < DAY)
            return;
        // The time is saved before show, so the day counts from the attempt even if the user never
        // sees the dialog.
        SharedPreferenceProvider.getInstance().putUserSPLong(SP_LAST_SHOWN + babyId, System.currentTimeMillis());
        UploadShareNotifyDialog dialog = new UploadShareNotifyDialog();
        dialog.babyId = babyId;
        dialog.show(fm);
    }
}
