/*
 * Shows one text field, prefilled from either an event's caption or a moment's content depending
 * on which showDialog built the dialog. Save sends the text to the server while the host activity
 * shows a waiting dialog that cannot be cancelled. On success, isSaved is set before the dialog
 * dismisses, so onDismiss can tell a saved close from any other. On failure a toast is shown and
 * the dialog stays open for another try. For an event, the callback gets success with the text, or
 * a fail when the dialog closes without a save.
 */
package com.seltanex.timehut.widgets;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.event.UpdateMomentContentEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.model.ServerError;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the caption of an event or the content of a moment and saves it on the server. For an
 * event the callback gets the saved caption, or a fail call when the dialog closes unsaved. A
 * saved moment is stored and announced with UpdateMomentContentEvent.
 */
public class NEditCaptionDialog extends BaseDialog {
    /**
     * Only one of the event and the moment is set, by the showDialog that built the dialog;
     * initView and save check the event first.
     */
    private NEvents mEvent;
    private NMoment mMoment;
    private DataCallback<String> mCallback;
    /**
     * Set only after a server save succeeds; onDismiss reads it to decide whether to report a
     * fail.
     */
    private boolean isSaved;
    private EditText mEditText;

    public static void showDialog(FragmentManager fm, NEvents event, DataCallback<String> callback) {
        NEditCaptionDialog dialog = new NEditCaptionDialog();
        dialog.mEvent = event;
        dialog.mCallback = callback;
        dialog.show(fm);
    }

    public static void showDialog(FragmentManager fm, NMoment moment) {
        NEditCaptionDialog dialog = new NEditCaptionDialog();
        dialog.mMoment = moment;
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_edit_caption;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mEditText = view.findViewById(R.id.edit_caption_et);
        // The event's caption wins when an event is set; otherwise the moment's content is used.
        String text = mEvent != null ? mEvent.caption : mMoment.content;
        mEditText.setText(text);
        // Puts the cursor at the end of the prefilled text.
        mEditText.setSelection(mEditText.length());
        // Events always get the photo hint; moments get the video hint when they are videos.
        mEditText.setHint(mMoment != null && mMoment.isVideo() ? R.string.label_add_video_caption : R.string.label_add_photo_caption);
        mEditText.requestFocus();

        view.findViewById(R.id.edit_caption_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.edit_caption_save).setOnClickListener(v -> save());
        setCustomWidthAndHeight(DeviceUtils.dpToPx(300.0), null);
        // Keeps the soft keyboard shown with the dialog, so the focused field can be typed into at
        // once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void save() {
        final String caption = mEditText.getText().toString();
        // The waiting dialog appears only when the host implements ActivityTimeHutInterface.
        // hideProgress checks the same condition, so showing and hiding stay paired.
        if (getActivity() instanceof ActivityTimeHutInterface) {
            ((ActivityTimeHutInterface) getActivity()).showWaitingUncancelDialog();
        }
        if (mEvent != null) {
            NEventsFactory.getInstance().updateEventCaption(mEvent.id, caption, new THDataCallback<NEvents>() {
                @Override
                public void dataLoadSuccess(int code, NEvents data) {
                    hideProgress();
                    // isSaved is set before dismissing, so onDismiss does not also report a fail.
                    isSaved = true;
                    if (mCallback != null) {
                        mCallback.dataLoadSuccess(caption);
                    }
                    // dismissAllowingStateLoss lets the close go through even when the reply
                    // arrives after the activity has saved its state.
                    dismissAllowingStateLoss();
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    hideProgress();
                    THToast.show(R.string.prompt_modify_fail);
                }
            });
        } else {
            // The new caption is written into a separate NMoment built from the held one; the held
            // moment's content field is not set here.
            NMoment changed = new NMoment(mMoment);
            changed.content = caption;
            NMomentFactory.getInstance().updateMomentToServer(changed, new THDataCallback<NMoment>() {
                @Override
                public void dataLoadSuccess(int code, NMoment newMoment) {
                    hideProgress();
                    isSaved = true;
                    // The moment returned by the server, not the local one, is stored and posted,
                    // so listeners see what the server kept.
                    NMomentFactory.getInstance().addOrUpdateData(newMoment);
                    EventBus.getDefault().post(new UpdateMomentContentEvent(newMoment));
                    dismissAllowingStateLoss();
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    hideProgress();
                    THToast.show(R.string.prompt_modify_fail);
                }
            });
        }
    }

    private void hideProgress() {
        if (getActivity() instanceof ActivityTimeHutInterface) {
            ((ActivityTimeHutInterface) getActivity()).hideProgressDialog();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only event dialogs carry a callback, so moment dialogs report nothing here.
        if (!isSaved && mCallback != null) {
            mCallback.dataLoadFail();
        }
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }
}
