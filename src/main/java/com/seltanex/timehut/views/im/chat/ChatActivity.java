package com.seltanex.timehut.views.im.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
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
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat with one family member: the messages exchanged through THIMClient and a box to write.
 */
public class ChatActivity extends BaseActivityV2 {
    private IMember member;
    private String sessionId;
    private final List<THIMLocalService.Message> messages = new ArrayList<>();
    private RecyclerView.Adapter<MessageVH> adapter;
    private RecyclerView messageRV;
    private EditText inputET;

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
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        messageRV = findViewById(R.id.chat_message_rv);
        inputET = findViewById(R.id.chat_input_et);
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
        messages.clear();
        if (sessionId != null)
            messages.addAll(THIMClient.getMessages(sessionId));
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty())
            messageRV.scrollToPosition(messages.size() - 1);
    }

    private void send() {
        String text = inputET.getText().toString().trim();
        if (TextUtils.isEmpty(text) || sessionId == null)
            return;
        if (!THIMClient.sendText(sessionId, text)) {
            THToast.show(R.string.chat_not_connected);
            return;
        }
        inputET.setText(null);
        refreshMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        THIMClient.setChatting(sessionId);
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        THIMClient.setChatting(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) {
        reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) {
        reloadMember();
    }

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

        MessageVH(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            textTV = itemView.findViewById(R.id.chat_message_text_tv);
        }

        /** The member's messages on the left, the user's on the right. */
        void bind(THIMLocalService.Message message, String sessionId) {
            textTV.setText(message.text);
            root.setGravity(message.from.equals(sessionId) ? Gravity.LEFT : Gravity.RIGHT);
        }
    }
}
