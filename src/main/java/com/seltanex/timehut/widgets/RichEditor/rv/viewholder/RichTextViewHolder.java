/*
 * Binds a text block to an editable RichTextView and keeps the block's content in step with what
 * is typed. The watcher writes each change into the bound model and tells the editor. bind raises
 * isBinding around setText, so loading text is not reported as an edit. The key listener hands a
 * backspace at position zero to the editor's mergeWithPrevious. Focus changes are reported back to
 * the editor.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.RichEditor.RichEditorView;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.widgets.RichTextView;
import com.seltanex.timehut.widgets.RichEditor.rv.widgets.TextViewDrawLineHelper;
import com.seltanex.timehut.widgets.SimpleTextWatcher;

/**
 * Text block. While editing, typing goes straight into the block, and a backspace at its start
 * joins it to the text block above.
 */
public class RichTextViewHolder extends RichBaseViewHolder<RichMetaDataModel> {
    private final RichTextView mTextView;
    /** Set while bind writes the text, so that write is not taken for typing. */
    private boolean isBinding;

    public RichTextViewHolder(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.rich_text_tv);
        mTextView.init(TextViewDrawLineHelper.rich_text_line_space);
        mTextView.setOnFocusChangeListener(this);
        mTextView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (isBinding || mData == null) {
                    return;
                }
                mData.content = s.toString();
                if (mEditor != null) {
                    mEditor.onContentChanged();
                }
            }
        });
        mTextView.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of a backspace with an empty selection at the very start counts.
            // The editor's result decides whether the key is consumed; any other key returns false
            // and the EditText handles it.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && isEditMode
                    && mTextView.getSelectionStart() == 0 && mTextView.getSelectionEnd() == 0 && mEditor != null) {
                return mEditor.mergeWithPrevious(mData);
            }
            return false;
        });
    }

    @Override
    public void bindData(RichMetaDataModel data, boolean isEditMode) {
        super.bindData(data, isEditMode);
        // The flag must be raised before setText, which fires afterTextChanged synchronously and
        // would otherwise rewrite the model and signal a content change.
        isBinding = true;
        mTextView.setText(data.content);
        isBinding = false;

        // Focusability follows edit mode, so in read mode the text shows but cannot be typed in.
        mTextView.setFocusable(isEditMode);
        mTextView.setFocusableInTouchMode(isEditMode);
        mTextView.setCursorVisible(isEditMode);
        // The guide text shows in the first block only, and only while editing.
        boolean showHint = isEditMode && mEditor != null && mEditor.isFirstContent(data);
        mTextView.setHint(showHint ? RichEditorView.editHint : null);
    }

    public RichMetaDataModel getData() {
        return mData;
    }

    /**
     * Where the cursor is in the block's text.
     */
    public int getCursor() {
        // getSelectionStart returns -1 when there is no selection, so the result is clamped to 0.
        return Math.max(0, mTextView.getSelectionStart());
    }

    public void requestFocusAt(int cursor) {
        mTextView.requestFocus();
        // The cursor is clamped into 0..length. For the text "abc", requestFocusAt(9) puts the
        // caret at 3 and requestFocusAt(-2) puts it at 0.
        mTextView.setSelection(Math.max(0, Math.min(cursor, mTextView.length())));
    }

    public View getEditView() {
        return mTextView;
    }

    @Override
    public void requestFocus() {
        requestFocusAt(mTextView.length());
    }

    @Override
    public void clearFocus() {
        mTextView.clearFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mEditor != null) {
            mEditor.onTextFocusChanged(this, hasFocus);
        }
    }

    @Override
    public void onDestroy() {
    }
}
