/*
 * Reads every task from THUploadTaskManager and shows them in a four-column grid, along with a
 * state line and an empty view. refresh runs once on create, right after each tap, and every
 * REFRESH_INTERVAL while the screen is resumed, driven by a runnable that reposts itself on a
 * main-thread handler. All tiles share one click listener, which finds the task from the clicked
 * view's tag and picks delete, restart or pause from the view id.
 */
package com.seltanex.timehut.views.upload.queue.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.uploader.beans.THUploadTask;
import com.seltanex.timehut.uploader.helpers.THUploadNotificationManager;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload queue: a tile per photo or video of the current batch with its state. Tapping an
 * uploading tile pauses it; a paused or failed tile can be started again or deleted.
 */
public class NewUploadQueueActivity extends ActivityBase {
    /**
     * The polling period in milliseconds.
     */
    private static final long REFRESH_INTERVAL = 1000;

    private TextView mStateTV;
    private View mEmptyView;
    private final QueueAdapter mAdapter = new QueueAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run schedules the next one, so polling continues until onPause removes the callback.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            mHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    private final View.OnClickListener mTileClick = v -> {
        // The delete and retry buttons carry their task; a tile carries it as its tag.
        Object tag = v.getTag(R.id.listview_tag1);
        if (tag == null)
            tag = v.getTag();
        // A click on a view that carries no task does nothing.
        if (!(tag instanceof THUploadTask))
            return;
        THUploadTask task = (THUploadTask) tag;
        if (v.getId() == R.id.imgDelete) {
            THUploadTaskManager.getInstance().deleteTask(task.id);
        } else if (v.getId() == R.id.imgFailed) {
            THUploadTaskManager.getInstance().restartTask(task.id);
        } else {
            THUploadTaskManager.getInstance().pauseTask(task.id);
        }
        // An immediate refresh shows the result without waiting up to a second for the next tick.
        refresh();
    };

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.new_upload_queue_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.pig_mine_upload_queue);
        mStateTV = findViewById(R.id.upload_queue_state_tv);
        mEmptyView = findViewById(R.id.upload_queue_empty_view);
        RecyclerView rv = findViewById(R.id.upload_queue_rv);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first tick comes one interval after resuming; loadDataOnCreate has already filled
        // the grid on create.
        mHandler.postDelayed(mRefresh, REFRESH_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not in front; without this, the runnable would keep
        // rescheduling itself.
        mHandler.removeCallbacks(mRefresh);
    }

    private void refresh() {
        List<THUploadTask> tasks = THUploadTaskManager.getInstance().getAllTasks();
        // The adapter keeps a reference to this list until the next refresh replaces it.
        mAdapter.setData(tasks);
        mEmptyView.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
        mStateTV.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
        // The state text is shared with the upload notification.
        mStateTV.setText(THUploadNotificationManager.getContentWhenUploading());
    }

    private class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.TileVH> {
        /**
         * Empty until the first setData, so the grid starts with no tiles.
         */
        private List<THUploadTask> mData = new ArrayList<>();

        void setData(List<THUploadTask> data) {
            // The whole list is swapped and fully rebound, which is simple enough for a one-second
            // poll.
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public TileVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TileVH(getLayoutInflater().inflate(R.layout.new_upload_queue_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TileVH holder, int position) {
            THUploadTask task = mData.get(position);
            // The task is stored as the tile's plain tag so that mTileClick can fall back to
            // getTag.
            holder.tile.setTag(task);
            holder.tile.setData(mTileClick, task);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class TileVH extends RecyclerView.ViewHolder {
            final UploadQueueImageView tile;

            TileVH(View itemView) {
                super(itemView);
                tile = itemView.findViewById(R.id.upload_queue_item_tile);
            }
        }
    }
}
