package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.view.View;

import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.widgets.RichEditor.RichEditorView;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;

/**
 * Row of the rich editor. Each bind says whether the editor is in edit mode, and the editor asks
 * its rows to take or drop the focus and to release what they hold.
 */
public abstract class RichBaseViewHolder<T extends RichMetaDataModel> extends BaseViewHolder<T> implements View.OnFocusChangeListener {
    protected boolean isEditMode;
    protected RichEditorView mEditor;

    public RichBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setEditor(RichEditorView editor) {
        mEditor = editor;
    }

    public void bindData(T data, boolean isEditMode) {
        super.bindData(data);
        this.isEditMode = isEditMode;
    }

    public abstract void clearFocus();

    public abstract void requestFocus();

    public abstract void onDestroy();
}
