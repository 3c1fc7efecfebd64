package com.seltanex.timehut.moment;

import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;

import java.util.List;

/**
 * Local store of events. Methods taking a helper use the given one and leave it open; null
 * means the store opens and closes its own.
 */
interface IEventDBAPI {
    boolean addOrUpdateEvent(OfflineDataCacheHelperOrm orm, NEvents evt, boolean isNewEvent);

    boolean deleteEventById(OfflineDataCacheHelperOrm orm, String eventId, boolean isNewEvent);

    boolean deleteAllEventsByBabyId(long babyId);

    boolean deleteAllData();

    boolean updateEventCaption(String eventId, String caption);

    boolean updateEventCover(String eventId, String layoutDetailId);

    NEvents getEventsById(OfflineDataCacheHelperOrm orm, String eventId);

    NEvents getEventsAtOneDay(OfflineDataCacheHelperOrm orm, int month, int day, long baby_id);

    List<NEvents> getEventByMD(OfflineDataCacheHelperOrm orm, int month, int day, long baby_id);

    long getAllEventsCount(long babyId);

    long getLatestEventTakenAtGMT(Long babyId);

    List<Integer> getAllEventsMonths(long babyId);

    List<NEvents> getAllEventsByBabyId(long babyId);

    List<NEvents> getAllMediaEvents(long babyId);
}
