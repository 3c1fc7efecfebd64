/*
 * Gives each chat screen its shared input handling and event handling. onContentChanged finds the
 * text box, the sticker preview, the expression panel, the "more" menu and the photo offer in
 * whatever layout was set, and wires each one it finds. Message events pass through
 * onMessageEvent, which forwards only events for this screen's session to onChatMessagesChanged.
 * Sticker events are limited to the screen they came from, and gallery results are accepted only
 * while pickingPhotos is set. Sending goes through the abstract send methods, so the base class
 * never talks to the chat service itself.
 */
package com.seltanex.timehut.views.im.chat;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.views.im.bar.expression.ChatExpressionCustomAdapter;
import com.seltanex.timehut.views.im.bar.expression.ChatExpressionRootPanel;
import com.seltanex.timehut.views.im.bar.imagePossible.ImagePossibleHelper;
import com.seltanex.timehut.views.im.bar.more.ChatMoreMenuView;
import com.seltanex.timehut.views.im.bar.more.MenuViewModel;
import com.seltanex.timehut.views.im.event.ChatSelectPhotoEvent;
import com.seltanex.timehut.views.im.event.MsgDeleteEvent;
import com.seltanex.timehut.views.im.event.MsgReceiptEvent;
import com.seltanex.timehut.views.im.event.MsgReceivedEvent;
import com.seltanex.timehut.views.im.event.MsgSendingEvent;
import com.seltanex.timehut.views.im.event.MsgStatusEvent;
import com.seltanex.timehut.views.im.expression.bean.ExpressionBean;
import com.seltanex.timehut.views.im.views.map.MultiShareLocationActivity;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.timehut.emojikeyboardlibrary.EmojiVerticalView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of a chat screen: the input parts its layout holds (the text box chat_input_et, the
 * expression panel, the "more" menu, the offer to send the photo just taken) and the message
 * events of its conversation. The subclass registers with the EventBus and does the sending.
 */
public abstract class ChatBaseActivity extends BaseActivityV2 {
    /**
     * The menu entry types that onMoreMenuClick switches on; an entry with any other type does
     * nothing.
     */
    public static final String MENU_ALBUM = "album";
    public static final String MENU_LOCATION = "location";

    protected EditText chatInputET;
    protected ChatExpressionRootPanel expressionPanel;
    protected ChatMoreMenuView moreMenuView;
    /**
     * Null when the layout lacks either of the two views it needs.
     */
    protected ImagePossibleHelper imagePossibleHelper;
    private ImageView expressionPreviewIV;
    /** This chat opened the gallery and waits for its photos. */
    private boolean pickingPhotos;

    /** The chat account of the member this chat is with. */
    protected abstract String getChatSessionId();

    /** The conversation's messages changed: show them again. */
    protected abstract void onChatMessagesChanged();

    /**
     * Called for a tapped sticker from this screen's panel.
     */
    protected abstract void sendExpression(ExpressionBean.Expression expression);

    /** Sends local image files. */
    protected abstract void sendImages(List<String> paths);

    /** Wires the input parts the layout just set holds; a layout may leave any of them out. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        chatInputET = findViewById(R.id.chat_input_et);
        expressionPreviewIV = findViewById(R.id.chat_expression_preview_iv);

        expressionPanel = findViewById(R.id.chat_expression_panel);
        if (expressionPanel != null) {
            expressionPanel.setListener(new EmojiVerticalView.EmojiKeyboardClick() {
                @Override
                public void onEmojiClick(String emoji) {
                    if (chatInputET != null) {
                        // Replaces the selected text with the emoji, or inserts it at the cursor
                        // when start and end are equal because nothing is selected.
                        chatInputET.getText().replace(chatInputET.getSelectionStart(), chatInputET.getSelectionEnd(), emoji);
                    }
                }

                @Override
                public void onEmojiDelete() {
                    if (chatInputET != null) {
                        // A DEL key press and release makes the box delete as its own delete key
                        // would: the selection if there is one, otherwise the character before the
                        // cursor.
                        chatInputET.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        chatInputET.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                }
            });
        }

        moreMenuView = findViewById(R.id.chat_more_menu);
        if (moreMenuView != null) {
            // A new, modifiable list holding two entries, album first and location second.
            moreMenuView.setDataList(new ArrayList<>(Arrays.asList(
                    new MenuViewModel(MENU_ALBUM, R.drawable.bb_icon_photo, R.string.chat_menu_album),
                    new MenuViewModel(MENU_LOCATION, R.drawable.icon_global, R.string.chat_menu_location))));
            moreMenuView.setOnMenuListener(this::onMoreMenuClick);
        }

        LinearLayout layoutImagePossible = findViewById(R.id.chat_image_possible_layout);
        ImageView imagePossible = findViewById(R.id.chat_image_possible_iv);
        if (layoutImagePossible != null && imagePossible != null) {
            imagePossibleHelper = new ImagePossibleHelper(this, layoutImagePossible, imagePossible);
            // A photo offered by the helper is sent as a one-item list through the same sendImages
            // path as gallery photos.
            imagePossibleHelper.setOnSendListener(path -> sendImages(Collections.singletonList(path)));
        }
    }

    protected void onMoreMenuClick(MenuViewModel menu) {
        switch (menu.type) {
            case MENU_ALBUM:
                // The gallery hands the picked photos back as ChatSelectPhotoEvent.
                pickingPhotos = true;
                SimplePhotoLocalGridActivity.launchActivity(this, null, "chat_activity");
                break;
            case MENU_LOCATION:
                // The location screen receives this chat's session id.
                MultiShareLocationActivity.launchActivity(this, getChatSessionId());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen ends the wait for gallery results, so only a
        // ChatSelectPhotoEvent that arrives between the album tap and this point gets sent.
        pickingPhotos = false;
        if (imagePossibleHelper != null) {
            imagePossibleHelper.trigger();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the end of the screen on to the photo helper, which exists only when the layout
        // had both of its views.
        if (imagePossibleHelper != null) {
            imagePossibleHelper.onDestroy();
        }
    }

    private void onMessageEvent(String sessionId) {
        // Events with no session id or for another conversation are dropped; for example, a
        // message received for account a leaves an open chat with account b untouched.
        if (sessionId != null && sessionId.equals(getChatSessionId())) {
            onChatMessagesChanged();
        }
    }

    /**
     * Sending, received, receipt, status and delete events all lead to the same reload of this
     * conversation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgSendingEvent event) {
        onMessageEvent(event.sessionId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgReceivedEvent event) {
        onMessageEvent(event.sessionId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgReceiptEvent event) {
        onMessageEvent(event.sessionId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgStatusEvent event) {
        onMessageEvent(event.sessionId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgDeleteEvent event) {
        onMessageEvent(event.sessionId);
    }

    /**
     * A null context, from a poster that did not say where the touch happened, is handled by every
     * open chat screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatExpressionCustomAdapter.ExpressionSelectEvent event) {
        // Stickers touched in another chat's panel are that chat's.
        if (event.context != null && event.context != this)
            return;
        // FLAG_SEND always goes to sendExpression. FLAG_PREVIEW shows the held sticker in the
        // preview view and FLAG_ACTION_UP hides it; both do nothing when the layout has no preview
        // view.
        switch (event.flag) {
            case ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_SEND:
                sendExpression(event.expression);
                break;
            case ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_PREVIEW:
                if (expressionPreviewIV != null) {
                    expressionPreviewIV.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.getInstance().show(event.expression.url, expressionPreviewIV);
                }
                break;
            case ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_ACTION_UP:
                if (expressionPreviewIV != null) {
                    expressionPreviewIV.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Every registered chat screen receives this event, so only the screen that opened the gallery
     * acts on the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatSelectPhotoEvent event) {
        if (!pickingPhotos)
            return;
        // Cleared before sending, so a second result for the same pick is ignored.
        pickingPhotos = false;
        List<String> paths = new ArrayList<>();
        for (MediaEntity media : event.photos) {
            paths.add(media.getLocalPath());
        }
        // A pick with no photos sends nothing.
        if (!paths.isEmpty()) {
            sendImages(paths);
        }
    }
}
