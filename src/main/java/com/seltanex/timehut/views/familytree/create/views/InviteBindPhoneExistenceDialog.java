/*
 * Shows a dialog that a phone number already belongs to an account, with the number, a message
 * built from a name and pronoun, and two buttons. processData asks the server about the phone via
 * checkLogin and fills in that account's avatar and user name when a picture comes back. Either
 * button notifies the listener, if one is set, and then closes the dialog. The static show method
 * opens the dialog and then sets phone, user info and listener, so processData reads whatever
 * those fields hold when it runs.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.EmailCheckModel;
import com.seltanex.timehut.repository.server.model.ServerError;

public class InviteBindPhoneExistenceDialog extends BaseDialog {
    @BindView(R.id.avatar_iv)   ImageView avatarIv;
    @BindView(R.id.name_tv)     TextView nameTV;
    @BindView(R.id.phone_tv)    TextView phoneTv;
    @BindView(R.id.msg_tv)      TextView contentTV;
    @BindView(R.id.change_btn)  TextView cancelBtn;

    /**
     * Receives the button choices; when it is null a tap only dismisses the dialog.
     */
    SimpleDialogListener listener;
    String gender;
    String name;
    /**
     * Country code sent to checkLogin along with phone.
     */
    String phoneCode;
    String phone;
    ActivityBase mActivity;

    @Override
    public int getLayoutInflate() {
        return R.layout.invite_bind_phone_existence_dialog;
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        ButterKnife.bind(this, v);
        // Width is fixed at 280dp; height is passed as null.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void processData() {
        // The server lookup runs alongside the text set below; its success may later replace the
        // avatar and name, and a failure is ignored, so the layout defaults stay.
        UserServerFactory.checkLogin(phone, phoneCode, new THDataCallback<EmailCheckModel>() {
            @Override
            public void dataLoadSuccess(int code, EmailCheckModel object) {
                // The user name is replaced only when a profile picture also came back, so an
                // account without a picture keeps the default name text.
                if(object != null && !TextUtils.isEmpty(object.profile_picture)) {
                    ImageLoaderHelper.getInstance().showCircle(object.profile_picture, avatarIv);
                    nameTV.setText(object.user_name);
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {

            }
        });

        phoneTv.setText(phone);
        // Only the exact value "female" gives the she pronoun; any other value, including null,
        // gives he.
        contentTV.setText(Global.getString(R.string.invite_bind_phone_existence_content, name, Global.getString("female".equals(gender) ? R.string.cap_she : R.string.cap_he)));
        cancelBtn.setText(Global.getString(R.string.invite_bind_phone_existence_content_btn, name));
    }

    public void setPhone(String countryCode, String phone) {
        this.phoneCode = countryCode;
        this.phone = phone;
    }

    public void setUserInfo(String name, String gender) {
        this.name = name;
        this.gender = gender;
    }

    public void setActivity(ActivityBase activity) {
        this.mActivity = activity;
    }

    @OnClick({R.id.login_btn, R.id.change_btn})
    void onClick(View v) {
        // dismiss runs after either button, whether or not a listener is set.
        if(listener != null) {
            switch (v.getId()) {
                case R.id.login_btn:
                    listener.inviteClick();
                    break;
                case R.id.change_btn:
                    listener.cancelClick();
                    break;
            }
        }
        dismiss();
    }

    public void setDialogListener(SimpleDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two buttons: login_btn calls inviteClick and change_btn calls cancelClick.
     */
    public interface SimpleDialogListener{
        void inviteClick();
        void cancelClick();
    }

    public static void show(ActivityBase activity, String countryCode, String phone, String name, String gender, SimpleDialogListener listener) {
        InviteBindPhoneExistenceDialog dlg = new InviteBindPhoneExistenceDialog();
        // The dialog is shown before its fields are set, so processData sees them only if it runs
        // after these setters.
        dlg.show(activity.getSupportFragmentManager());
        dlg.setActivity(activity);
        dlg.setPhone(countryCode, phone);
        dlg.setUserInfo(name, gender);
        dlg.setDialogListener(listener);
    }
}
