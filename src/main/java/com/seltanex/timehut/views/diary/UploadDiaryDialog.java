package com.seltanex.timehut.views.diary;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.widgets.THHorizontalProgressBar;

/**
 * The progress of an edited diary being saved, with a button to stop it.
 */
public class UploadDiaryDialog extends Dialog {

    /** The screen that can stop the upload; true when there was one to stop. */
    public interface UploadCancelController {
        boolean cancelUpload();
    }

    private UploadCancelController mController;
    private NMoment mMoment;
    private THHorizontalProgressBar mPB;
    private TextView mStateTV;

    public UploadDiaryDialog(Activity activity) {
        super(activity, R.style.theme_dialog_transparent2);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload_diary_dialog);
        mPB = findViewById(R.id.upload_diary_dialog_pb);
        mStateTV = findViewById(R.id.upload_diary_dialog_state_tv);
        findViewById(R.id.upload_diary_dialog_cancel_btn).setOnClickListener(v -> {
            if (mController == null || mController.cancelUpload())
                dismiss();
        });
        updateProgress(0);
    }

    public void setUploadCancelController(UploadCancelController controller) {
        mController = controller;
    }

    /** The diary being saved; null when this dialog was replaced by a newer one. */
    public void setData(NMoment moment) {
        mMoment = moment;
        if (moment == null && isShowing())
            dismiss();
    }

    /** percent from 0 to 100. */
    public void updateProgress(int percent) {
        if (mPB == null || mMoment == null)
            return;
        mPB.setProgress(percent);
        mStateTV.setText(Global.getString(R.string.diary_saving) + percent + "%");
    }

    /** The upload ended, well or not. */
    public void finishUpload() {
        if (isShowing())
            dismiss();
    }
}
