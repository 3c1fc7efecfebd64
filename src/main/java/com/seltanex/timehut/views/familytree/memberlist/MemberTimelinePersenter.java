/*
 * Holds one member and its MemberTimelineActivity. load works on an io thread, optionally storing
 * the server's next page first, then reading every event of the member's baby from the device. On
 * the main thread it turns the events into album and diary rows and shows them. Each load's
 * subscription is kept so recycle can cancel it; recycle also unregisters from EventBus and drops
 * the view. The bus handlers reload on data, album, upload and account changes, retitle on member
 * updates, close on deletion and scroll on scroll requests.
 */
package com.seltanex.timehut.views.familytree.memberlist;

import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.event.EventDBEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.timehut.views.familytree.events.AccountTurnOverEvent;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads a member's albums and diaries for MemberTimelineActivity: the device's copy, after the
 * server's changes were stored when asked to. Changes to the member's albums load it again.
 */
public class MemberTimelinePersenter {
    /**
     * Set to null by recycle; result callbacks check it because an io load can finish after the
     * screen is gone.
     */
    private MemberTimelineActivity mView;
    private final IMember member;
    /**
     * Grows by one entry per load and is emptied only by recycle.
     */
    private final List<Subscription> tasks = new ArrayList<>();

    public MemberTimelinePersenter(MemberTimelineActivity view, IMember member) {
        mView = view;
        this.member = member;
        // Registration lasts until recycle, so the screen must call recycle when it is destroyed.
        EventBus.getDefault().register(this);
    }

    public void load(boolean fromServer) {
        long babyId = member.getBabyId();
        // Switched on before the work starts and switched off in onNext or onError.
        mView.setLoadingState(true);
        tasks.add(Single.just(babyId)
                .map(id -> {
                    if (fromServer)
                        NEventsFactory.getInstance().doGetNextPageByRebuildNavBar(id, (DataCallback<List<NEvents>>) null);
                    List<NEvents> events = NEventsFactory.getInstance().getAllEventsByBabyId(id);
                    // A null read becomes an empty list, so the screen shows its empty text rather
                    // than failing.
                    return events != null ? events : new ArrayList<NEvents>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NEvents>>() {
                    @Override
                    public void onNext(List<NEvents> events) {
                        if (mView == null)
                            return;
                        // Rows are built here on the main thread, after the io work is done.
                        mView.showData(toModels(events));
                        mView.setLoadingState(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError does the base subscriber's error handling before the
                        // loading state is cleared.
                        super.onError(e);
                        if (mView != null)
                            mView.setLoadingState(false);
                    }
                }));
    }

    /** Albums and diaries only; the albums numbered in timeline order. */
    private List<MemberTimelineBaseModel> toModels(List<NEvents> events) {
        // Skips null events and events without a layout, numbers albums 0, 1, 2 in list order and
        // keeps diaries without a number; any other type is dropped. For album, diary, album,
        // other the result is album 0, diary, album 1.
        List<MemberTimelineBaseModel> models = new ArrayList<>();
        int albums = 0;
        for (NEvents event : events) {
            if (event == null || event.layout == null)
                continue;
            MemberTimelineEvent model = new MemberTimelineEvent(event);
            if (model.getContentType() == MemberTimelineBaseModel.TYPE_ALBUM)
                event.indexInTimeline = albums++;
            else if (model.getContentType() != MemberTimelineBaseModel.TYPE_DIARY)
                continue;
            models.add(model);
        }
        return models;
    }

    public void recycle() {
        // Unregistering first stops events from starting new loads while the running ones are
        // cancelled.
        EventBus.getDefault().unregister(this);
        for (Subscription task : tasks)
            task.unsubscribe();
        tasks.clear();
        mView = null;
    }

    private boolean isMine(long babyId) {
        return babyId == member.getBabyId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDBEvent event) {
        // An event with no payload counts as touching every member and reloads too.
        if (event.event == null || isMine(event.event.getBabyId()))
            load(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumEventsChangeEvent event) {
        // Any album change reloads, whatever baby it belongs to.
        load(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        // A null target list counts as every baby; this reload also pulls server changes.
        if (event.uploadToBabiesId == null || event.uploadToBabiesId.contains(member.getBabyId()))
            load(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        // Matches by member id, copies both names into the held member, then rebuilds the title
        // from them.
        if (mView != null && event.member != null && member.getMId().equals(event.member.getMId())) {
            member.setMName(event.member.getMName());
            member.setRemarksName(event.member.getRemarksName());
            mView.refreshTitle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountTurnOverEvent event) {
        load(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        // Closes the screen when its own member is deleted.
        if (mView != null && member.getMId().equals(event.id))
            mView.finish();
    }

    /**
     * month is an age in months when the member has a birthday, else yyyy * 100 + month.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyScrollToEvent event) {
        if (mView == null)
            return;
        // An event id takes priority, and the time passed with it is ignored.
        if (event.eventId != null) {
            mView.scrollTo(event.eventId, 0);
            return;
        }
        Calendar cal = Calendar.getInstance();
        if (member.getMBirthday() != null) {
            cal.setTimeInMillis(member.getMBirthday());
            // Age branch: the target is the birthday moved month + 1 months on, so for month 2 and
            // a birthday on the 15th it is the 15th three months later, and the scroll lands on
            // the newest event taken at or before then.
            cal.add(Calendar.MONTH, event.month + 1);
        } else {
            // Date branch: Calendar months count from zero, so a value ending in 05 gives the
            // first day of June of that year, and the newest event before it belongs to May or
            // earlier.
            cal.set(event.month / 100, event.month % 100, 1);
        }
        mView.scrollTo(null, cal.getTimeInMillis());
    }
}
