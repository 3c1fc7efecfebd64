package com.seltanex.timehut.moment;

import android.text.TextUtils;

import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.event.EventDBEvent;
import com.seltanex.timehut.models.event.MomentDBEvent;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.ServerServiceFactory;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.NEventsShareUrl;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.service.NEventsService;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;

/**
 * Events (the albums and diaries of a timeline): the local store through NEventDaoOfflineDBA and
 * the server through NEventsService. For each baby the updated_at of the newest event fetched is
 * kept, so the next sync asks only for what changed since. Methods that return a result from the
 * server block; call them off the main thread.
 */
public class NEventsFactory {
    private static final String SP_SINCE = "EVENTS_LAST_UPDATE_SINCE_";

    private final NEventDaoOfflineDBA eventDBM;
    private static NEventsFactory instance;

    private NEventsFactory() {
        eventDBM = new NEventDaoOfflineDBA();
        EventBus.getDefault().register(this);
    }

    public static synchronized NEventsFactory getInstance() {
        if (instance == null)
            instance = new NEventsFactory();
        return instance;
    }

    private static NEventsService service() {
        return ServerServiceFactory.getNEventService();
    }

    private static String join(Collection<String> ids) {
        return ids != null ? TextUtils.join(",", ids) : null;
    }

    /** The body of a successful reply, init()ed; null otherwise. */
    private static NEvents body(Response<NEvents> response) {
        NEvents event = response.isSuccessful() ? response.body() : null;
        if (event != null)
            event.init();
        return event;
    }

    // ---- local store ----

    public boolean addOrUpdateDataToDB(NEvents event) {
        return eventDBM.addOrUpdateEvent(null, event, true);
    }

    public boolean addOrUpdateDataToDBNoNotify(NEvents event) {
        return eventDBM.addOrUpdateEvent(null, event, false);
    }

    /** Removes the event and its moments from the local store. */
    public boolean deleteNEventsInDBById(String eventId) {
        return eventDBM.deleteEventById(null, eventId, true);
    }

    public boolean deleteNEventsByBabyId(long babyId) {
        removeEventsLastUpdateSinceByBabyId(babyId);
        return eventDBM.deleteAllEventsByBabyId(babyId);
    }

    public boolean deleteAllData() {
        return eventDBM.deleteAllData();
    }

    public NEvents getEventById(String eventId) {
        return eventDBM.getEventsById(null, eventId);
    }

    public List<NEvents> getEventByMD(int month, int day, long babyId) {
        return eventDBM.getEventByMD(null, month, day, babyId);
    }

    public int getEventsIncludeMomentCount(String eventId) {
        return eventDBM.getEventsIncludeMomentCount(eventId);
    }

    /** The baby's albums and diaries held on the device, newest first; null on a store error. */
    public List<NEvents> getAllEventsByBabyId(long babyId) {
        return eventDBM.getAllEventsByBabyId(babyId);
    }

    /** The newest limitCount of them. */
    public List<NEvents> getTopEventsByBabyId(long babyId, int limitCount) {
        return eventDBM.getTopEventsByBabyId(babyId, limitCount);
    }

    /** -1 means any baby. */
    public long getLatestEventTakenAtGMT(long babyId) {
        return eventDBM.getLatestEventTakenAtGMT(babyId);
    }

    public boolean updateEventCmtCount(String eventId, int commentsCount) {
        return eventDBM.updateEventCmtsCount(eventId, commentsCount);
    }

    /** An empty id returns the event to its default cover. */
    public boolean updateEventCover(String eventId, String layoutDetailId) {
        return eventDBM.updateEventCover(eventId, layoutDetailId);
    }

    public boolean convertUUIDToServerId(String uuid, String serverId) {
        return eventDBM.convertUUIDToServerId(uuid, serverId);
    }

    public void asyncUpdateLikeState(String eventId, int likesCount, boolean isLike, boolean notify) {
        ThreadHelper.runOnMinorThread(() -> eventDBM.updateEventLikesCount(eventId, likesCount, isLike, notify));
    }

    /**
     * Files the moment under its event in the local store: a moment without an event gets a new
     * local one; an existing event counts the moment in.
     */
    public boolean createEvent(NMoment moment) {
        if (moment == null)
            return false;
        if (TextUtils.isEmpty(moment.event_id))
            moment.event_id = UUID.randomUUID().toString();

        NEvents event = getEventById(moment.event_id);
        if (event == null) {
            event = new NEvents();
            event.id = moment.event_id;
            event.layout = moment.type;
            event.relations = moment.relation;
            event.caption = moment.content;
            event.created_at = new Date();
        }
        event.baby_id = moment.baby_id;
        event.taken_at_gmt = moment.taken_at_gmt;
        event.months = moment.months;
        event.days = moment.days;
        event.isLocal = StringHelper.isUUID(event.id);
        event.active = true;
        event.updated_at = new Date();

        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(event.layoutDetailIds)) {
            for (String id : event.layoutDetailIds.split(","))
                ids.add(id);
        }
        if (!ids.contains(moment.id)) {
            ids.add(moment.id);
            if (moment.isVideo())
                event.videos_count++;
            else if (moment.isPicture())
                event.pictures_count++;
            else
                event.texts_count++;
        }
        event.layoutDetailIds = TextUtils.join(",", ids);
        if ((event.isSinglePicture() || event.isSingleVideo()) && event.pictures_count + event.videos_count > 1)
            event.setLayout("collection");
        return eventDBM.addOrUpdateEvent(null, event, true);
    }

    // ---- sync of a baby's events ----

    public void removeEventsLastUpdateSinceByBabyId(long babyId) {
        SharedPreferenceProvider.getInstance().removeUserSP(SP_SINCE + babyId);
    }

    /** Nothing was fetched yet for the timeline of this member. */
    public boolean isFirstLoadEvents(String memberId) {
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(memberId);
        return !SharedPreferenceProvider.getInstance().getUserSP().contains(SP_SINCE + babyId);
    }

    /**
     * Fetches the baby's events changed since the last sync, page by page, and stores them (an
     * inactive event is removed). callback, if any, gets the changed events.
     */
    public void doGetNextPageByRebuildNavBar(long babyId, DataCallback<List<NEvents>> callback) {
        String key = SP_SINCE + babyId;
        String since = SharedPreferenceProvider.getInstance().getUserSP().getString(key, null);
        List<NEvents> changed = new ArrayList<>();
        try {
            int page = 1;
            while (true) {
                Response<List<NEvents>> response = service().list(babyId, since, page).execute();
                if (!response.isSuccessful()) {
                    if (callback != null)
                        callback.dataLoadFail(response.code());
                    return;
                }
                List<NEvents> list = response.body();
                if (list == null || list.isEmpty())
                    break;
                for (NEvents event : list) {
                    event.init();
                    eventDBM.addOrUpdateEvent(null, event, true);
                    changed.add(event);
                }
                page++;
            }
        } catch (IOException e) {
            if (callback != null)
                callback.dataLoadFail(e);
            return;
        }

        double newest = 0;
        for (NEvents event : changed)
            newest = Math.max(newest, event.getEventsUpdateSince());
        if (newest > 0)
            since = String.valueOf((long) newest);
        SharedPreferenceProvider.getInstance().putUserSPString(key, since != null ? since : "0");
        if (callback != null)
            callback.dataLoadSuccess(changed);
    }

    // ---- one event from the server ----

    public NEvents getEventFromServer(String eventId) {
        return getEventFromServer(eventId, false);
    }

    /** isFeed reads the event as the family feed shows it. Null on any failure. */
    public NEvents getEventFromServer(String eventId, boolean isFeed) {
        try {
            return body(service().get(eventId, isFeed ? Boolean.TRUE : null).execute());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void getEventFromServer(String eventId, THDataCallback<NEvents> callback) {
        service().get(eventId, null).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public void getEventFromServerWithPage(String eventId, int page, int perPage, THDataCallback<NEvents> callback) {
        service().getWithPage(eventId, page, perPage).enqueue(new THRetrofitCallback<>(false, callback));
    }

    /** Changes the caption on the server, then in the local store. */
    public void updateEventCaption(String eventId, String caption, THDataCallback<NEvents> callback) {
        service().updateCaption(eventId, caption).enqueue(new THRetrofitCallback<>(new THDataCallback<NEvents>() {
            @Override
            public void dataLoadSuccess(int code, NEvents data) {
                ThreadHelper.runOnMinorThread(() -> eventDBM.updateEventCaption(eventId, caption));
                if (callback != null)
                    callback.dataLoadSuccess(code, data);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(code, error);
            }
        }));
    }

    public void getNEventsShareUrl(String eventId, Collection<String> momentIds, String platform, THDataCallback<NEventsShareUrl> callback) {
        service().getShareUrl(eventId, join(momentIds), platform).enqueue(new THRetrofitCallback<>(callback));
    }

    // ---- likes and comments ----

    /** replySomeone, when set, is the comment answered. */
    public void postEventCmts(boolean isFeelings, String eventId, String content, CommentModel replySomeone, THDataCallback<CommentModel> callback) {
        service().comment(eventId, content, replySomeone != null ? replySomeone.id : 0, isFeelings)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** isLike is the state wanted: true likes, false takes the like back. */
    public void postEventLikeOrDislike(String eventId, boolean isLike, int type, THDataCallback<LikesModel> callback) {
        if (isLike)
            service().like(eventId, type).enqueue(new THRetrofitCallback<>(false, callback));
        else
            service().unlike(eventId, type, "DELETE").enqueue(new THRetrofitCallback<>(false, callback));
    }

    // ---- batch edits of an event's moments (blocking) ----

    /**
     * Stars the moments on the server and locally; returns the event (from the store when held).
     * A failed request throws a RuntimeException.
     */
    public NEvents updateMultiStar(String eventId, Collection<String> momentIds, boolean star) {
        try {
            Response<ResponseBody> response = service().updateMoments(null, join(momentIds), null, null, null, star).execute();
            if (!response.isSuccessful())
                throw new IOException("star failed: " + response.code());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (String id : momentIds)
            NMomentFactory.getInstance().updateStarState(id, star);
        NEvents event = getEventById(eventId);
        if (event == null) {
            event = new NEvents();
            event.id = eventId;
        }
        return event;
    }

    public boolean deleteMultiMomentOnServer(String eventId, Collection<String> momentIds) {
        try {
            Response<ResponseBody> response = service().deleteMoments(join(momentIds), "DELETE").execute();
            if (!response.isSuccessful())
                return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The caller adjusts the event's counts itself, so the rows go without a MomentDBEvent.
        for (String id : momentIds)
            NMomentFactory.getInstance().deleteDataByIdNoNotify(id);
        if (getEventsIncludeMomentCount(eventId) <= momentIds.size() && StringHelper.isUUID(eventId))
            deleteNEventsInDBById(eventId);
        return true;
    }

    /**
     * visibleForIds is the comma list of members who may see the moments with a custom privacy.
     * With notify the event's change is posted.
     */
    public boolean updateMultiPrivate(long babyId, String eventId, Collection<String> momentIds, String privacy, String visibleForIds, boolean notify) {
        try {
            Response<ResponseBody> response = service().updateMoments(babyId, join(momentIds), null, privacy, visibleForIds, null).execute();
            if (!response.isSuccessful())
                return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        for (String id : momentIds)
            NMomentFactory.getInstance().updatePrivacyState(id, privacy);
        if (notify)
            EventBus.getDefault().post(new EventDBEvent(2, getEventById(eventId)));
        return true;
    }

    /**
     * Moves the moments to another time taken (seconds).
     */
    public boolean updateMultiDate(long babyId, String eventId, Collection<String> momentIds, int takenAtSeconds, boolean notify) {
        try {
            Response<ResponseBody> response = service().updateMoments(babyId, join(momentIds), (long) takenAtSeconds, null, null, null).execute();
            if (!response.isSuccessful())
                return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        moveMomentsLocally(momentIds, takenAtSeconds * 1000L);
        if (notify)
            EventBus.getDefault().post(new EventDBEvent(2, getEventById(eventId)));
        return true;
    }

    /**
     * The same for a comma list of ids, run when subscribed; fails with an IOException.
     */
    public Observable<ResponseBody> updateMultiDate(long babyId, String momentIds, long takenAtSeconds) {
        return Observable.fromCallable(() -> {
            Response<ResponseBody> response = service().updateMoments(babyId, momentIds, takenAtSeconds, null, null, null).execute();
            if (!response.isSuccessful())
                throw new IOException("date change failed: " + response.code());
            List<String> ids = new ArrayList<>();
            for (String id : momentIds.split(","))
                ids.add(id);
            moveMomentsLocally(ids, takenAtSeconds * 1000L);
            return response.body();
        });
    }

    private void moveMomentsLocally(Collection<String> momentIds, long takenAtMillis) {
        for (String id : momentIds) {
            NMoment moment = NMomentFactory.getInstance().getMomentById(id);
            if (moment != null) {
                moment.taken_at_gmt = takenAtMillis;
                moment.setDateToMoment();
                NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment);
            }
        }
    }

    // ---- keeping events in step with their moments ----

    /**
     * A stored moment gets an event when its event is not held; a local event whose last moment
     * was removed is removed too.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MomentDBEvent event) {
        NMoment moment = event.moment;
        if (moment == null || TextUtils.isEmpty(moment.event_id))
            return;
        if (event.type == 0 && getEventById(moment.event_id) == null) {
            createEvent(moment);
        } else if (event.type == 1 && StringHelper.isUUID(moment.event_id)
                && NMomentFactory.getInstance().getMomentCountByEventId(moment.event_id) == 0) {
            deleteNEventsInDBById(moment.event_id);
        }
    }

    /**
     * A removal that names only a baby means that baby's events changed on the server: the next
     * sync fetches them all again.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventDBEvent event) {
        if (event.type == 1 && event.event != null && event.event.id == null)
            removeEventsLastUpdateSinceByBabyId(event.event.baby_id);
    }
}
