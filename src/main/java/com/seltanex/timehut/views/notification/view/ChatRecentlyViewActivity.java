/*
 * Lists the members the user has chatted with, newest conversation first. loadDataOnCreate pairs
 * each member that has a chat account and at least one message with that member's last message,
 * sorts the pairs by message time in descending order, and copies them into two parallel lists.
 * The adapter reads both lists at the same position. When no member qualifies, the empty-result
 * text is shown instead.
 */
package com.seltanex.timehut.views.notification.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.im.chat.THIMClient;
import com.seltanex.timehut.views.im.chat.THIMLocalService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The family members the user talked with lately, the latest first, with their last message; a
 * tap opens the chat.
 */
public class ChatRecentlyViewActivity extends BaseActivityV2 {
    /**
     * Parallel to lastMessages: index i of both lists forms one row, so the two lists are always
     * cleared and filled together.
     */
    private final List<IMember> members = new ArrayList<>();
    private final List<THIMLocalService.Message> lastMessages = new ArrayList<>();
    private RecyclerView.Adapter<RowVH> adapter;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.chat_recently_title);
        RecyclerView rv = findViewById(R.id.search_result_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Rows reuse the feedback-history item layout. Its content text holds the member's
        // relation name and its reply text holds the last message.
        adapter = new RecyclerView.Adapter<RowVH>() {
            @Override
            public RowVH onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RowVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_history_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RowVH holder, int position) {
                IMember member = members.get(position);
                holder.nameTV.setText(member.getDisplayRelation());
                holder.messageTV.setText(lastMessages.get(position).text);
                // The listener captures this position's member, so a recycled holder gets a new
                // listener on every bind.
                holder.itemView.setOnClickListener(v -> ChatActivity.launchActivity(v.getContext(), member));
            }

            @Override
            public int getItemCount() {
                return members.size();
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // Each pair is an Object array of member then message. Keeping them in one array means
        // sorting moves both at once.
        List<Object[]> rows = new ArrayList<>();
        for (IMember member : MemberProvider.getInstance().getPigChatMemberList()) {
            String session = member.getIMAccount();
            // The last entry of the message list is taken as the latest message. Members without
            // an account or without messages get no row.
            List<THIMLocalService.Message> messages = session != null ? THIMClient.getMessages(session) : null;
            if (messages != null && !messages.isEmpty())
                rows.add(new Object[]{member, messages.get(messages.size() - 1)});
        }
        // b is compared with a, which sorts descending. For example, messages at times 100 and 200
        // give the order 200, then 100.
        Collections.sort(rows, (a, b) -> Long.compare(((THIMLocalService.Message) b[1]).time, ((THIMLocalService.Message) a[1]).time));
        members.clear();
        lastMessages.clear();
        for (Object[] row : rows) {
            members.add((IMember) row[0]);
            lastMessages.add((THIMLocalService.Message) row[1]);
        }
        // The lists were replaced wholesale, so the entire list is redrawn.
        adapter.notifyDataSetChanged();
        findViewById(R.id.search_result_empty_tv).setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int onCreateBase() {
        return R.layout.search_result_activity;
    }

    static class RowVH extends RecyclerView.ViewHolder {
        final TextView nameTV;
        final TextView messageTV;

        RowVH(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.feedback_history_item_content_tv);
            messageTV = itemView.findViewById(R.id.feedback_history_item_reply_tv);
        }
    }
}
