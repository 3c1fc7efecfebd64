/*
 * The constructor inflates the layout into the bar and wires its buttons. Callers then set the
 * listeners, avatar, prompt and style. The send listener gets the field's raw text, and the emoji
 * panel edits the field at the cursor. A text watcher recolours the send button. The panel and the
 * keyboard are kept from showing together: opening the panel hides the keyboard, and
 * resetAfterSend closes both. mHasReplySB records whether the hint is a reply prompt, from
 * setReplySB until clearContent.
 */
package com.seltanex.timehut.views.babybook.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.timehut.emojikeyboardlibrary.EmojiVerticalView;

/**
 * The comment bar under an album, a photo or a diary: the user's avatar, the text field (with a
 * "reply to ..." prompt when answering a comment), an emoji panel and the send button.
 */
public class BabyBookCmtBar extends LinearLayout {

    /**
     * Gets the field's text untrimmed and unchecked, so it may be empty or only spaces.
     */
    public interface BabyBookCmtBarListener {
        void onCmtBarSendBtnClicked(String text);
    }

    public interface EmojiBtnListener {
        void onEmojiBtnClicked();
    }

    /**
     * isEmojiShow is the panel's new visibility; it fires only on a real change, because
     * showEmojiPanel returns early otherwise.
     */
    public interface EmojiStateListener {
        void onEmojiStateChanged(boolean isEmojiShow);
    }

    /** Told before the emoji panel opens or closes. */
    public EmojiBtnListener mEmojiBtnListener;
    /** Told when the emoji panel was opened or closed. */
    public EmojiStateListener mEmojiStateListener;

    private final ImageView mAvatarIV;
    private final EditText mET;
    private final ImageView mEmojiBtn;
    private final TextView mSendBtn;
    private final EmojiVerticalView mEmojiPanel;
    private BabyBookCmtBarListener mListener;
    /**
     * True between setReplySB and clearContent; callers read it through hasReplySB to tell a reply
     * from a new comment.
     */
    private boolean mHasReplySB;

    public BabyBookCmtBar(Context context) {
        this(context, null);
    }

    public BabyBookCmtBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's views become children of this LinearLayout, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.babybook_cmt_bar, this, true);
        mAvatarIV = findViewById(R.id.babybook_cmt_bar_avatar_iv);
        mET = findViewById(R.id.babybook_cmt_bar_et);
        mEmojiBtn = findViewById(R.id.babybook_cmt_bar_emoji_btn);
        mSendBtn = findViewById(R.id.babybook_cmt_bar_send_btn);
        mEmojiPanel = findViewById(R.id.babybook_cmt_bar_emoji_panel);

        mSendBtn.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onCmtBarSendBtnClicked(getText());
        });
        mEmojiBtn.setOnClickListener(v -> {
            if (mEmojiBtnListener != null)
                mEmojiBtnListener.onEmojiBtnClicked();
            // The button listener is told first, then the panel flips to the opposite of its
            // current visibility.
            showEmojiPanel(mEmojiPanel.getVisibility() != VISIBLE);
        });
        mEmojiPanel.setListener(new EmojiVerticalView.EmojiKeyboardClick() {
            @Override
            public void onEmojiClick(String emoji) {
                // getSelectionStart and getSelectionEnd return -1 when the field has no cursor,
                // and clamping to 0 inserts at the start then. With a selection, the emoji
                // replaces the selected text.
                mET.getText().replace(Math.max(0, mET.getSelectionStart()), Math.max(0, mET.getSelectionEnd()), emoji);
            }

            @Override
            public void onEmojiDelete() {
                // Deletes the char before the cursor, or two chars when that char is a low
                // surrogate, so that emoji made of surrogate pairs go whole: with a pair at 3..4
                // and the cursor at 5, it deletes from 3 to 5.
                int end = mET.getSelectionStart();
                if (end > 0)
                    mET.getText().delete(Character.isLowSurrogate(mET.getText().charAt(end - 1)) && end > 1 ? end - 2 : end - 1, end);
            }
        });
        // The send button lights up while there is text.
        mET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the colour changes, and the button stays clickable at any length; blocking
                // sends is left to setSendBtnEnable.
                mSendBtn.setTextColor(ResourceUtils.getColorResource(s.length() > 0 ? R.color.orange_ffb62d : R.color.hint));
            }
        });
    }

    public void setCmtBarListener(BabyBookCmtBarListener listener) {
        mListener = listener;
    }

    public String getText() {
        return mET.getText().toString();
    }

    public EditText getEditText() {
        return mET;
    }

    public void setAvatar(String url) {
        if (TextUtils.isEmpty(url))
            mAvatarIV.setImageResource(R.drawable.avatar_male);
        else
            ImageLoaderHelper.getInstance().showCircle(url, mAvatarIV, R.drawable.avatar_male);
    }

    public void showCurrentUserAvatar() {
        // A missing user or avatar reaches setAvatar as null and shows the default avatar.
        setAvatar(UserProvider.getUser() != null ? UserProvider.getUser().getAvatar() : null);
    }

    public void hideMyAvatar() {
        mAvatarIV.setVisibility(GONE);
    }

    public void hideEmojiBtn() {
        mEmojiBtn.setVisibility(GONE);
    }

    /** The prompt shown while answering a comment, e.g. "Reply to Mom". */
    public void setReplySB(String prompt) {
        mHasReplySB = true;
        mET.setHint(prompt);
    }

    public boolean hasReplySB() {
        return mHasReplySB;
    }

    public void setSendBtnEnable(boolean enable) {
        mSendBtn.setEnabled(enable);
    }

    /** Empties the field and drops the reply prompt. */
    public void clearContent() {
        // setText(null) leaves the field empty and also runs the watcher, which turns the send
        // button back to the hint colour.
        mET.setText(null);
        mHasReplySB = false;
        mET.setHint(R.string.cmt_bar_hint);
    }

    /** After a comment was sent: empty, keyboard and emoji panel closed. */
    public void resetAfterSend() {
        clearContent();
        showEmojiPanel(false);
        hideKeyboard();
    }

    /** Focuses the field and opens the keyboard after delayMillis. */
    public void requestFocus4Edit(long delayMillis) {
        // Nothing happens at once: the focus and the keyboard request run later on this view's
        // thread, after delayMillis.
        postDelayed(() -> {
            mET.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(mET, InputMethodManager.SHOW_IMPLICIT);
        }, delayMillis);
    }

    /** Back closes an open emoji panel first: false then, true when back may go on. */
    public boolean isCanBack() {
        // Meant for a back handler: while the panel is open, the press is used up by closing it.
        if (mEmojiPanel.getVisibility() == VISIBLE) {
            showEmojiPanel(false);
            return false;
        }
        return true;
    }

    /** Light text on a dark bar, for the panels over photos. */
    public void setBlackStyle() {
        setBackgroundResource(R.color.black);
        mET.setTextColor(ResourceUtils.getColorResource(android.R.color.white));
        mET.setHintTextColor(ResourceUtils.getColorResource(R.color.hint));
    }

    private void showEmojiPanel(boolean show) {
        // Returns early when the panel already has the asked state, so closing a closed panel does
        // nothing and the state listener is not told.
        if (show == (mEmojiPanel.getVisibility() == VISIBLE))
            return;
        // Opening hides the keyboard first so the two don't share the screen; closing leaves the
        // keyboard as it is.
        if (show)
            hideKeyboard();
        mEmojiPanel.setVisibility(show ? VISIBLE : GONE);
        if (mEmojiStateListener != null)
            mEmojiStateListener.onEmojiStateChanged(show);
    }

    private void hideKeyboard() {
        // The keyboard is hidden for the window that holds the field, found through the field's
        // window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(mET.getWindowToken(), 0);
    }
}
