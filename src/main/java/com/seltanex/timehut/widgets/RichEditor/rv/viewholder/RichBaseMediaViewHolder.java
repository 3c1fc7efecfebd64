/*
 * Base row for picture, video and voice blocks that adds a delete control shown only in edit mode.
 * bindData lets the shared bind store the edit flag, then shows or hides the delete button.
 * onClick takes the block out through the editor. When the context cannot host the confirm dialog
 * it removes the block at once; otherwise it removes it only after the user confirms in a
 * SimpleDialogTwoBtn. The focus and destroy hooks are left empty.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.view.View;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;

/**
 * Row holding a picture, video or voice block. In edit mode a tap on the block, or on its delete
 * button, asks whether to take the block out of the editor.
 */
public abstract class RichBaseMediaViewHolder<T extends RichMetaDataModel> extends RichBaseViewHolder<T> implements View.OnClickListener {
    private View mDeleteBtn;

    public RichBaseMediaViewHolder(View itemView) {
        super(itemView);
        mDeleteBtn = itemView.findViewById(R.id.rich_media_deleteIV);
        mDeleteBtn.setOnClickListener(this);
    }

    @Override
    public void bindData(T data, boolean isEditMode) {
        super.bindData(data, isEditMode);
        mDeleteBtn.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A click outside edit mode, or before the editor and data are set, does nothing.
        if (!isEditMode || mEditor == null || mData == null) {
            return;
        }
        if (!(v.getContext() instanceof ActivityTimeHutInterface)) {
            mEditor.removeData(mData);
            return;
        }
        // The block is captured now, so confirming removes the block that was tapped even if the
        // row is rebound while the dialog is open.
        final RichMetaDataModel target = mData;
        SimpleDialogTwoBtn dlg = new SimpleDialogTwoBtn((ActivityTimeHutInterface) v.getContext(), view -> mEditor.removeData(target));
        dlg.setTitle(v.getContext().getString(R.string.dlg_delete));
        dlg.setDefMsgContent(v.getContext().getString(target.isVideo() ? R.string.dlg_confirm_delete_video
                : target.isAudio() ? R.string.widgets_dlg_confirm_delete_voice : R.string.dlg_confirm_delete_photo));
        dlg.show();
    }

    @Override
    public void clearFocus() {
    }

    @Override
    public void requestFocus() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onDestroy() {
    }
}
