/*
 * Builds a prompt from the dialog_googleplus layout in one of two modes, chosen by
 * isGooglePlayRate, which picks both the message and the button text. The mode is read only in
 * initView, so it must be set before the views are built. The listener is looked up at each tap,
 * so it can be set or replaced at any time. The action button only forwards to the listener and
 * does not close the dialog; the close button dismisses it.
 */
package com.seltanex.timehut.widgets;

import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;

/**
 * Asks for a rating on Google Play or, with setGooglePlayRate(false), for a like on Facebook. The
 * action button runs the listener; the close button only closes.
 */
public class DialogGoogleplus extends BaseDialog {
    private boolean isGooglePlayRate = true;
    private View.OnClickListener mListener;

    public void setGooglePlayRate(boolean googlePlayRate) {
        isGooglePlayRate = googlePlayRate;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_googleplus;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        TextView contentTV = view.findViewById(R.id.googleplus_dialog_content);
        TextView actionTV = view.findViewById(R.id.googleplus_dialog_btn);
        contentTV.setText(isGooglePlayRate ? R.string.widgets_rate_google_content : R.string.widgets_like_facebook_content);
        actionTV.setText(isGooglePlayRate ? R.string.go_to_rate : R.string.widgets_like_facebook_btn);
        actionTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v);
            }
        });
        view.findViewById(R.id.googleplus_dialog_close).setOnClickListener(v -> dismiss());
        // The width is fixed at 280 dp, converted to pixels; null is passed for the height.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }
}
