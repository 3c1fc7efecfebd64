package com.seltanex.timehut.widgets.RichEditor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichFooterDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichImageDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.viewholder.RichBaseViewHolder;
import com.seltanex.timehut.widgets.RichEditor.rv.viewholder.RichDiaryHeaderVH;
import com.seltanex.timehut.widgets.RichEditor.rv.viewholder.RichImageViewHolder;
import com.seltanex.timehut.widgets.RichEditor.rv.viewholder.RichLetterHeaderVH;
import com.seltanex.timehut.widgets.RichEditor.rv.viewholder.RichSocialFooterViewHolder;
import com.seltanex.timehut.widgets.RichEditor.rv.viewholder.RichTextViewHolder;
import com.seltanex.timehut.widgets.RichEditor.rv.viewholder.RichVideoViewHolder;
import com.seltanex.timehut.widgets.RichEditor.rv.viewholder.RichVoiceViewHolder;
import com.seltanex.timehut.widgets.RichEditor.rv.widgets.RichFooterFillLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor and reader of a diary (type 1) or a letter (any other type). Its list shows a header
 * row, the content blocks (text, picture, voice, video), a filler to the bottom of the page and,
 * for a diary being read, the likes and comments. While editing, media are put in at the cursor
 * of the text being typed and the text around them stays editable.
 */
public class RichEditorView extends FrameLayout {
    private static final int TYPE_DIARY = 1;

    private static final int VT_DIARY_HEADER = 0;
    private static final int VT_LETTER_HEADER = 1;
    private static final int VT_TEXT = 2;
    private static final int VT_IMAGE = 3;
    private static final int VT_VOICE = 4;
    private static final int VT_VIDEO = 5;
    private static final int VT_FILL_FOOTER = 6;
    private static final int VT_SOCIAL_FOOTER = 7;

    /** Guide text in the first text block while editing; set by the hosting screen. */
    public static String editHint;

    public RecyclerView recyclerView;
    /** Event of the diary shown. */
    public String eventId;
    /** Privacy and custom viewers the header starts with on the next setData. */
    public String defaultPrivacy;
    public List<String> customPrivacyMembers;
    /** Relation of the author, shown in the header. */
    public String relation;
    /** Whether editing starts with the cursor in the last text block and the keyboard up. */
    public boolean autoShowKeyboard = true;

    private Activity mActivity;
    private long mBabyId;
    private int mType = TYPE_DIARY;
    private boolean isEditMode;
    private String mFeedLikeAndCmtId;
    private RichEditorListener mListener;

    private final List<RichMetaDataModel> mHeaders = new ArrayList<>();
    private final List<RichMetaDataModel> mContents = new ArrayList<>();
    private final List<RichMetaDataModel> mFooters = new ArrayList<>();
    private final RichEditorAdapter mAdapter = new RichEditorAdapter();

    /** The text row being typed in, or null. */
    private RichTextViewHolder mFocusedHolder;
    /** Text block to put the cursor into when its row is bound next, and where. */
    private RichMetaDataModel mPendingFocus;
    private int mPendingCursor;

    public RichEditorView(Context context) {
        super(context);
        init();
    }

    public RichEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setBabyId(long babyId) {
        mBabyId = babyId;
    }

    /**
     * Id the likes and comments of a diary seen in the family feed are kept under.
     */
    public void setFeedLikeAndCmtId(String id) {
        mFeedLikeAndCmtId = id;
    }

    public void setRichEditorListener(RichEditorListener listener) {
        mListener = listener;
    }

    /**
     * Edits the given blocks with the header shown.
     */
    public void setData(int type, long taken_at_gmt, List<RichMetaDataModel> data) {
        setData(type, true, true, taken_at_gmt, null, data);
    }

    /**
     * Shows the blocks of a diary or letter. The header is built from taken_at_gmt, the age text
     * birthdayStr (null to work it out from the birthday) and the editor's privacy fields. While
     * editing there is always a text block at the end to type into, and likes and comments are
     * left out.
     */
    public void setData(int type, boolean showHeader, boolean isEditMode, long taken_at_gmt, String birthdayStr, List<RichMetaDataModel> data) {
        mType = type;
        this.isEditMode = isEditMode;

        mHeaders.clear();
        if (showHeader) {
            RichHeaderDataModel header = new RichHeaderDataModel(taken_at_gmt, relation);
            header.baby_id = mBabyId;
            header.birthdayStr = birthdayStr;
            header.setPrivacy(defaultPrivacy);
            if (customPrivacyMembers != null && !customPrivacyMembers.isEmpty()) {
                header.visible_for_ids_str = TextUtils.join(",", customPrivacyMembers);
            }
            if (Global.isFamilyTree()) {
                header.mMember = MemberProvider.getInstance().getMemberByBabyId(mBabyId);
            }
            mHeaders.add(header);
        }

        mContents.clear();
        if (data != null) {
            mContents.addAll(data);
        }
        mFocusedHolder = null;
        mPendingFocus = null;
        if (isEditMode) {
            mFooters.clear();
            RichMetaDataModel last = ensureTextAtEnd();
            if (autoShowKeyboard) {
                mPendingFocus = last;
                mPendingCursor = last.content == null ? 0 : last.content.length();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The content blocks, leaving out text blocks with no text.
     */
    public List<RichMetaDataModel> getData() {
        List<RichMetaDataModel> ret = new ArrayList<>();
        for (RichMetaDataModel m : mContents) {
            if (m.isText() && TextUtils.isEmpty(m.content)) {
                continue;
            }
            ret.add(m);
        }
        return ret;
    }

    /**
     * The header rows; their date and privacy are what the user chose.
     */
    public List<RichMetaDataModel> getHeaderData() {
        return mHeaders;
    }

    /**
     * Replaces header row index with the given one. What the new model leaves unset (baby,
     * privacy, member, letter) is taken over from the row it replaces.
     */
    public void refreshHeaderView(RichHeaderDataModel model, int index) {
        if (index < mHeaders.size()) {
            RichMetaDataModel old = mHeaders.get(index);
            if (old instanceof RichHeaderDataModel) {
                RichHeaderDataModel o = (RichHeaderDataModel) old;
                if (model.baby_id == 0) model.baby_id = o.baby_id;
                if (model.privacy == null) model.privacy = o.privacy;
                if (model.visible_for_ids_str == null) model.visible_for_ids_str = o.visible_for_ids_str;
                if (model.mMember == null) model.mMember = o.mMember;
                if (model.mTimeCapsule == null) model.mTimeCapsule = o.mTimeCapsule;
            }
            mHeaders.set(index, model);
        } else {
            if (model.baby_id == 0) model.baby_id = mBabyId;
            mHeaders.add(model);
        }
        mAdapter.notifyDataSetChanged();
    }

    public RichFooterDataModel getFooterData() {
        for (RichMetaDataModel m : mFooters) {
            if (m instanceof RichFooterDataModel) {
                return (RichFooterDataModel) m;
            }
        }
        return null;
    }

    /**
     * Index of the likes-and-comments row among the footer rows, or the index a new one would get.
     */
    public int getFooterIndex() {
        for (int i = 0; i < mFooters.size(); i++) {
            if (mFooters.get(i) instanceof RichFooterDataModel) {
                return i;
            }
        }
        return mFooters.size();
    }

    public void refreshFooterView(RichFooterDataModel model, int index) {
        if (index < mFooters.size()) {
            mFooters.set(index, model);
        } else {
            mFooters.add(model);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Number of rows above the filler: the header and the content blocks.
     */
    public int getEditorSizeBesidesFooter() {
        return mHeaders.size() + mContents.size();
    }

    public boolean isFirstContent(RichMetaDataModel model) {
        return !mContents.isEmpty() && mContents.get(0) == model;
    }

    /**
     * Adds a block at the end, after the blocks already there (an empty text block at the end
     * makes way for it).
     */
    public void appendMediaData(RichMetaDataModel model) {
        appendWithoutNotify(model);
        if (isEditMode) {
            ensureTextAtEnd();
        }
        mAdapter.notifyDataSetChanged();
        onContentChanged();
    }

    /**
     * Puts a media block at the cursor: the text being typed is split there and the media goes
     * in between. With no cursor it goes at the end. Typing then goes on after it.
     */
    public void insertMediaData(RichMetaDataModel model) {
        RichMetaDataModel text = mFocusedHolder != null ? mFocusedHolder.getData() : null;
        int textIndex = text != null ? mContents.indexOf(text) : -1;
        RichMetaDataModel next;
        if (textIndex >= 0) {
            String content = text.content == null ? "" : text.content;
            int cursor = Math.min(mFocusedHolder.getCursor(), content.length());
            text.content = content.substring(0, cursor);
            String after = content.substring(cursor);
            mContents.add(textIndex + 1, model);
            int nextIndex = textIndex + 2;
            if (!after.isEmpty() || nextIndex >= mContents.size() || !mContents.get(nextIndex).isText()) {
                mContents.add(nextIndex, new RichTextDataModel(after));
            }
            next = mContents.get(nextIndex);
        } else {
            appendWithoutNotify(model);
            next = ensureTextAtEnd();
        }
        mFocusedHolder = null;
        mPendingFocus = next;
        mPendingCursor = 0;
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(mHeaders.size() + mContents.indexOf(model));
        onContentChanged();
    }

    private void appendWithoutNotify(RichMetaDataModel model) {
        if (!mContents.isEmpty()) {
            RichMetaDataModel last = mContents.get(mContents.size() - 1);
            if (last.isText() && TextUtils.isEmpty(last.content)) {
                mContents.remove(last);
            }
        }
        mContents.add(model);
    }

    /**
     * Takes a block out; text blocks that meet then become one.
     */
    public void removeData(RichMetaDataModel model) {
        int index = mContents.indexOf(model);
        if (index < 0) {
            return;
        }
        mContents.remove(index);
        if (index > 0 && index < mContents.size()) {
            RichMetaDataModel prev = mContents.get(index - 1);
            RichMetaDataModel next = mContents.get(index);
            if (prev.isText() && next.isText()) {
                String a = prev.content == null ? "" : prev.content;
                String b = next.content == null ? "" : next.content;
                prev.content = a.isEmpty() || b.isEmpty() ? a + b : a + "\n" + b;
                mContents.remove(index);
            }
        }
        if (isEditMode) {
            ensureTextAtEnd();
        }
        mFocusedHolder = null;
        mAdapter.notifyDataSetChanged();
        onContentChanged();
    }

    /**
     * Joins a text block to the text block right above it, with the cursor where they meet.
     * Returns false when the block above is not text.
     */
    public boolean mergeWithPrevious(RichMetaDataModel text) {
        int index = mContents.indexOf(text);
        if (index <= 0 || !mContents.get(index - 1).isText()) {
            return false;
        }
        RichMetaDataModel prev = mContents.get(index - 1);
        String a = prev.content == null ? "" : prev.content;
        prev.content = a + (text.content == null ? "" : text.content);
        mContents.remove(index);
        mFocusedHolder = null;
        mPendingFocus = prev;
        mPendingCursor = a.length();
        mAdapter.notifyDataSetChanged();
        onContentChanged();
        return true;
    }

    /**
     * Puts the cursor at the end of the last text block, adding one after a last media block.
     */
    public void focusForLastEditableItem() {
        if (!isEditMode) {
            return;
        }
        int size = mContents.size();
        RichMetaDataModel last = ensureTextAtEnd();
        int cursor = last.content == null ? 0 : last.content.length();
        int position = mHeaders.size() + mContents.size() - 1;
        RecyclerView.ViewHolder holder = size == mContents.size() ? recyclerView.findViewHolderForAdapterPosition(position) : null;
        if (holder instanceof RichTextViewHolder) {
            ((RichTextViewHolder) holder).requestFocusAt(cursor);
            showKeyboard(((RichTextViewHolder) holder).getEditView());
        } else {
            mPendingFocus = last;
            mPendingCursor = cursor;
            mAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(position);
        }
    }

    private RichMetaDataModel ensureTextAtEnd() {
        if (mContents.isEmpty() || !mContents.get(mContents.size() - 1).isText()) {
            mContents.add(new RichTextDataModel(""));
        }
        return mContents.get(mContents.size() - 1);
    }

    public void onTextFocusChanged(RichTextViewHolder holder, boolean hasFocus) {
        if (hasFocus) {
            mFocusedHolder = holder;
        } else if (mFocusedHolder == holder) {
            mFocusedHolder = null;
        }
    }

    public void onContentChanged() {
        if (mListener != null) {
            mListener.onContentChanged();
        }
    }

    public void scrollToBottom() {
        if (mAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    private void showKeyboard(View view) {
        Context context = mActivity != null ? mActivity : getContext();
        view.post(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public interface RichEditorListener {
        /** Text was typed, or a block was added or taken out. */
        void onContentChanged();
    }

    private static class FillFooterHolder extends RecyclerView.ViewHolder {
        FillFooterHolder(View itemView) {
            super(itemView);
        }
    }

    private class RichEditorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mHeaders.size() + mContents.size() + 1 + mFooters.size();
        }

        private RichMetaDataModel getItem(int position) {
            if (position < mHeaders.size()) {
                return mHeaders.get(position);
            }
            position -= mHeaders.size();
            if (position < mContents.size()) {
                return mContents.get(position);
            }
            position -= mContents.size() + 1;
            return position >= 0 ? mFooters.get(position) : null;
        }

        @Override
        public int getItemViewType(int position) {
            RichMetaDataModel item = getItem(position);
            if (item == null) {
                return VT_FILL_FOOTER;
            } else if (item instanceof RichHeaderDataModel) {
                return mType == TYPE_DIARY ? VT_DIARY_HEADER : VT_LETTER_HEADER;
            } else if (item instanceof RichFooterDataModel) {
                return VT_SOCIAL_FOOTER;
            } else if (item instanceof RichImageDataModel) {
                return VT_IMAGE;
            } else if (item instanceof RichVoiceDataModel) {
                return VT_VOICE;
            } else if (item instanceof RichVideoDataModel) {
                return VT_VIDEO;
            }
            return VT_TEXT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RichBaseViewHolder<?> holder;
            switch (viewType) {
                case VT_DIARY_HEADER:
                    holder = new RichDiaryHeaderVH(inflater.inflate(R.layout.rich_diary_header_item, parent, false));
                    break;
                case VT_LETTER_HEADER:
                    holder = new RichLetterHeaderVH(inflater.inflate(R.layout.rich_letter_header_item, parent, false));
                    break;
                case VT_IMAGE:
                    holder = new RichImageViewHolder(mType, inflater.inflate(R.layout.rich_image_item, parent, false));
                    break;
                case VT_VOICE:
                    holder = new RichVoiceViewHolder(mType, inflater.inflate(R.layout.rich_voice_item, parent, false));
                    break;
                case VT_VIDEO:
                    holder = new RichVideoViewHolder(inflater.inflate(R.layout.rich_video_item, parent, false));
                    break;
                case VT_SOCIAL_FOOTER:
                    holder = new RichSocialFooterViewHolder(inflater.inflate(R.layout.rich_social_footer_item, parent, false));
                    break;
                case VT_FILL_FOOTER:
                    return new FillFooterHolder(inflater.inflate(R.layout.rich_fill_footer_item, parent, false));
                default:
                    holder = new RichTextViewHolder(inflater.inflate(R.layout.rich_text_item, parent, false));
                    break;
            }
            holder.setEditor(RichEditorView.this);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FillFooterHolder) {
                ((RichFooterFillLayout) holder.itemView).setEditable(isEditMode);
                return;
            }
            RichMetaDataModel item = getItem(position);
            ((RichBaseViewHolder<RichMetaDataModel>) holder).bindData(item, isEditMode);
            if (item == mPendingFocus && holder instanceof RichTextViewHolder) {
                mPendingFocus = null;
                RichTextViewHolder textHolder = (RichTextViewHolder) holder;
                textHolder.getEditView().post(() -> {
                    textHolder.requestFocusAt(mPendingCursor);
                    showKeyboard(textHolder.getEditView());
                });
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof RichBaseViewHolder) {
                ((RichBaseViewHolder<?>) holder).onDestroy();
            }
        }
    }
}
