package com.seltanex.timehut.views.baby.circle.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.model.UserBabysModel;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.widgets.THToast;

/**
 * Asks to join the family of another user's baby (or to follow it); the listener hears when the
 * request was sent.
 */
public class SendFollowDialog extends BaseDialog {
    public static abstract class OnSendRequestListener {
        public void sendSuccess() {
            THToast.show(R.string.request_sent);
        }
    }

    private UserBabysModel baby;
    private boolean applyForFamily;
    private OnSendRequestListener listener;

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_family_confirm;
    }

    @Override
    public void initView(View v) {
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
        ((TextView) v.findViewById(R.id.family_confirm_title_tv)).setText(applyForFamily ? R.string.applyToFamily : R.string.invite_to_friends);
        ((TextView) v.findViewById(R.id.family_confirm_content_tv)).setText(Global.getString(R.string.family_send_request_tips, baby.name));
        TextView ok = v.findViewById(R.id.family_confirm_ok_btn);
        ok.setText(R.string.send_invite);
        v.findViewById(R.id.family_confirm_cancel_btn).setOnClickListener(view -> dismiss());
        ok.setOnClickListener(view -> {
            ok.setClickable(false);
            FamilyServerFactory.request2BabyFamily(UserProvider.getUserId() + "", baby.id, null, null, applyForFamily, new THDataCallback<MemberInvitationBean>() {
                @Override
                public void dataLoadSuccess(int code, MemberInvitationBean invitation) {
                    if (listener != null)
                        listener.sendSuccess();
                    dismiss();
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    ok.setClickable(true);
                }
            });
        });
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public static void showDialog(FragmentManager fm, UserBabysModel baby, boolean applyForFamily, OnSendRequestListener listener) {
        SendFollowDialog dialog = new SendFollowDialog();
        dialog.baby = baby;
        dialog.applyForFamily = applyForFamily;
        dialog.listener = listener;
        dialog.show(fm);
    }
}
