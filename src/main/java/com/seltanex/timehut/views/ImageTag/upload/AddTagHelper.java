/*
 * Turns the picked moments into one row per day, passes the day list's expand, collapse and
 * single-day edit events on to the activity, and queues the moments for upload on a background
 * thread. The constructor registers the instance with EventBus, so destory has to be called to
 * unregister it and drop a pending upload. headerData is shared state: getListData replaces it,
 * and the SingleEventEditEvent handler rebuilds the activity's moments from it by row index.
 * postUpload stores one copy of each moment per target baby before it starts the upload service.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.uploader.THUploadService;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.ImageTag.upload.bean.UploadBaseModel;
import com.seltanex.timehut.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.ListCollapsEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.ListExpandEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.SingleEventEditEvent;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The work behind AddTagActivity: groups the picked moments by day, follows the edits made on
 * single days, and queues the moments for upload.
 */
public class AddTagHelper {
    /**
     * Receives every result; all event handlers and the upload callbacks run on the main thread.
     */
    private AddTagActivity mActivity;
    /** The days of the last grouping, oldest first. */
    public List<UploadBaseModel> headerData = new ArrayList<>();
    /**
     * The pending background store, kept so destory can cancel delivery of its result.
     */
    private Subscription mPostSub;

    public AddTagHelper(AddTagActivity activity) {
        mActivity = activity;
        // From here on the bus holds this instance, and every subscriber method below is called
        // for matching events posted anywhere, until destory unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * One row a day, in the order the days were taken; a day's moments keep their order.
     */
    public List<UploadBaseModel> getListData(List<NMoment> moments) {
        // Sorting a copy leaves the caller's list in its own order. Collections.sort is stable, so
        // moments with the same taken_at_gmt keep their input order.
        List<NMoment> sorted = new ArrayList<>(moments);
        Collections.sort(sorted, (l, r) -> Long.compare(l.taken_at_gmt, r.taken_at_gmt));
        LinkedHashMap<String, UploadBaseModel> days = new LinkedHashMap<>();
        for (NMoment m : sorted) {
            // Moments whose formatted day matches share a row. Because the list is sorted
            // ascending, a row's timestamp is that of its earliest moment: taken at 300, 100 and
            // 200 on one day, the row is created with 100 and holds 100, 200, 300.
            String key = DateHelper.getYYYYMMDDFormat(m.taken_at_gmt);
            UploadBaseModel day = days.get(key);
            if (day == null) {
                day = new UploadBaseModel(m.taken_at_gmt);
                days.put(key, day);
            }
            day.moments.add(m);
        }
        // LinkedHashMap keeps insertion order, so the rows come out oldest day first. headerData
        // is replaced, not changed, so a list handed out earlier stays as it was.
        headerData = new ArrayList<>(days.values());
        return headerData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListExpandEvent event) {
        // position is the row's index in the list of days.
        mActivity.listExpandOrCollapse(event.position, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListCollapsEvent event) {
        mActivity.listExpandOrCollapse(event.position, false);
    }

    /**
     * A day came back from the single-photo editor: what it deleted is gone from the moments, and
     * a moment given another date moves to that day's row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SingleEventEditEvent event) {
        // Flattens the days back into one list in day order, with the edited day's list in place
        // of its row. When dayMoments is null, or headerPosition matches no row, every day is
        // taken as it was.
        List<NMoment> all = new ArrayList<>();
        for (int i = 0; i < headerData.size(); i++) {
            all.addAll(i == event.headerPosition && event.dayMoments != null ? event.dayMoments : headerData.get(i).moments);
        }
        mActivity.moments = all;
        mActivity.setData();
    }

    /**
     * Queues every moment once for each baby (the current baby when none was chosen), then starts
     * the upload and closes the picking screens.
     */
    public void postUpload(List<NMoment> moments, List<Baby> babies) {
        // Chosen babies win. Otherwise the current baby is used, and with neither, targets stays
        // empty and nothing is inserted.
        final List<Baby> targets = new ArrayList<>();
        if (babies != null && !babies.isEmpty()) {
            targets.addAll(babies);
        } else if (BabyProvider.getInstance().getCurrentBaby() != null) {
            targets.add(BabyProvider.getInstance().getCurrentBaby());
        }
        mActivity.showWaitingUncancelDialog();
        // The list is copied on the calling thread; the map then runs on the io scheduler. The
        // NMoment objects themselves are not copied, so the tag changes below apply to the
        // caller's moments.
        mPostSub = Single.just(new ArrayList<>(moments)).map(list -> {
            OfflineDataCacheHelperOrm cacheHelper = OfflineDataCacheHelperOrm.getHelper();
            NMomentUploadedHelperOrm uploadedHelper = NMomentUploadedHelperOrm.getHelper();
            // One timestamp is recorded for the whole batch.
            long now = System.currentTimeMillis();
            try {
                for (NMoment m : list) {
                    // Tags are settled and serialized once per source moment, before cloning, so
                    // every baby's copy carries the same tag_str. Two moments and three babies
                    // give six inserts.
                    m.clearNeedTags();
                    m.tag_str = Global.getGson().toJson(m.tags);
                    for (Baby baby : targets) {
                        NMoment toUpload = m.clone();
                        // A fresh id for each copy keeps the copies made for different babies
                        // apart; client_id is set to the same value.
                        toUpload.id = UUID.randomUUID().toString();
                        toUpload.client_id = toUpload.id;
                        toUpload.baby_id = baby.getId();
                        toUpload.relation = baby.getRelation();
                        toUpload.setDateToMoment();
                        MomentPostOffice.insertSimpleMoment(cacheHelper, uploadedHelper, toUpload);
                        THUploadTaskManager.getInstance().recordUploadTime(toUpload, now);
                    }
                }
            } catch (CloneNotSupportedException e) {
                // NMoment is Cloneable; moments queued so far are still uploaded.
                e.printStackTrace();
            } finally {
                // Closed whether the loop ends normally, stops on a failed clone or throws. Any
                // other exception still reaches onError.
                cacheHelper.close();
                uploadedHelper.close();
            }
            // The number of target babies, not the number of inserts; onNext does not use it.
            return targets.size();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        // The upload service is started only on this path, after every insert has
                        // finished.
                        THUploadService.start();
                        for (Baby baby : targets) {
                            Global.saveLastUploadPhotoTime(baby.getId());
                        }
                        mActivity.hideProgressDialog();
                        EventBus.getDefault().post(new FinishPhotoGridEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the dialog is closed: the service is not started, and
                        // the picking screens stay open.
                        mActivity.hideProgressDialog();
                    }
                });
    }

    /**
     * Call this when the activity goes away. Unsubscribing stops onNext and onError from reaching
     * the activity.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
        if (mPostSub != null && !mPostSub.isUnsubscribed()) {
            mPostSub.unsubscribe();
        }
    }
}
