/*
 * Runs a one-to-one chat with a family member found by id; the member's IM account is the session
 * id used by every load, send and event filter. Messages come from THIMClient.getMessages into a
 * list shown by an inline adapter. refreshMessages rebuilds that list whenever the base class
 * reports a change, the screen resumes, or one of the subscribed events arrives. Member and
 * relation events reload the member, which may change the session id, and deleting the member
 * closes the screen. Text, stickers and images go out through THIMClient, and a refused send shows
 * a not-connected toast.
 */
package com.seltanex.timehut.views.im.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.timehut.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.ImageTag.upload.event.UploadPostEvent;
import com.seltanex.timehut.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.timehut.views.im.event.UnreadChangedEvent;
import com.seltanex.timehut.views.im.expression.bean.ExpressionBean;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat with one family member: the messages exchanged through THIMClient, a box to write, and
 * the input parts of ChatBaseActivity (stickers, photos) behind the two buttons beside the box.
 */
public class ChatActivity extends ChatBaseActivity {
    /**
     * Null when no member matches the id; sessionId is then null too, and the screen loads and
     * sends nothing.
     */
    private IMember member;
    private String sessionId;
    /**
     * Refilled in place, never swapped, so the adapter always reads this same list.
     */
    private final List<THIMLocalService.Message> messages = new ArrayList<>();
    private RecyclerView.Adapter<MessageVH> adapter;
    private RecyclerView messageRV;

    /**
     * Only the member's id goes into the intent; the new screen looks the member up again itself.
     */
    public static void launchActivity(Context context, IMember member) {
        if (member == null)
            return;
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("member_id", member.getMId());
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        member = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("member_id"));
        sessionId = member != null ? member.getIMAccount() : null;
        // Registering this object also registers the message, sticker and photo subscribers
        // inherited from ChatBaseActivity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        messageRV = findViewById(R.id.chat_message_rv);
        messageRV.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<MessageVH>() {
            @Override
            public MessageVH onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MessageVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false));
            }

            @Override
            public void onBindViewHolder(MessageVH holder, int position) {
                holder.bind(messages.get(position), sessionId);
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        };
        messageRV.setAdapter(adapter);
        findViewById(R.id.chat_send_btn).setOnClickListener(v -> send());
        // Each button shows its panel or hides it again; one panel at a time.
        findViewById(R.id.chat_expression_btn).setOnClickListener(v -> togglePanel(expressionPanel, moreMenuView));
        findViewById(R.id.chat_more_btn).setOnClickListener(v -> togglePanel(moreMenuView, expressionPanel));
    }

    private void togglePanel(View panel, View other) {
        // The other panel is hidden first, so tapping one button while the other panel is open
        // swaps them instead of showing both.
        other.setVisibility(View.GONE);
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void loadDataOnCreate() {
        refreshTitle();
        refreshMessages();
    }

    private void refreshTitle() {
        if (member != null)
            setTitle(member.getDisplayRelation());
    }

    private void refreshMessages() {
        // Clearing before reloading keeps the list from holding every message twice; with no
        // session it stays empty.
        messages.clear();
        if (sessionId != null)
            messages.addAll(THIMClient.getMessages(sessionId));
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is last in the list; this is skipped when the list
        // is empty, since position -1 is not valid.
        if (!messages.isEmpty())
            messageRV.scrollToPosition(messages.size() - 1);
    }

    private void send() {
        String text = chatInputET.getText().toString().trim();
        // Input that is only whitespace counts as empty, so nothing is sent.
        if (TextUtils.isEmpty(text) || sessionId == null)
            return;
        if (!THIMClient.sendText(sessionId, text)) {
            THToast.show(R.string.chat_not_connected);
            return;
        }
        // The box is cleared only after a successful send, so text that failed to go out stays
        // there for another try.
        chatInputET.setText(null);
    }

    @Override
    protected String getChatSessionId() {
        return sessionId;
    }

    @Override
    protected void onChatMessagesChanged() {
        refreshMessages();
    }

    @Override
    protected void sendExpression(ExpressionBean.Expression expression) {
        // With no session the sticker is dropped without a toast; the toast appears only when
        // THIMClient refuses the send.
        if (sessionId != null && !THIMClient.sendExpression(sessionId, expression.name, expression.url))
            THToast.show(R.string.chat_not_connected);
    }

    @Override
    protected void sendImages(List<String> paths) {
        if (sessionId == null)
            return;
        // Sending stops at the first image THIMClient refuses: the rest are not tried and a single
        // toast is shown. Example: with three paths where the second is refused, only the first is
        // sent.
        for (String path : paths) {
            if (!THIMClient.sendImage(sessionId, path)) {
                THToast.show(R.string.chat_not_connected);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, where the base class resets its photo-pick flag. It marks
        // this session as the one on screen and reloads to catch messages that arrived while the
        // screen was paused.
        THIMClient.setChatting(sessionId);
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the on-screen session, so THIMClient no longer treats this chat as open while it
        // is not visible.
        THIMClient.setChatting(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Relation changes can change the member's shown relation and IM account, so the member is
     * looked up again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) {
        reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) {
        reloadMember();
    }

    /**
     * Unread, location and upload events only reload the messages; the member stays as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadChangedEvent event) {
        refreshMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomLocationUpdateEvent event) {
        refreshMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberCacheRefreshEvent event) {
        reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        // The member left the family: there is nobody to chat with any more.
        if (member != null && member.getMId().equals(event.id))
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadPostEvent event) {
        refreshMessages();
    }

    private void reloadMember() {
        if (member == null)
            return;
        // The member is fetched again by its id. If the member is gone, the old object and its
        // session stay; otherwise the current IM account replaces sessionId before the title and
        // messages reload.
        IMember fresh = MemberProvider.getInstance().getMemberById(member.getMId());
        if (fresh != null) {
            member = fresh;
            sessionId = fresh.getIMAccount();
        }
        refreshTitle();
        refreshMessages();
    }

    @Override
    public int onCreateBase() {
        return R.layout.chat_activity;
    }

    static class MessageVH extends RecyclerView.ViewHolder {
        private final LinearLayout root;
        private final TextView textTV;
        private final ImageView imageIV;

        MessageVH(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            textTV = itemView.findViewById(R.id.chat_message_text_tv);
            imageIV = itemView.findViewById(R.id.chat_message_image_iv);
        }

        /** The member's messages on the left, the user's on the right; a sticker or image as its picture. */
        void bind(THIMLocalService.Message message, String sessionId) {
            // A message with an image is shown only as a picture, and any other message only as
            // text; the unused view is set to GONE so a recycled row never shows both.
            boolean picture = message.image != null;
            textTV.setVisibility(picture ? View.GONE : View.VISIBLE);
            imageIV.setVisibility(picture ? View.VISIBLE : View.GONE);
            if (picture)
                ImageLoaderHelper.getInstance().show(message.image, imageIV);
            else
                textTV.setText(message.text);
            // A message whose sender is the session's account came from the member and goes on the
            // left; a message from any other sender, meaning the user, goes on the right.
            root.setGravity(message.from.equals(sessionId) ? Gravity.LEFT : Gravity.RIGHT);
        }
    }
}
