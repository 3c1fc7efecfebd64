/*
 * Fetches one tag's detail, the tag and its moments, from the server, stores it on
 * TagDetailActivity and asks that screen to redraw; it also renames the tag, removes chosen
 * moments from it and deletes it. Results are posted on the EventBus, and this helper listens
 * there too, so its own posts and those from other screens come back to the onEvent handlers,
 * which reload, patch the loaded detail or close the screen. It registers in the constructor, so
 * destory must be called when the screen ends to unregister, cancel a running load and drop the
 * activity; callbacks that finish later see a null activity and return.
 */
package com.seltanex.timehut.views.milestone;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.TagPrivacyChangeEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.EditTagDialog;
import com.seltanex.timehut.views.ImageTag.upload.event.ImageUploadInTagEvent;
import com.seltanex.timehut.views.album.albumBatch.BatchProcessMomentsActivity;
import com.seltanex.timehut.views.album.albumBatch.entity.EnterBean;
import com.seltanex.timehut.views.album.event.CommentCountChangeEvent;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.timehut.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.timehut.views.milestone.event.BatchEditMomentsDateInTagEvent;
import com.seltanex.timehut.views.milestone.event.ChangeTagEvent;
import com.seltanex.timehut.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.timehut.views.milestone.event.DelOneDayMomentsInTagEvent;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads and changes the tag shown by TagDetailActivity: its moments, its name, removing moments
 * from it and deleting it. Changes made elsewhere (uploads, batch edits, comments) reload or
 * update the screen.
 */
public class TagDetailHelper {
    /**
     * Nulled by destory; every async callback checks it before touching the screen.
     */
    private TagDetailActivity mActivity;
    private final String mTagId;
    private final long mBabyId;
    /**
     * Last known tag: seeded by setTagEntity, replaced by the server's copy on each load, and used
     * when a load comes back without a tag.
     */
    private TagEntity mTagEntity;
    /**
     * Only the latest load is kept so a new request can cancel the one still running.
     */
    private Subscription mLoading;

    public TagDetailHelper(TagDetailActivity activity, String tagId, long babyId) {
        mActivity = activity;
        mTagId = tagId;
        mBabyId = babyId;
        // Events are received from construction until destory unregisters.
        EventBus.getDefault().register(this);
    }

    public void setTagEntity(TagEntity tagEntity) {
        mTagEntity = tagEntity;
    }

    /**
     * Fetches the tag with all its moments and hands them to the screen.
     */
    public void startBackgroundGetData() {
        // Several events can start reloads in quick succession; cancelling the earlier one keeps a
        // slower, older response from overwriting a newer one.
        if (mLoading != null)
            mLoading.unsubscribe();
        mLoading = ImageTagServiceFactory.getMomentsByTag(mTagId, mBabyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TagDetailEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        if (mActivity == null)
                            return;
                        mActivity.hideProgressDialog();
                        THToast.show(R.string.load_failed);
                    }

                    @Override
                    public void onNext(TagDetailEntity detail) {
                        if (mActivity == null || detail == null)
                            return;
                        mActivity.hideProgressDialog();
                        // When the server omits the tag, the cached one is put in so the header
                        // still has a name; otherwise the cache is refreshed from the server's
                        // copy.
                        if (detail.getTag() == null)
                            detail.setTag(mTagEntity);
                        else
                            mTagEntity = detail.getTag();
                        detail.baby_id = mBabyId;
                        mActivity.mTagDetail = detail;
                        mActivity.freshListView();
                    }
                });
    }

    public void editTagName() {
        // Renaming needs the current name, description and icon type, so nothing happens until a
        // tag has been loaded or set.
        if (mTagEntity == null)
            return;
        EditTagDialog.showDialog(mActivity.getSupportFragmentManager(), mTagEntity.tag_name, name -> {
            mActivity.showDataLoadProgressDialog();
            // Only the name changes; description and icon type are sent as cached so the server
            // keeps them.
            ImageTagServiceFactory.changeTagInfo(mBabyId, mTagId, name, mTagEntity.tag_desc, mTagEntity.icon_type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Object>() {
                        @Override
                        public void onError(Throwable e) {
                            if (mActivity == null)
                                return;
                            mActivity.hideProgressDialog();
                            THToast.show(R.string.prompt_modify_fail);
                        }

                        @Override
                        public void onNext(Object o) {
                            if (mActivity == null)
                                return;
                            mActivity.hideProgressDialog();
                            // The local name changes only after the server accepts it; the posted
                            // ChangeTagEvent comes back to onEvent(ChangeTagEvent) below, which
                            // redraws the header, and reaches other listeners as well.
                            mTagEntity.tag_name = name;
                            EventBus.getDefault().post(new ChangeTagEvent(mTagEntity));
                        }
                    });
        });
    }

    /**
     * Opens the batch screen on the tag's moments; the chosen ones are taken out of the tag.
     */
    public void batchEditMomentsInTag(TagDetailEntity detail, int position) {
        List<NMoment> moments = detail.getMoments();
        // An empty tag opens no batch screen.
        if (moments.isEmpty())
            return;
        BatchProcessMomentsActivity.launchActivity(mActivity, new EnterBean().initDeleteTags(moments, new DataCallback<ArrayList<NMoment>>() {
            @Override
            public void dataLoadSuccess(ArrayList<NMoment> selected, Object... obj) {
                if (selected == null || selected.isEmpty())
                    return;
                // A set, so each record id is sent once even if it comes up twice.
                HashSet<String> recordIds = new HashSet<>();
                for (NMoment m : selected) {
                    // traverseList gives the position of this tag in the moment's tag list; below
                    // zero means the moment no longer carries it and no record id is added.
                    int i = m.traverseList(mTagId);
                    if (i >= 0)
                        recordIds.add(m.getTags().get(i).tag_record_id);
                }
                TagUtil.toDelete(null, -1, recordIds, mTagId, mBabyId, false, false, selected);
            }

            @Override
            public void dataLoadFail(Object... obj) {
            }
        }));
    }

    /**
     * After the user confirms, the tag is deleted on the server (its records go with it) and taken
     * off the loaded moments.
     */
    public void deleteTag(int position, HashSet<String> tagRecordIds, List<NMoment> moments) {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.tags_delete_confirm)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.delete, (d, w) -> {
                    mActivity.showDataLoadProgressDialog();
                    // On success each passed moment that carries this tag has it removed locally
                    // and written back through NMomentFactory.
                    ImageTagServiceFactory.deleteRecommendTag(mTagId, mBabyId, new THDataCallback<ResponseBody>() {
                        @Override
                        public void dataLoadSuccess(int code, ResponseBody data) {
                            if (mActivity != null)
                                mActivity.hideProgressDialog();
                            // moments may be null; then only the two events are posted.
                            if (moments != null) {
                                for (NMoment m : moments) {
                                    int i = m.traverseList(mTagId);
                                    if (i >= 0) {
                                        m.removeTag(i);
                                        NMomentFactory.getInstance().updateMomentFromServer(m);
                                    }
                                }
                            }
                            // This event also reaches onEvent(DelAllMomentInTagEvent) here, which
                            // finishes the activity.
                            EventBus.getDefault().post(new DelAllMomentInTagEvent(mTagId, mBabyId));
                            EventBus.getDefault().post(new AddNewTagEvent());
                        }

                        @Override
                        public void dataLoadFail(int code, ServerError error) {
                            if (mActivity != null)
                                mActivity.hideProgressDialog();
                            THToast.show(R.string.prompt_deleted_fail);
                        }
                    });
                })
                .show();
    }

    /**
     * After this, late callbacks find a null activity and return without touching the screen.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
        if (mLoading != null)
            mLoading.unsubscribe();
        mActivity = null;
    }

    private boolean isThisTag(String tagId) {
        // Ids are compared ignoring case; a null id never matches.
        return tagId != null && tagId.equalsIgnoreCase(mTagId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddRemoteMomentsToTagEvent event) {
        // Moments added to this tag from elsewhere show only after a full reload.
        if (isThisTag(event.tagId))
            startBackgroundGetData();
    }

    /**
     * Photos picked for this tag are queued for upload and shown at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageUploadInTagEvent event) {
        // The tag carried by the event decides; uploads meant for another tag are ignored.
        if (event.tagEntity == null || !isThisTag(event.tagEntity.tag_id))
            return;
        TagUtil.uploadInTag(event.nMoments, event.tagEntity, mBabyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NMoment>>() {
                    @Override
                    public void onNext(List<NMoment> list) {
                        if (mActivity == null || mActivity.mTagDetail == null)
                            return;
                        mActivity.mTagDetail.clearListData();
                        mActivity.mTagDetail.addMoments(list);
                        mActivity.freshListView();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelOneDayMomentsInTagEvent event) {
        // Not filtered by tag: deleting a day's moments from any tag reloads this screen.
        startBackgroundGetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
        // Any deletion of every moment in this tag, including the one deleteTag posts, closes the
        // screen.
        if (isThisTag(event.tagId) && mActivity != null)
            mActivity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchDelMomentsInTagEvent event) {
        if (mActivity == null || mActivity.mTagDetail == null || event.moments == null)
            return;
        TagDetailEntity detail = mActivity.mTagDetail;
        // removeAll matches by NMoment equality, so only moments equal to those in the event are
        // dropped; clearListData then discards data built from the old list before the redraw.
        detail.getMoments().removeAll(event.moments);
        detail.clearListData();
        mActivity.freshListView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchEditMomentsDateInTagEvent event) {
        // Like the day deletion, this reload is not filtered by tag.
        startBackgroundGetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddNewTagEvent event) {
        // Any AddNewTagEvent reloads, including the one deleteTag posts.
        startBackgroundGetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TagPrivacyChangeEvent event) {
        if (isThisTag(event.tagId))
            startBackgroundGetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTagEvent event) {
        if (event.tag == null || !isThisTag(event.tag.tag_id) || mActivity == null || mActivity.mTagDetail == null)
            return;
        // An empty name in the event leaves the shown name as it is; only the header is redrawn,
        // not the list.
        if (mActivity.mTagDetail.getTag() != null && !TextUtils.isEmpty(event.tag.tag_name))
            mActivity.mTagDetail.getTag().tag_name = event.tag.tag_name;
        mActivity.freshHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentCountChangeEvent event) {
        // Comments are matched by the tag's baby_moment_tag_attr_id, not by tag id.
        if (mTagEntity == null || event.id == null || !event.id.equals(mTagEntity.baby_moment_tag_attr_id) || mActivity == null)
            return;
        // The event's count is added, so a negative count lowers it: 5 with a count of -1 gives 4.
        mTagEntity.setTagCmtsCount(mTagEntity.getTagCmtsCount() + event.count);
        mActivity.freshSocialView(mTagEntity);
    }
}
