/*
 * Backs CertificateManageActivity for one tag of one baby. It loads the tag's moments off the main
 * thread, stores them as the activity's model and asks the activity to redraw. EventBus events
 * then keep that model current: new tags, album changes and remote additions trigger a reload,
 * while removals and uploads edit the list in place. Registration happens in the constructor, so
 * destory must be called when the activity goes. After destory, a running load is cancelled and
 * the callbacks find no activity and return.
 */
package com.seltanex.timehut.views.ImageTag.certificate;

import android.text.TextUtils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.SNSShareHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentDownloadActivity;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.certificate.event.UploadInCertificateEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.timehut.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.timehut.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Data and actions of the certificates screen: loads the tag's photos, adds photos from the phone,
 * and downloads, shares or removes the chosen ones.
 */
public class CertificateHelper {
    /**
     * The photo picker receives this key and the upload event carries it back, so only picks
     * started here are uploaded by this helper.
     */
    public static final String SOURCE_KEY = "CertificateManageActivity";

    private CertificateManageActivity mActivity;
    private final String mTagId;
    private final long mBabyId;
    private Subscription mLoading;

    public CertificateHelper(CertificateManageActivity activity, String tagId, long babyId) {
        mActivity = activity;
        mTagId = tagId;
        mBabyId = babyId;
        EventBus.getDefault().register(this);
    }

    public void startBackgroundGetData() {
        // Cancelling the running load keeps an older answer from overwriting a newer one.
        if (mLoading != null)
            mLoading.unsubscribe();
        mLoading = ImageTagServiceFactory.getMomentsByTag(mTagId, mBabyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TagDetailEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        // mActivity is null after destory, so late answers are dropped.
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
                        // The baby id is set on the detail before it becomes the activity's model.
                        detail.baby_id = mBabyId;
                        mActivity.model = detail;
                        mActivity.refreshList();
                    }
                });
    }

    /**
     * Picked photos come back as UploadInCertificateEvent.
     */
    public void addPhoto(TagEntity tagEntity) {
        SimplePhotoLocalGridActivity.launchActivityForTag(mActivity, tagEntity, mBabyId, SOURCE_KEY);
    }

    public void downloadMoments(List<NMoment> moments) {
        // The download screen gets its own copy, so later changes to the caller's list do not
        // reach it.
        NMomentDownloadActivity.launchActivity(mActivity, new ArrayList<>(moments));
    }

    /**
     * One photo is shared as a picture; several as their links.
     */
    public void shareMoments(List<NMoment> moments) {
        if (moments.size() == 1) {
            SNSShareHelper.shareToOtherApp(mActivity, moments.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
            return;
        }
        // Three chosen photos, for example, give a text of three big-size picture URLs, one per
        // line.
        List<String> urls = new ArrayList<>();
        for (NMoment m : moments)
            urls.add(m.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
        SNSShareHelper.shareText(mActivity, TextUtils.join("\n", urls));
    }

    /**
     * Takes the chosen photos out of the certificate tag; the photos stay on the timeline.
     */
    public void deleteMoments(List<NMoment> moments) {
        // A set keeps each record id once, even when the same moment is chosen twice.
        HashSet<String> recordIds = new HashSet<>();
        for (NMoment m : moments) {
            // The result is used as the position of this tag among the moment's tags; a moment
            // without it adds no record id.
            int i = m.traverseList(mTagId);
            if (i >= 0)
                recordIds.add(m.getTags().get(i).tag_record_id);
        }
        // All chosen moments are passed along, including those that added no record id.
        TagUtil.toDelete(null, -1, recordIds, mTagId, mBabyId, false, false, new ArrayList<>(moments));
    }

    public void destory() {
        EventBus.getDefault().unregister(this);
        if (mLoading != null)
            mLoading.unsubscribe();
        mActivity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddNewTagEvent event) {
        startBackgroundGetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchDelMomentsInTagEvent event) {
        if (mActivity == null || mActivity.model == null || event.moments == null)
            return;
        // Every moment in the event is removed from the model, then the list is redrawn and the
        // screen returns to view mode.
        mActivity.model.getMoments().removeAll(event.moments);
        mActivity.refreshList();
        mActivity.showViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumEventsChangeEvent event) {
        startBackgroundGetData();
    }

    /**
     * Photos picked for this screen are queued for upload into the tag and shown at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadInCertificateEvent event) {
        // Picks started by other screens, or events without a tag, are ignored.
        if (!SOURCE_KEY.equals(event.sourceKey) || event.tagEntity == null)
            return;
        TagUtil.uploadInTag(event.moments, event.tagEntity, mBabyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NMoment>>() {
                    @Override
                    public void onNext(List<NMoment> list) {
                        if (mActivity == null || mActivity.model == null)
                            return;
                        // Uploaded moments go to the front of the list, in the order they are
                        // returned.
                        mActivity.model.getMoments().addAll(0, list);
                        mActivity.refreshList();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddRemoteMomentsToTagEvent event) {
        // Only additions to this tag, compared without regard to case, cause a reload.
        if (event.tagId != null && event.tagId.equalsIgnoreCase(mTagId))
            startBackgroundGetData();
    }
}
