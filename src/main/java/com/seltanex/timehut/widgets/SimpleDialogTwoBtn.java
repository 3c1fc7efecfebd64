/*
 * Confirm/cancel dialog: the setters store texts and listeners in fields, and initView applies
 * them when it builds the view from dialog_simple_two_btn. An empty title or message hides that
 * view, and empty button texts keep the layout's own labels. show casts the activity to
 * FragmentActivity to reach its support fragment manager, so the activity passed in must be one.
 * Each button runs its listener, if one is set, and then dismisses with state loss allowed.
 */
package com.seltanex.timehut.widgets;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.helper.DeviceUtils;

/**
 * Question with a cancel and a confirm button. Either button closes the dialog after its
 * listener ran. Texts must be set before show.
 */
public class SimpleDialogTwoBtn extends BaseDialog {
    private ActivityTimeHutInterface mActivity;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;
    private String mTitle;
    private String mMsg;
    private String mConfirm;
    private String mCancel;

    /**
     * The confirm listener may be null; the confirm button then only closes the dialog.
     */
    public SimpleDialogTwoBtn(ActivityTimeHutInterface activity, View.OnClickListener confirmListener) {
        mActivity = activity;
        mConfirmListener = confirmListener;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDefMsgContent(String msg) {
        mMsg = msg;
    }

    public void setConfirmContent(String confirm) {
        mConfirm = confirm;
    }

    public void setCancelContent(String cancel) {
        mCancel = cancel;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        mCancelListener = cancelListener;
    }

    /**
     * Shown over the activity given to the constructor.
     */
    public void show() {
        show(((FragmentActivity) mActivity).getSupportFragmentManager());
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_simple_two_btn;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        TextView titleTV = view.findViewById(R.id.simple_two_btn_title);
        TextView msgTV = view.findViewById(R.id.simple_two_btn_msg);
        TextView confirmTV = view.findViewById(R.id.simple_two_btn_confirm);
        TextView cancelTV = view.findViewById(R.id.simple_two_btn_cancel);

        // The fields are read only here, so setters called after the view is built no longer
        // change what it shows.
        titleTV.setText(mTitle);
        titleTV.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        msgTV.setText(mMsg);
        msgTV.setVisibility(TextUtils.isEmpty(mMsg) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mConfirm)) {
            confirmTV.setText(mConfirm);
        }
        if (!TextUtils.isEmpty(mCancel)) {
            cancelTV.setText(mCancel);
        }

        confirmTV.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            // dismissAllowingStateLoss lets the tap close the dialog even after the activity saved
            // its state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        });
        cancelTV.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            dismissAllowingStateLoss();
        });
        // The width is fixed at 280dp whatever the screen size.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }
}
