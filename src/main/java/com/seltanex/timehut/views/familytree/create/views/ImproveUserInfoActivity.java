/*
 * Runs the screen where a signed-in user fills in name, birthday, gender and avatar after login or
 * registration. getIntentDataInActivityBase clones the stored user, and every edit goes into that
 * copy. Tapping Done checks the name, then sends the copy through
 * UserServerFactory.updateUserInfo. On success the server's user replaces the stored one and
 * improveSuccess runs the location-permission follow-up and closes the page. A picked avatar comes
 * back through onActivityResult and is uploaded at once, and the back key does nothing here.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.base.activity.ActivityBaseHelper;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.auth.loading.helper.LoginLogicHelper;
import com.seltanex.timehut.views.auth.login.LoginActivity;
import com.seltanex.timehut.views.familytree.widgets.LandscapeSelector;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.tools.KeyboardUtil;

/**
 * The layout views are assigned by ImproveUserInfoActivity_ViewBinding, so they are usable only
 * after binding and become null after unbind.
 */
@SuppressWarnings("NullableProblems")
public class ImproveUserInfoActivity extends BaseActivityV2 {
    @BindView(R.id.fake_layout)         ViewGroup fakeLayout;
    @BindView(R.id.avatar_iv)           ImageView avatarIv;
    @BindView(R.id.info_layout)         LinearLayout infoLayout;
    @BindView(R.id.avatar_layout)       RelativeLayout avatarLayout;
    @BindView(R.id.txtName)             EditText txtName;
    @BindView(R.id.tvBirthday)          TextView tvBirthday;
    @BindView(R.id.improve_user_gender_ls)        LandscapeSelector mGenderLS;
    @BindView(R.id.btn_done)            TextView mDoneBtn;
    @BindView(R.id.title_tv)            TextView titleTv;
    @BindView(R.id.info_tips_tv)        TextView tipsTv;
    @BindView(R.id.root_layout)         ViewGroup rootView;

    /**
     * Read from the "flag" extra written by launchActivity; it only chooses the "register" or
     * "login" label of the statistics event in improveSuccess.
     */
    private boolean fromRegister;
    /**
     * Working copy of UserProvider's user; the stored user changes only when a server callback
     * hands back a new object.
     */
    private User user;
    /**
     * Created on first use and then reused, so its starting date is fixed by whatever birthday the
     * user had at that first opening.
     */
    private DateSelectDialog dlgBirthday;
    /**
     * Local path of the avatar picked in onActivityResult; stays null until a pick, and is also
     * passed to updateUserInfo.
     */
    private String avatarSrcPath;

    @Override
    public int onCreateBase() {
        return R.layout.activity_improve_user;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        fromRegister = getIntent().getBooleanExtra("flag", false);

        try {
            // Cloning keeps unsent edits off the shared user; if cloning throws, user stays null
            // and the check below finishes the activity.
            user=UserProvider.getUser().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // A missing user or a negative id means there is no usable account to complete.
        if(user == null || user.id < 0) {
            finish();
        }
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();

        // "from" carries the caller's simple class name, set in launchActivity.
        THStatisticsUtils.recordEventOnlyToOurServer("login_registered_infopage", getIntent().getStringExtra("from"));

        // While the keyboard is open the header views are hidden and the spacer is shown to leave
        // room for the fields; a reported height of 100 or less counts as closed, so small insets
        // do not collapse the header.
        KeyboardUtil.setKeyboardListerToView(this, rootView, (isOpen, keyboardHeight) -> {
            if(isOpen && keyboardHeight > 100) {
                fakeLayout.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.GONE);
                tipsTv.setVisibility(View.GONE);
                avatarLayout.setVisibility(View.GONE);
            }else {
                fakeLayout.setVisibility(View.GONE);
                titleTv.setVisibility(View.VISIBLE);
                tipsTv.setVisibility(View.VISIBLE);
                avatarLayout.setVisibility(View.VISIBLE);
            }
        });

        txtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the look of Done follows the trimmed name, so "  " leaves it grey; the
                // button still takes taps, and checkValue is what enforces a name.
                if(txtName.getText().toString().trim().length()>0) {
                    mDoneBtn.setBackgroundResource(R.drawable.btn_selector);
                }
                else {
                    mDoneBtn.setBackgroundResource(R.drawable.round_lightgray_normal);
                }
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        // initGender must run before setGender, so the selector has its two entries before one is
        // marked as selected.
        setBirthday();
        initGender();
        setGender();
        initAuthInfo();
        setAvatar();
    }

    private void initAuthInfo() {
        // The tip text changes depending on whether the member provider reports that the account
        // has a child.
        tipsTv.setText(Global.getString(MemberProvider.getInstance().hasChild() ? R.string.my_info_tips_has_child : R.string.my_info_tips));
    }

    private void initGender() {
        // The selector gets the screen width minus 80dp of margin on each side; for example, a
        // 1080px-wide screen at density 3 gives 1080 - 240 - 240 = 600px.
        mGenderLS.setData(DeviceUtils.screenWPixels - DeviceUtils.dpToPx(80.0) - DeviceUtils.dpToPx(80.0), new ArrayList<LandscapeSelector.LandscapeSelectorBean>() {{
            add(new LandscapeSelector.FemailLandscapeSelector());
            add(new LandscapeSelector.MailLandscapeSelector());
        }});
        mGenderLS.setListener(selectedGender -> {
            // "2131821564" is the id of the male entry; anything else counts as female
            if ("2131821564".equals(selectedGender)) {
                user.gender = "male";
            } else {
                user.gender = "female";
            }
            setAvatar();
        });
    }

    private void setBirthday(){
        // With no birthday the label keeps the text it has from the layout.
        if(user.getBirthday()!=null){
            tvBirthday.setText(DateHelper.prettifyDate(user.getBirthday()));
        }
    }

    private void setGender() {
        // Only a recognised male or female value preselects an entry; an empty or unknown gender
        // leaves the selector with no selection.
        if(!TextUtils.isEmpty(user.gender)) {
            if(user.isMale()) {
                mGenderLS.setSelectedId("2131821564");
            }
            else if(user.isFemale()) {
                mGenderLS.setSelectedId("2131821207");
            }
        }

        setAvatar();
    }

    private void setAvatar() {
        // The edit icon is shown once an avatar exists and is never hidden again by this code.
        if(TextUtils.isEmpty(user.getAvatar())) {
            avatarIv.setImageBitmap(null);
        }else {
            ImageLoaderHelper.getInstance().showCircle(user.getAvatar(), avatarIv);
            findViewById(R.id.edit_avatar_iv).setVisibility(View.VISIBLE);
        }
    }

    private void changeBirthday() {
        // The keyboard is closed first so the date dialog is not covered.
        ActivityBaseHelper.hideSoftInput(this, txtName);
        if(dlgBirthday == null) {
            Calendar c = Calendar.getInstance();
            // The default date is written into the user copy itself, so updateUserInfo sends
            // "1990-01-01" even if the dialog is closed without confirming.
            if(user.birthday == null) {
                user.birthday = "1990-01-01";
            }
            c.setTime(user.getBirthday());
            dlgBirthday = new DateSelectDialog(ImproveUserInfoActivity.this, com.seltanex.timehut.R.style.theme_dialog_transparent2, c, onDateSet, false, -1L);
        }

        dlgBirthday.show();
    }

    /**
     * Confirm handler of the date dialog: it copies the chosen date into the user copy, refreshes
     * the label and closes the dialog.
     */
    private View.OnClickListener onDateSet = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            user.setBirthday(dlgBirthday.getDateSelected());
            setBirthday();
            dlgBirthday.dismiss();
        }
    };

    @OnClick({R.id.avatar_iv, R.id.btnBirthday, R.id.btn_done, R.id.edit_avatar_iv})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.avatar_iv :
            case R.id.edit_avatar_iv:
                // The picked image returns through onActivityResult, which validates the file
                // before using it.
                GetMediaActivity.launchToSquareActivity(this, SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
                break;
            case R.id.btnBirthday:
                changeBirthday();
                break;
            case R.id.btn_done:
                if(checkValue())
                    updateUserInfo();
                // Recorded on every Done tap, including taps where checkValue rejects the name.
                THStatisticsUtils.recordEvent("login_registered_infopage_done");

                break;
            default:
                break;
        }
    }

    private boolean checkValue()
    {
        // The raw, untrimmed text is stored before validation, so even a rejected blank name is
        // left in the copy; only the trimmed length decides.
        user.display_name =txtName.getText().toString();

        if (txtName.getText().toString().trim().length()<1)
        {
            THToast.show(R.string.nameNotNull);
            return false;
        }
        return true;
    }

    /**
     * On failure the page stays open so the user can retry; the toast shows the server's message,
     * or the generic no-network text when no error object arrives.
     */
    private THDataCallback<User> updateDataCallback = new THDataCallback<User>() {

        @Override
        public void dataLoadSuccess(int requestID, User obj) {
            // The server's returned user replaces the shared one before improveSuccess runs.
            UserProvider.setUser(obj);
            hideProgressDialog();

            improveSuccess();
        }

        @Override
        public void dataLoadFail(int requestID, ServerError error) {
            THStatisticsUtils.recordEventOnlyToOurServer("A_improve_user_network_error", error != null ? error.error : null);
            THToast.show(error != null ? error.error : Global.getString(R.string.net_network_no_hint));
            hideProgressDialog();
        }

    };

    private void updateUserInfo() {
        // The progress dialog is hidden by either branch of updateDataCallback.
        showDataLoadProgressDialog();

        // avatarSrcPath is null when no avatar was picked; the two null arguments are sent as
        // given.
        UserServerFactory.updateUserInfo(
                user.getName()
                , null
                , user.birthday == null ? null : user.birthday
                , user.gender
                , null
                , avatarSrcPath
                , updateDataCallback
        );
    }

    private void updateUserAvatar() {
        // An empty path only shows a hint toast; nothing is uploaded.
        if(TextUtils.isEmpty(avatarSrcPath)) {
            THToast.show(R.string.my_avatar_tips);
        }else {
            // A path beginning with "http" is treated as already remote, so nothing is uploaded
            // and the flow finishes straight away through improveSuccess.
            if(avatarSrcPath.startsWith("http")) {
                improveSuccess();
                return;
            }

            showDataLoadProgressDialog();
            // Unlike updateDataCallback, a successful upload only refreshes the stored user and
            // leaves the page open for the remaining fields.
            UserServerFactory.updateAvatar(avatarSrcPath, new THDataCallback<User>() {

                @Override
                public void dataLoadSuccess(int requestID, User obj) {
                    UserProvider.setUser(obj);
                    hideProgressDialog();
                }

                @Override
                public void dataLoadFail(int requestID, ServerError error) {
                    THToast.show(error != null ? error.error : Global.getString(R.string.net_network_no_hint));
                    hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GetMediaActivity.REQUEST_GET_MEDIA:
                // A picked path is accepted only if the extra is present, the file exists and it
                // is not empty; otherwise the current avatar stays.
                if(data != null) {
                    String path = data.getStringExtra("output");
                    if(path != null) {
                        File file = new File(path);
                        if(file.exists()) {
                            if(file.length() > 0) {
                                avatarSrcPath = path;
                                user.profile_picture = avatarSrcPath;
                                setAvatar();
                                THStatisticsUtils.recordEvent("login_registered_infopage_add_avatar");
                                updateUserAvatar();
                            }
                        }
                    }
                }
                break;
            // Request code 1001 skips the rest of the form, opens the home screen from the
            // application context and closes this page.
            case 1001:
                Global.startHome(TimeHutApplication.getInstance());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter in the name field opens the birthday dialog and is consumed, so it never reaches
        // the EditText.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && getCurrentFocus() == txtName) {
                changeBirthday();
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     *  完善信息成功逻辑；
     */
    private void improveSuccess(){
        // The event label depends on fromRegister, so the same event separates registration from
        // plain login.
        THStatisticsUtils.recordEventOnlyToOurServer("improve_user_has_permission", fromRegister ? "register" : "login");

        //请求位置权限后续逻辑；
        LoginLogicHelper.locationPermissionGuideFinishLogic(this, hasInviteCode());
        // The activity closes right after handing off to LoginLogicHelper, whatever that helper
        // starts.
        finish();
    }

    /**
     * Entry point for this page; the boolean becomes the "flag" extra read in
     * getIntentDataInActivityBase.
     */
    public static void launchActivity(Context context, boolean fromRegister){
        Intent intent = new Intent(context, ImproveUserInfoActivity.class);
        intent.putExtra("flag", fromRegister);

        intent.putExtra("from", context.getClass().getSimpleName());

        // When started from the login screen, the new and clear task flags make this page the only
        // one in the task, and the login activity is finished.
        if(context instanceof LoginActivity){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ((LoginActivity)context).finish();
        }
        context.startActivity(intent);
    }

    // Back is disabled on this page
    @Override
    public void onBackPressed() {
    }
}
