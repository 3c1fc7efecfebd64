/*
 * Lists the user's past feedbacks in a RecyclerView whose adapter reads straight from the items
 * list. The list is fetched from the server on each onResume, so returning from FeedbackActivity
 * shows a newly sent feedback. Each successful load replaces the whole list and redraws it. The
 * empty label is shown whenever no items are held.
 */
package com.seltanex.timehut.views.MyInfo.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.FeedbackItemList;
import com.seltanex.timehut.repository.server.model.ServerError;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's feedbacks with the team's replies, newest first, and a button to write a new one.
 */
public class FeedbackHistoryActivity extends BaseActivityV2 {
    /**
     * Shared by the adapter and the load callbacks. It is changed only right before
     * notifyDataSetChanged, so the adapter's count and contents stay in step.
     */
    private final List<FeedbackItemList.FeedbackItem> items = new ArrayList<>();
    private RecyclerView.Adapter<FeedbackVH> adapter;
    private TextView emptyTV;

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackHistoryActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.more_feedback);
        emptyTV = findViewById(R.id.feedback_history_empty_tv);
        // FeedbackActivity is started without a category extra, so a feedback written from here is
        // sent with a null category.
        findViewById(R.id.feedback_history_new_btn).setOnClickListener(v ->
                startActivity(new Intent(v.getContext(), FeedbackActivity.class)));
        RecyclerView rv = findViewById(R.id.feedback_history_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<FeedbackVH>() {
            @Override
            public FeedbackVH onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FeedbackVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_history_item, parent, false));
            }

            @Override
            public void onBindViewHolder(FeedbackVH holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDataOnCreate();
    }

    @Override
    protected void loadDataOnCreate() {
        UserServerFactory.getFeedback(1, new THDataCallback<FeedbackItemList>() {
            @Override
            public void dataLoadSuccess(int code, FeedbackItemList data) {
                items.clear();
                // A reply with no data or no list empties the page rather than keeping the old
                // entries.
                if (data != null && data.list != null)
                    items.addAll(data.list);
                adapter.notifyDataSetChanged();
                emptyTV.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // A failed load keeps what was shown before. The empty label appears only if
                // nothing had been loaded.
                emptyTV.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public int onCreateBase() {
        return R.layout.feedback_history_activity;
    }

    static class FeedbackVH extends RecyclerView.ViewHolder {
        private final TextView contentTV;
        private final TextView replyTV;

        FeedbackVH(View itemView) {
            super(itemView);
            contentTV = itemView.findViewById(R.id.feedback_history_item_content_tv);
            replyTV = itemView.findViewById(R.id.feedback_history_item_reply_tv);
        }

        void bind(FeedbackItemList.FeedbackItem item) {
            // When a date is present it comes first, followed by two spaces and then the content.
            // With no date, only the content shows.
            String date = item.created_at != null ? DateHelper.prettifyDate(item.created_at) + "  " : "";
            contentTV.setText(date + item.content);
            replyTV.setText(item.reply_to);
            // The reply line is hidden when the reply text is null or empty.
            replyTV.setVisibility(TextUtils.isEmpty(item.reply_to) ? View.GONE : View.VISIBLE);
        }
    }
}
