/*
 * Loads and keeps current the event shown on the view's current pager page, which is
 * getEvents(getVPIndex()) of the view's enter bean. Local UUID ids are first mapped to server ids.
 * Cached moments come from the database, padded with empty placeholder moments. Server data then
 * arrives either as a first page followed by the full event, or as the full event directly, while
 * likes and comments load separately. Results are applied on the main thread and followed by
 * refreshData. The constructor registers the presenter on the EventBus for moment, tag and refresh
 * events, so destory must be called to unregister it.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.BaseUIHelper;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.event.BabybookCmtAutoScrollEvent;
import com.seltanex.timehut.models.event.MomentDBEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.NormalServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.album.event.AlbumSocialContentRefreshFromeServerEvent;
import com.seltanex.timehut.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.timehut.views.babybook.event.ChangeMomentTakenAtGMTEvent;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.timehut.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumSocialPresenter extends BaseUIHelper<AlbumSocialContract.View> {

    public AlbumSocialPresenter(AlbumSocialContract.View mView) {
        super(mView);

        // Registers before the view gets the presenter, so bus events can reach it at once;
        // without the matching unregister in destory, the bus keeps this presenter and its view
        // reachable.
        EventBus.getDefault().register(this);

        mView.setPresenter(this);
    }

    /**
     * A UUID id belongs to an event that exists only locally. It is mapped to its server id on the
     * computation thread, and onNext runs on the main thread. An unmapped id falls back to
     * the local database.
     */
    public void asyncInitDataByEventId(String eventId, String sortType) {
        if(StringHelper.isUUID(eventId)) {
            rx.Single.just(eventId)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String id) {
                            // The mapping can return null or still a UUID when the event has no
                            // server id yet; onNext handles both by reading the local database.
                            id = EventUUIDMappingHelper.getInstance().getRemoteEventId(id);
                            return id;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<String>() {
                        @Override
                        public void onNext(String o) {
                            // The view may have closed while the mapping ran, so late results are
                            // dropped.
                            if(getUI() == null || getUI().getEnterBean() == null)
                                return;

                            if(o != null && !StringHelper.isUUID(o)) {
                                // Writing the server id into the page's event makes later loads
                                // and postCmt use it instead of the UUID.
                                getUI().getEnterBean().getEvents(getUI().getVPIndex()).id = o;//替换掉 UUID
                                reallyAsyncLoadEventData(o, sortType);
                            }else {
                                // Passes the original UUID, so asyncLoadFromDB can treat an empty
                                // local result as a deleted event.
                                asyncLoadFromDB(eventId, sortType);
                            }
                        }
                    });
        }else {
            reallyAsyncLoadEventData(eventId, sortType);
        }
    }

    private void reallyAsyncLoadEventData(String eventId, String sortType) {
        // Local-only ids have no server record, so no request is made for them.
        if(StringHelper.isUUID(eventId))
            return;

        if(!NetworkUtils.isNetAvailable()) {//当前没网直接从缓存数据读data
            asyncLoadFromDB(eventId, sortType);

        }else {//有网先读本地数据，然后再从服务器拉动态
            // The cache is read first so the page can show something while the server request
            // runs; asyncLoadFromDB does nothing if real moments are already present.
            asyncLoadFromDB(eventId, sortType);

            loadMoreMoments(eventId);
            if(getUI().getEnterBean().isShowSocialFunction())
                asyncLoadLikeAndCmtData(eventId);
        }
    }

    private void asyncLoadFromDB(String eventId, String sortType) {
        // Reads the database only when the page has no moments yet or only placeholder moments.
        if(getUI().getEnterBean().getEvents(getUI().getVPIndex()).moments != null && !getUI().getEnterBean().getEvents(getUI().getVPIndex()).isFakeMoments)//不是假数据就直接返回
            return;

        rx.Single.just(eventId)
                .map(new Func1<String, List<NMoment>>() {
                    @Override
                    public List<NMoment> call(String s) {
                        // The expected moment count is read first so the list can be padded to
                        // that length.
                        int actualCount = NEventsFactory.getInstance().getEventsIncludeMomentCount(s);

                        List<NMoment> data = NMomentFactory.getInstance().getSubMomentByEventId(eventId, false, isDescSortType(sortType));
                        if(data == null)
                            data = new ArrayList<>();

                        // The list from the database is reversed, then padded: with 3 stored
                        // moments and a count of 5, two empty NMoment objects are appended, giving
                        // 5 entries so the page keeps its full length.
                        Collections.reverse(data);
                        for(int i = data.size(); i < actualCount; i++) {
                            data.add(new NMoment());
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NMoment>>() {
                    @Override
                    public void onNext(List<NMoment> list) {
                        if(getUI() == null || getUI().getEnterBean() == null)
                            return;

                        // A local-only event with no moments left in the database is treated as
                        // deleted: its row is removed, the timeline reloads, a toast is shown and
                        // the screen closes.
                        if(StringHelper.isUUID(eventId) && (list == null || list.isEmpty())) {
                            //当前显示的动态被删除
                            ThreadHelper.runOnMinorThread(new Runnable() {
                                @Override
                                public void run() {
                                    NEventsFactory.getInstance().deleteNEventsInDBById(eventId);
                                    EventBus.getDefault().post(new TimelineReloadDataFromDBEvent());
                                    THToast.show(R.string.prompt_deleted_content2);
                                    getUI().finishUI();
                                }
                            });
                            return;
                        }

                        // The database list is applied only while the page is still flagged as
                        // holding placeholders; the flag is then cleared.
                        if(getUI().getEnterBean().getEvents(getUI().getVPIndex()).isFakeMoments) {
                            getUI().getEnterBean().getEvents(getUI().getVPIndex()).moments = list;
                            getUI().getEnterBean().getEvents(getUI().getVPIndex()).isFakeMoments = false;
                            getUI().refreshData();
                        }
                    }
                });
    }

    public void asyncLoadLikeAndCmtData(String eventId) {
        NormalServerFactory.listComments(2, eventId, true, new THDataCallback<List<CommentModel>>() {
            @Override
            public void dataLoadSuccess(int totalNum, List<CommentModel> returnObj) {
                if(getUI() == null || getUI().getEnterBean() == null)
                    return;

                NEvents event = getUI().getEnterBean().getEvents(getUI().getVPIndex());

                // Counts, lists and the like flag are reset before the rebuild, so repeated loads
                // do not add duplicates.
                event.likes_count = 0;
                event.comments_count = 0;
                event.likes = new ArrayList<>();
                event.comments = new ArrayList<>();
                event.isLike = false;

                if(returnObj != null) {
                    for(CommentModel temp : returnObj) {
                        // Only event-level entries are kept; likes and other comments go to
                        // separate lists.
                        if(temp.isEventComment()) {
                            if(temp.isTypeLike()) {
                                event.likes.add(temp.createLike());
                                // isLike is true only when one of the likes is the current user's
                                // and is still active.
                                if(temp.user_id == UserProvider.getUserId() && temp.active)
                                    event.isLike = true;
                            }else {
                                event.comments.add(temp);
                            }
                        }
                    }
                    // Counts come from the rebuilt lists, so 3 likes and 2 comments give
                    // likes_count 3 and comments_count 2.
                    event.likes_count = event.likes.size();
                    event.comments_count = event.comments.size();

                    // The view is refreshed only when the server returned a list; on failure the
                    // event's social data stays unchanged.
                    if(getUI() != null)
                        getUI().refreshData();
                }
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError serverError) {

            }
        });
    }

    /**
     * Chooses how to fill the page: local ids go through mapping, offline reads the cache, listed
     * users fetch the full event, and everyone else gets the paged preload first.
     */
    public void smartLoadEventFromServer(String eventId, String sortType) {

        if(StringHelper.isUUID(eventId)) {
            asyncInitDataByEventId(eventId, sortType);

        }else {
            if(!NetworkUtils.isNetAvailable()) {//当前没网直接从缓存数据读data
                asyncLoadFromDB(eventId, sortType);

            }else if(Global.isInBlackListUser()) {//黑名单用户不走预装加载流程，直接走全量加载
                loadMoreMoments(eventId);
            }else {
                fastPreLoad10Moments(eventId);
            }
        }
    }

    public void fastPreLoad10Moments(String eventId) {
        // Asks for page 1 with 30 moments so the page can show quickly before the full event
        // arrives.
        NEventsFactory.getInstance().getEventFromServerWithPage(eventId, 1, 30, new THDataCallback<NEvents>() {
            @Override
            public void dataLoadSuccess(int totalNum, NEvents event) {
                if(getUI() == null || getUI().getEnterBean() == null || event == null) {
                    return;
                }
                rx.Single.just(event)
                        .map(new Func1<NEvents, NEvents>() {
                            @Override
                            public NEvents call(NEvents o) {
                                // The event's pictures and videos counts give the full moment
                                // count the list is padded to.
                                int actualCount = o.pictures_count + o.videos_count;

                                if(o.moments == null)
                                    o.moments = new ArrayList<>();

                                // With 30 moments returned and a count of 45, 15 placeholders are
                                // added and the event is flagged as holding placeholders; event
                                // and o are the same object here.
                                for(int i = o.moments.size(); i < actualCount; i++) {
                                    o.moments.add(new NMoment());
                                    event.isFakeMoments = true;
                                }

                                // Moments still waiting to upload are appended and force active to
                                // true, so an event with pending uploads is not treated as
                                // deleted.
                                List<NMoment> moments = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(o.id);
                                if(moments != null && !moments.isEmpty()) {
                                    o.active = true;
                                    o.moments.addAll(moments);//上传中的图片临时插入动态中
                                }

                                return o;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<NEvents>() {
                            @Override
                            public void onNext(NEvents o) {
                                if(getUI() == null || getUI().getEnterBean() == null)
                                    return;

                                // An inactive event is treated as deleted: its id is stored in
                                // GlobalData, its database row removed and the view told to react.
                                if(!event.active) {//动态已经被删除
                                    GlobalData.gEventsDeleteId = event.id;
                                    NEventsFactory.getInstance().deleteNEventsInDBById(event.id);
                                    getUI().eventsIsDeleted();
                                    return;
                                }
                                // The placeholder flag is read from the fetched event and set
                                // again after change(event), so the page keeps it whatever change
                                // copies.
                                boolean isFakeMoments = o.isFakeMoments;
                                getUI().getEnterBean().getEvents(getUI().getVPIndex()).change(event);
                                getUI().getEnterBean().getEvents(getUI().getVPIndex()).isFakeMoments = isFakeMoments;
                                getUI().refreshData();
                                // The options menu is rebuilt only when the current page is the
                                // timeline-all index.
                                if(getUI().getVPIndex() == getUI().getEnterBean().timelineAllDataIndex)
                                    ((AppCompatActivity)getUI().getContext()).invalidateOptionsMenu();

                                ThreadHelper.runOnMinorThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The database write runs off the main thread and, going
                                        // by its name, without sending change notifications.
                                        NEventsFactory.getInstance().addOrUpdateDataToDBNoNotify(event);
                                    }
                                });
                                if(event.moments != null)
                                    asyncPreLoadPhotos(event.moments);

                                // When placeholders were added, the full event is fetched to
                                // replace them with real moments.
                                if(isFakeMoments)
                                    loadMoreMoments(o.id);
                            }
                        });
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError serverError) {
                LogHelper.e("H5c", "E:" + serverError);
            }
        });

        // Likes and comments are requested alongside the page request, not after it.
        if(getUI().getEnterBean().isShowSocialFunction())
            asyncLoadLikeAndCmtData(eventId);
    }

    public void loadMoreMoments(String eventId) {
        NEventsFactory.getInstance().getEventFromServer(eventId, new THDataCallback<NEvents>() {
            @Override
            public void dataLoadSuccess(int totalNum, NEvents event) {
                if(getUI() == null || getUI().getEnterBean() == null || event == null)
                    return;
                // The result is dropped if the current event changed to another id while the
                // request ran.
                if(getUI().getEnterBean().getCurrentEvent() == null || !getUI().getEnterBean().getCurrentEvent().id.equals(eventId))
                    return;

                rx.Single.just(event)
                        .map(new Func1<NEvents, NEvents>() {
                            @Override
                            public NEvents call(NEvents o) {
                                List<NMoment> moments = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(o.id);
                                if(moments != null && !moments.isEmpty()) {
                                    o.active = true;
                                    if(o.moments == null)
                                        o.moments = new ArrayList<>();
                                    o.moments.addAll(moments);//上传中的图片临时插入动态中
                                }
                                return o;
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<NEvents>() {
                            @Override
                            public void onNext(NEvents o) {
                                // The same checks run again on the main thread, because the page
                                // can change during the background step.
                                if(getUI() == null || getUI().getEnterBean() == null ||
                                   getUI().getEnterBean().getCurrentEvent() == null || !getUI().getEnterBean().getCurrentEvent().id.equals(eventId))
                                    return;

                                if(!event.active) {//动态已经被删除
                                    GlobalData.gEventsDeleteId = event.id;
                                    NEventsFactory.getInstance().deleteNEventsInDBById(event.id);
                                    getUI().eventsIsDeleted();
                                }else {
                                    // Unlike the preload, this path does not touch the placeholder
                                    // flag after copying the fetched event.
                                    getUI().getEnterBean().getEvents(getUI().getVPIndex()).change(event);
                                    getUI().refreshData();
                                    if(getUI().getVPIndex() == getUI().getEnterBean().timelineAllDataIndex)
                                        ((AppCompatActivity)getUI().getContext()).invalidateOptionsMenu();

                                    ThreadHelper.runOnMinorThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NEventsFactory.getInstance().addOrUpdateDataToDBNoNotify(event);
                                        }
                                    });
                                    if(event.moments != null)
                                        asyncPreLoadPhotos(event.moments);
                                }

                            }
                        });
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError serverError) {
                LogHelper.e("H5c", "E:" + serverError);
            }
        });
    }

    public void postCmt(boolean isFeelings, final String eventId, final BabyBookCmtBar barView) {
        String content = barView.getText();
        // Checks run in this order: blank or whitespace-only text, no network, then an event not
        // yet on the server; each shows a toast and stops.
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            THToast.show(R.string.prompt_content_empty);
            return;
        }
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        if(StringHelper.isUUID(eventId)) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }

        ((ActivityTimeHutInterface)barView.getContext()).showDataLoadProgressDialog();

        // The send button stays disabled until either callback enables it again, which prevents a
        // second send of the same text.
        barView.setSendBtnEnable(false);
        NEventsFactory.getInstance().postEventCmts(isFeelings, eventId, content, getUI().getReplySomeone(), new THDataCallback<CommentModel>() {
            @Override
            public void dataLoadSuccess(int totalNum, CommentModel returnObj) {
                if(getUI() != null)
                    getUI().clearReplySomeone();

                barView.clearContent();
                barView.setSendBtnEnable(true);

                if(getUI() != null) {
                    // Posted as a sticky event so a subscriber that registers later still receives
                    // the id of the new comment to scroll to.
                    EventBus.getDefault().postSticky(new BabybookCmtAutoScrollEvent(returnObj.id));
                    // Reloads likes and comments so the new comment appears with fresh counts.
                    asyncLoadLikeAndCmtData(eventId);
                }
                ((ActivityTimeHutInterface)barView.getContext()).hideProgressDialog();
                EventBus.getDefault().post(new AlbumEventsChangeEvent(eventId));
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError serverError) {
                ((ActivityTimeHutInterface)barView.getContext()).hideProgressDialog();
                barView.setSendBtnEnable(true);
                THToast.show(R.string.apply_request_failed);
            }
        });
    }

    /*****************************************************************************************
     * UI Events*
     * ***************************************************************************************
     * @param event*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeMomentTakenAtGMTEvent event) {
        NEvents currentEvent = getUI().getEnterBean().getEvents(getUI().getVPIndex());

        // Both refresh events reload the page's event through asyncInitDataByEventId, which
        // handles UUID ids too.
        if(event != null)
            asyncInitDataByEventId(currentEvent.id, currentEvent.event_sort);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumSocialContentRefreshFromeServerEvent event) {
        NEvents currentEvent = getUI().getEnterBean().getEvents(getUI().getVPIndex());
        if(event != null)
            asyncInitDataByEventId(currentEvent.id, currentEvent.event_sort);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
        // Removes the tag from the current event and redraws, with no reload from the server or
        // database.
        getUI().getEnterBean().getCurrentEvent().removeTags(event.tagId);
        getUI().refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentDBEvent event) {
        if(TextUtils.isEmpty(event.momentId) || getUI() == null )
            return;

        boolean refresh = false;
        NEvents recentEvent = getUI().getEnterBean().getEvents(getUI().getVPIndex());
        List<NMoment> data = recentEvent.moments;
        if (data != null) {
            // Type 0 adds a moment, type 1 removes one and type 2 updates one in place; any other
            // value leaves the list as it is.
            switch (event.type) {
                case 0:
                    // An added moment is taken only when it belongs to the event on the current
                    // page.
                    if (event.moment != null && event.moment.event_id.equals(recentEvent.id)) {
                        data.add(event.moment);
                        refresh = true;
                    }
                    break;
                case 1:
                    Iterator<NMoment> iterator = data.iterator();
                    while (iterator.hasNext()) {
                        NMoment m = iterator.next();
                        if (event.momentId.equals(m.id)) {
                            iterator.remove();
                            if (m.isVideo()) {
                                // Removing a moment lowers the matching media count, so a deleted
                                // video lowers videos_count by one.
                                recentEvent.videos_count--;
                            } else {
                                recentEvent.pictures_count--;
                            }
                            refresh = true;
                            break;
                        }
                    }
                    break;
                case 2:
                    if (event.moment != null) {
                        for (NMoment m : data) {
                            if (event.momentId.equals(m.id)) {
                                m.change(event.moment);
                                refresh = true;
                                break;
                            }
                        }
                    }
                    break;
            }
        }
        if (refresh){//只要有其中一个moment刷新，就应该把其他的也刷新
            getUI().refreshData();
        }
    }

    private void asyncPreLoadPhotos(List<NMoment> events) {
        // Preloading is skipped for fewer than 10 moments or on devices rated low performance.
        if(events == null || events.size() < 10 || DeviceUtils.isLowPerformanceDevice())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any error during preloading ends the thread without being reported.
                try{
                    for(NMoment moment : events) {
                        // One small thumbnail is preloaded every 500 ms, so 40 moments take about
                        // 20 seconds; the loop stops at the first moment with no id, such as a
                        // placeholder, or once the view leaves the timeline-all page.
                        if(getUI() != null && (getUI()).getEnterBean() != null && getUI().getVPIndex() == getUI().getEnterBean().timelineAllDataIndex
                            && moment.id != null) {
                            ImageLoaderHelper.getInstance().preLoad(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL));
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else
                            break;
                    }
                }catch (Throwable e) {
                }
            }
        }).start();
    }

    @Override
    public void destory() {
        // Must be called when the view is torn down; the presenter receives no bus events
        // afterwards.
        EventBus.getDefault().unregister(this);
    }

    private boolean isDescSortType(String sortType){
        // Returns true only for exactly "desc"; null, empty and other values give ascending order.
        if(!TextUtils.isEmpty(sortType))
            return "desc".equals(sortType);
        return "desc".equals(sortType);
    }
}
