package com.seltanex.timehut.views.FutureLetter.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.widgets.THHorizontalProgressBar;

/**
 * The progress of a letter being sent. While it runs the button stops the upload; once it ended
 * the button closes the dialog, and after a success also the editor.
 */
public class UploadNewLetterDialog extends Dialog {

    /** The screen that sends the letter. */
    public interface UploadCancelController {
        /** Stops the upload; true when there was one to stop. */
        boolean cancelUpload();

        /** The letter was sent and the user is done with it. */
        void cancelView();
    }

    private UploadCancelController mController;
    private TimeCapsule mTimeCapsule;
    private THHorizontalProgressBar mPB;
    private TextView mStateTV;
    private TextView mBtn;
    /** null while uploading, then whether it succeeded. */
    private Boolean mSucceeded;

    public UploadNewLetterDialog(Activity activity) {
        super(activity, R.style.theme_dialog_transparent2);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload_new_letter_dialog);
        mPB = findViewById(R.id.upload_letter_dialog_pb);
        mStateTV = findViewById(R.id.upload_letter_dialog_state_tv);
        mBtn = findViewById(R.id.upload_letter_dialog_btn);
        mBtn.setOnClickListener(v -> {
            if (mSucceeded == null) {
                if (mController == null || mController.cancelUpload())
                    dismiss();
            } else {
                dismiss();
                if (mSucceeded && mController != null)
                    mController.cancelView();
            }
        });
        updateProgress(0);
    }

    public void setUploadCancelController(UploadCancelController controller) {
        mController = controller;
    }

    public void setTimeCapsule(TimeCapsule tc) {
        mTimeCapsule = tc;
    }

    /** percent from 0 to 100. */
    public void updateProgress(int percent) {
        if (mPB == null || mTimeCapsule == null || mSucceeded != null)
            return;
        mPB.setProgress(percent);
        mStateTV.setText(ResourceUtils.getString(R.string.letter_uploading, percent + "%"));
    }

    /** The upload ended, well or not. */
    public void finishUpload(boolean success) {
        mSucceeded = success;
        if (mPB == null)
            return;
        if (success)
            mPB.setProgress(100);
        mStateTV.setText(success ? R.string.upload_timecapsule_success : R.string.upload_timecapsule_failed);
        mBtn.setText(R.string.btn_done);
    }
}
