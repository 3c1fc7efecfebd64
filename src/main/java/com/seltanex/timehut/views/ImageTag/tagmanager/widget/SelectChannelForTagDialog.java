/*
 * showDialog hands the listener to a new instance and shows it; initView wires three buttons. The
 * online and local buttons close the dialog and then call the matching listener method. Cancel
 * only closes it.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.widget;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;

/**
 * Asks where the photos for a tag come from: moments already on the timeline, or the phone.
 */
public class SelectChannelForTagDialog extends BaseDialog {
    private OnChannelSelectedListener mListener;

    public static void showDialog(FragmentManager fm, OnChannelSelectedListener listener) {
        SelectChannelForTagDialog dialog = new SelectChannelForTagDialog();
        dialog.mListener = listener;
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_tag_select_channel;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.tag_channel_online_btn).setOnClickListener(v -> {
            // The callback runs after dismiss is requested; with a null listener the button just
            // closes the dialog.
            dismiss();
            if (mListener != null)
                mListener.onlineSelected();
        });
        rootView.findViewById(R.id.tag_channel_local_btn).setOnClickListener(v -> {
            dismiss();
            if (mListener != null)
                mListener.localSelected();
        });
        rootView.findViewById(R.id.tag_channel_cancel_btn).setOnClickListener(v -> dismiss());
    }

    public interface OnChannelSelectedListener {
        void onlineSelected();

        void localSelected();
    }
}
