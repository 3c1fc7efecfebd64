/*
 * Asks for a line of text about another family member. The dialog shows the current user's avatar,
 * the other member's avatar and name, a title, an optional content line and an edit field.
 * showDialog creates the dialog and stores the texts, the member and the listener on it, and
 * initView copies these values into the bound views. The button passes non-empty input to the
 * listener and closes the dialog. The keyboard is forced visible while the dialog is open and is
 * hidden when its view is destroyed.
 */
package com.seltanex.timehut.views.familytree.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.babybook.circle.widget.InputDialog;
import com.seltanex.timehut.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.timehut.widgets.THToast;

public class MemberRelationInputDialog extends BaseDialog {

    @BindView(R.id.upgrade_confirm_avatar_iv1)
    ImageView mIV1;
    @BindView(R.id.upgrade_confirm_avatar_iv2)
    ImageView mIV2;
    @BindView(R.id.upgrade_confirm_other_name)
    TextView  mNameTv;
    @BindView(R.id.et_msg)
    EditText msgEt;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_content)
    TextView contentTV;
    private FamilyFeedsServerBean.FamilyFeedsBaby other;

    @Override
    public void initView(View v) {
        super.initView(v);
        ButterKnife.bind(this, v);
        // The dialog is 280dp wide; null is passed to BaseDialog as the height.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);

        titleTv.setText(titleStr);
        msgEt.setHint(hintStr);
        msgEt.setText(defaultStr);
        // Puts the cursor after the default text so typing appends to it.
        msgEt.setSelection(msgEt.length());
        msgEt.requestFocus();

        // A null or empty content string hides the content line.
        if(TextUtils.isEmpty(contentStr))
            contentTV.setVisibility(View.GONE);
        else {
            contentTV.setText(contentStr);
            contentTV.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(UserProvider.getUser().profile_picture))
            ImageLoaderHelper.getInstance().showCircle(UserProvider.getUser().profile_picture, mIV1);

        if (other != null) {
            other.showAvatar(mIV2);
            mNameTv.setText(other.name);
        }

        // Keeps the soft keyboard open so the user can type straight away in the focused field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @OnClick({R.id.member_relation_input_dialog_btn})
    public void onClick(View v) {
        if (v.getId() == R.id.member_relation_input_dialog_btn) {
            // The empty check is on the raw text, so whitespace-only input is accepted. The early
            // return skips dismiss, which keeps the dialog open after the toast.
            if(TextUtils.isEmpty(msgEt.getText().toString())) {
                THToast.show(R.string.prompt_input_not_be_empty);
                return;
            } else {
                // With no listener set, the entered text is dropped and the dialog just closes.
                if (mListener != null)
                    mListener.onResult(msgEt.getText().toString());
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.member_relation_input_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard using the edit field's window token before the view is torn down,
        // because initView forced it to stay visible.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
        super.onDestroyView();
    }

    /**
     * InputResultListener: 输入成功后的回调
     */
    public interface InputResultListener {
        void onResult(String data);
    }

    /**
     * Receives the entered text when the button is pressed.
     */
    private InputDialog.InputResultListener mListener;

    public void setListener(InputDialog.InputResultListener l) {
        this.mListener = l;
    }

    private String hintStr;
    private String contentStr;
    private String titleStr;
    private String defaultStr;

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setHintStr(String hintStr) {
        this.hintStr = hintStr;
    }

    public void setContentStr(String contentStr) { this.contentStr = contentStr; }

    private void setDefaultStr(String defaultStr) {
        this.defaultStr = defaultStr;
    }

    private void setFamilyMember(FamilyFeedsServerBean.FamilyFeedsBaby other) {
        this.other = other;
    }

    public static void showDialog(FragmentManager fragmentManager, String title, String hint, FamilyFeedsServerBean.FamilyFeedsBaby other, InputDialog.InputResultListener listener) {
        // Short form with no content line. The null default text leaves the edit field empty.
        showDialog(fragmentManager, title, hint,null, null, other, listener);
    }

    public static void showDialog(FragmentManager fragmentManager, String title, String hint, String content, String defaultValue, FamilyFeedsServerBean.FamilyFeedsBaby other, InputDialog.InputResultListener listener) {
        // The dialog is shown first and then given its texts, member and listener. initView reads
        // these values when it binds the views.
        MemberRelationInputDialog dlg = new MemberRelationInputDialog();
        dlg.show(fragmentManager);
        dlg.setTitleStr(title);
        dlg.setHintStr(hint);
        dlg.setContentStr(content);
        dlg.setDefaultStr(defaultValue);
        dlg.setFamilyMember(other);

        dlg.setListener(listener);
    }
}
