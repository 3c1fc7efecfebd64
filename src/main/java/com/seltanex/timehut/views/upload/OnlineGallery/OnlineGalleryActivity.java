/*
 * Shows a three-column grid of the baby's moments that are on the server, are photos or videos,
 * and do not yet carry the given tag, ordered newest first. launchActivityForTag must run first,
 * because getIntentDataInActivityBase takes the tag back off the event bus and reads the baby id
 * from the intent. The list is built on an io thread and delivered on the main thread into mData.
 * Taps toggle moments in mSelected, which drives both the check marks and the done button. Done
 * sends one request covering every selected moment, and on success posts the two events and
 * closes.
 */
package com.seltanex.timehut.views.upload.OnlineGallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.tagDetails.events.TagDetailInsertTagsEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks photos and videos the member's album already has on the server, newest first, and puts
 * them into a tag; the tag screens learn of them through an AddRemoteMomentsToTagEvent, the tag page
 * (NTagDetailActivity) through a TagDetailInsertTagsEvent.
 */
public class OnlineGalleryActivity extends ActivityBase {
    /**
     * Computed once, when the class loads, as a third of the screen width; for example, 1080
     * pixels gives 360. Each cell's height is set to this value so that cells in the three-column
     * grid come out about as tall as they are wide.
     */
    private static final int CELL_WIDTH = DeviceUtils.screenWPixels / 3;

    /**
     * Stays null when no sticky TagEntity was waiting; loadDataOnCreate then closes the screen.
     */
    private TagEntity mTagEntity;
    /**
     * Holds -1 when the intent has no baby_id extra.
     */
    private long mBabyId;
    /**
     * Rows of the grid in display order, replaced in full by the load.
     */
    private final List<NMoment> mData = new ArrayList<>();
    /**
     * Moments in the order they were tapped; contains and remove go by NMoment's equals.
     */
    private final List<NMoment> mSelected = new ArrayList<>();
    private TextView mDoneBtn;
    private View mEmptyView;
    private final MomentAdapter mAdapter = new MomentAdapter();

    /** The tag travels as a sticky event, read when the screen opens. */
    public static void launchActivityForTag(Activity activity, TagEntity tagEntity, long babyId) {
        // EventBus keeps only the latest sticky event of each class, so a second launch before the
        // screen reads it replaces this tag.
        EventBus.getDefault().postSticky(tagEntity);
        Intent intent = new Intent(activity, OnlineGalleryActivity.class);
        intent.putExtra("baby_id", babyId);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing, rather than only reading, the sticky event keeps a later opening from picking
        // up a stale tag; this returns null when none was posted.
        mTagEntity = EventBus.getDefault().removeStickyEvent(TagEntity.class);
        mBabyId = getIntent().getLongExtra("baby_id", -1);
    }

    @Override
    public int onCreateBase() {
        return R.layout.online_gallery_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // A null tag leaves the default title; loadDataOnCreate finishes the screen in that case.
        if (mTagEntity != null) {
            setTitle(mTagEntity.tag_name);
        }
        RecyclerView rv = findViewById(R.id.online_gallery_rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(mAdapter);
        mEmptyView = findViewById(R.id.online_gallery_empty_view);
        mDoneBtn = findViewById(R.id.online_gallery_done);
        // Until the first tap the button reads the done label followed by (0) and is disabled.
        mDoneBtn.setOnClickListener(v -> addToTag());
        refreshDoneBtn();
    }

    @Override
    protected void loadDataOnCreate() {
        // Everything below needs the tag, both for the hasTag filter and for the tag id in the
        // request, so without one there is nothing to show.
        if (mTagEntity == null) {
            finish();
            return;
        }
        // The map step runs on an io thread because of subscribeOn, and onNext runs on the main
        // thread, where views may be touched; the subscription is handed to addRxTask.
        addRxTask(Single.just(mBabyId)
                .map(babyId -> {
                    List<NMoment> list = new ArrayList<>();
                    // A null result is treated as an empty list, which ends in the empty view.
                    List<NMoment> all = NMomentFactory.getInstance().getAllMomentsByBabyId(babyId);
                    if (all != null) {
                        for (NMoment m : all) {
                            // Only what is on the server can be tagged, and not twice.
                            if (!m.isLocal() && (m.isPicture() || m.isVideo()) && !m.hasTag(mTagEntity)) {
                                list.add(m);
                            }
                        }
                    }
                    // Compares r to l, giving descending order: moments taken at 100 and at 200
                    // come out as 200 first. Long.compare avoids the overflow that subtracting two
                    // longs could cause.
                    Collections.sort(list, (l, r) -> Long.compare(r.taken_at_gmt, l.taken_at_gmt));
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NMoment>>() {
                    @Override
                    public void onNext(List<NMoment> list) {
                        mData.clear();
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // The empty view appears when the filter kept nothing.
                        mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    private void refreshDoneBtn() {
        // With three moments selected, this shows the done label followed by (3).
        mDoneBtn.setText(Global.getString(R.string.btn_done) + "(" + mSelected.size() + ")");
        mDoneBtn.setEnabled(!mSelected.isEmpty());
    }

    private void addToTag() {
        // The button is already disabled when nothing is selected, so this is a second guard.
        if (mSelected.isEmpty())
            return;
        List<AddTagForServerBean> beans = new ArrayList<>();
        for (NMoment m : mSelected) {
            // A fresh one-element list is made for each moment, so no bean shares a list with
            // another.
            List<TagEntity> tags = new ArrayList<>();
            tags.add(mTagEntity);
            // taken_at_gmt is divided by 1000 with integer division, so 1500000000123 becomes
            // 1500000000.
            beans.add(new AddTagForServerBean(m.id, m.taken_at_gmt / 1000, tags, m.type));
        }
        // A copy is taken so the events carry exactly the moments that were sent, even if
        // mSelected changes while the request runs.
        final List<NMoment> added = new ArrayList<>(mSelected);
        // The dialog is hidden in both onNext and onError.
        showDataLoadProgressDialog();
        addRxTask(ImageTagServiceFactory.addTagToMoments(new AddTagForServer(mBabyId, beans))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<AddTagRspForServer>() {
                    @Override
                    public void onNext(AddTagRspForServer rsp) {
                        hideProgressDialog();
                        // Both events carry the same tag id and the same copied list.
                        EventBus.getDefault().post(new AddRemoteMomentsToTagEvent(mTagEntity.tag_id, added));
                        EventBus.getDefault().post(new TagDetailInsertTagsEvent(mTagEntity.tag_id, added));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        // The screen stays open with the selection kept, so the user can press
                        // done again.
                        THToast.show(R.string.data_load_failed);
                    }
                }));
    }

    private class MomentAdapter extends RecyclerView.Adapter<MomentAdapter.CellVH> {
        @Override
        public CellVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CellVH(getLayoutInflater().inflate(R.layout.online_gallery_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CellVH holder, int position) {
            NMoment m = mData.get(position);
            ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
            // The height is forced to CELL_WIDTH on every bind, because recycled holders reuse the
            // same layout params.
            lp.height = CELL_WIDTH;
            holder.imageView.setLayoutParams(lp);
            ImageLoaderHelper.getInstance().show(m.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), holder.imageView);
            // The check icon depends only on selection membership, which stays correct after a
            // holder is recycled.
            holder.checkIV.setImageResource(mSelected.contains(m) ? R.drawable.chk_selected : R.drawable.chk_unselect);
            holder.itemView.setOnClickListener(v -> {
                // remove returns false when the moment was not selected, so a tap adds an
                // unselected moment and removes a selected one.
                if (!mSelected.remove(m)) {
                    mSelected.add(m);
                }
                // Uses the holder's current position rather than the captured one, since positions
                // can shift after binding.
                notifyItemChanged(holder.getAdapterPosition());
                refreshDoneBtn();
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class CellVH extends RecyclerView.ViewHolder {
            final ImageView imageView;
            final ImageView checkIV;

            CellVH(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.online_gallery_item_iv);
                checkIV = itemView.findViewById(R.id.online_gallery_item_cb);
            }
        }
    }
}
