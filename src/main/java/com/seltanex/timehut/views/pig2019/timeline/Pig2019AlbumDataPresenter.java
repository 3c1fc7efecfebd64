/*
 * Turns a member's moments into timeline rows for the adapter through three loads that share one
 * path. The three are a read of at most ten events, a full read of the device's store, and a
 * server sync followed by that full read. Each load runs on an io thread and delivers on the main
 * thread. Each delivery replaces the row list and the album list as a whole. Only the server load
 * goes on to ask for photo recommendations. Subscriptions are kept until recycle or reset cancels
 * them.
 */
package com.seltanex.timehut.views.pig2019.timeline;

import com.belvitro.db.entities.THAI_ScanFile;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.babybook.home.models.BabyBookMultifunctionBarModel;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.timehut.views.pig2019.events.RefreshAlbumNavEvent;
import com.seltanex.timehut.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019AIHelper;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the albums and diaries of the timeline tab's member for Pig2019AlbumTimelineAdapter: from
 * the device at once, then the server's changes, which are stored and read back. A result for a
 * baby the adapter no longer shows is dropped.
 */
public class Pig2019AlbumDataPresenter {
    /** How many albums the first quick read shows. */
    private static final int FAST_LOADING_COUNT = 10;

    private final Pig2019AlbumTimelineAdapter adapter;
    /**
     * Rows in timeline order, albums and diaries only. Each load replaces this list; no load edits
     * it in place.
     */
    private List<MemberTimelineBaseModel> timelineData = new ArrayList<>();
    /**
     * The album rows alone; each event's indexInTimeline is its position in this list.
     */
    private List<NEvents> albums = new ArrayList<>();
    /**
     * Every subscription started since the last recycle, finished ones included.
     */
    private final List<Subscription> tasks = new ArrayList<>();
    /**
     * False until a load delivers; reset sets it back to false.
     */
    private boolean loaded;

    public Pig2019AlbumDataPresenter(Pig2019AlbumTimelineAdapter adapter) {
        this.adapter = adapter;
    }

    /** Forgets the shown member's data and stops its loading. */
    public void reset() {
        // Cancels running loads first, so none of them delivers into the fresh lists.
        recycle();
        // Makes new lists rather than calling clear(), so a caller still holding the old list from
        // getTimelineData keeps its contents.
        timelineData = new ArrayList<>();
        albums = new ArrayList<>();
        loaded = false;
    }

    /** Nothing was shown yet: a quick read of the newest albums comes first. */
    public boolean isFlashLoad() {
        return !loaded;
    }

    public void asyncFastLoading(long babyId) {
        load(babyId, false, FAST_LOADING_COUNT);
    }

    public void asyncLoadFromDB(long babyId) {
        load(babyId, false, 0);
    }

    /** Fetches what changed on the server, stores it, then shows the device's copy. */
    public void asyncLoadFromServer(long babyId) {
        // The loading state is switched on before the task starts. onNext or onError switches it
        // off, unless the shown baby changed in the meantime.
        adapter.setLoadingState(true);
        load(babyId, true, 0);
    }

    /**
     * A limit above 0 reads at most that many events through getTopEventsByBabyId; a limit of 0
     * reads them all. With fromServer, the server's next page is requested first and the same read
     * follows.
     */
    private void load(long babyId, boolean fromServer, int limit) {
        Subscription task = Single.just(babyId)
                .map(id -> {
                    if (fromServer) {
                        // The server page is requested with no callback; the store read below runs
                        // after it either way.
                        NEventsFactory.getInstance().doGetNextPageByRebuildNavBar(id, (DataCallback<List<NEvents>>) null);
                    }
                    List<NEvents> events = limit > 0
                            ? NEventsFactory.getInstance().getTopEventsByBabyId(id, limit)
                            : NEventsFactory.getInstance().getAllEventsByBabyId(id);
                    // A null result becomes an empty list, which clears the rows instead of
                    // failing.
                    return events != null ? events : new ArrayList<NEvents>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NEvents>>() {
                    @Override
                    public void onNext(List<NEvents> events) {
                        // A result for a baby the adapter no longer shows leaves the loading state
                        // as it is, for the newer load to settle.
                        if (adapter.getBabyId() != babyId)
                            return;
                        setEvents(babyId, events);
                        if (fromServer)
                            loadAIRecommend(babyId);
                        // Worked case: the quick load (limit 10, not from the server) only redraws
                        // and leaves any loading state on. The full device read (limit 0) and the
                        // server load switch it off.
                        if (fromServer || limit == 0)
                            adapter.setLoadingState(false);
                        else
                            adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first. The loading state ends
                        // only if the failed load is still for the shown baby.
                        super.onError(e);
                        if (adapter.getBabyId() == babyId)
                            adapter.setLoadingState(false);
                    }
                });
        // The task stays in the list after it finishes; only recycle empties the list.
        tasks.add(task);
    }

    /**
     * Example: events album A, diary D, album B, photo P give rows A, D, B and albums A, B with
     * indexInTimeline 0 and 1. P is skipped, as is any null event or event without a layout.
     */
    private void setEvents(long babyId, List<NEvents> events) {
        List<MemberTimelineBaseModel> models = new ArrayList<>();
        List<NEvents> albumList = new ArrayList<>();
        for (NEvents event : events) {
            if (event == null || event.layout == null)
                continue;
            MemberTimelineEvent model = new MemberTimelineEvent(event);
            // Only albums and diaries have a row.
            if (model.getContentType() == MemberTimelineBaseModel.TYPE_ALBUM) {
                event.indexInTimeline = albumList.size();
                albumList.add(event);
            } else if (model.getContentType() != MemberTimelineBaseModel.TYPE_DIARY) {
                continue;
            }
            models.add(model);
        }
        timelineData = models;
        albums = albumList;
        // Set even when no rows remain, so isFlashLoad returns false after any delivered load.
        loaded = true;

        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        // The global flag records an empty timeline only for the user's own timeline.
        if (member != null && member.isMyself())
            GlobalData.gIsMyTimelineHasnotData = models.isEmpty();
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new RefreshAlbumNavEvent());
    }

    /** Offers the photos on the phone that show the member, in the AI card at the head. */
    private void loadAIRecommend(long babyId) {
        String memberId = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
        if (memberId == null)
            return;
        Pig2019AIHelper.getPhotoRecommendByMemberId(memberId, new DataCallback<List<THAI_ScanFile>>() {
            @Override
            public void dataLoadSuccess(List<THAI_ScanFile> files, Object... args) {
                // Dropped when there are no files, or when the adapter moved to another baby while
                // the helper ran.
                if (files == null || files.isEmpty() || adapter.getBabyId() != babyId)
                    return;
                List<String> paths = new ArrayList<>();
                for (THAI_ScanFile file : files) {
                    // Paths keep the order they were first seen in; repeats and null paths are
                    // dropped.
                    if (file.getPath() != null && !paths.contains(file.getPath()))
                        paths.add(file.getPath());
                }
                adapter.setMultiBar(new BabyBookMultifunctionBarModel(memberId,
                        new BabyBookMultifunctionBarModel.RecommendPhotos(paths)));
            }

            @Override
            public void dataLoadFail(Object... args) {
            }
        });
    }

    public void recycle() {
        // Unsubscribing stops pending deliveries, so onNext and onError never run for a cancelled
        // load.
        for (Subscription s : tasks)
            s.unsubscribe();
        tasks.clear();
    }

    public List<MemberTimelineBaseModel> getTimelineData() {
        return timelineData;
    }

    public int getTimelineDataCount() {
        return timelineData.size();
    }

    public int getDataType(int position) {
        // position must be below getTimelineDataCount; it indexes the current list directly.
        return timelineData.get(position).getContentType();
    }

    /** The albums of the timeline in order, for paging through them on the album screen. */
    public List<NEvents> getData4AlbumShow() {
        return albums;
    }
}
