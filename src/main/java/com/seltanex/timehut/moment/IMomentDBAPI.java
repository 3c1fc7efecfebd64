/*
 * Contract for the local moment store. It adds or updates single moments and changes one moment's
 * privacy or star flag. It removes moments one at a time, by event, by baby or all at once, and
 * answers yes-no questions about an event's moments. It also returns single moments, lists and
 * counts by baby, event or upload state. The interface is package-private, so it can be
 * implemented and used directly only inside the moment package.
 */
package com.seltanex.timehut.moment;

import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;

import java.util.List;

/**
 * Local store of moments. Methods taking a helper use the given one and leave it open; null
 * means the store opens and closes its own.
 */
interface IMomentDBAPI {
    boolean addOrUpdateMoment(OfflineDataCacheHelperOrm db, NMoment model, boolean triggerRX);

    boolean updatePrivacyState(String mid, String privacy);

    boolean updateStarState(String mid, boolean isStar);

    boolean deleteMomentById(OfflineDataCacheHelperOrm db, String id, boolean triggerRX);

    boolean deleteAllMomentByEventId(OfflineDataCacheHelperOrm db, String eventId);

    boolean deleteAllMomentByBabyId(long babyId);

    boolean deleteAllData();

    boolean hasSpecifiedPrivacyTypeMoment(String eventId, String privacyType);

    boolean hasUnUploadMoment(String eventId);

    NMoment getMomentById(OfflineDataCacheHelperOrm db, String id, String client_id, String privacy);

    NMoment getLaunchMoment();

    NMoment getLastPictureMomentByBabyId(long bid, long userId);

    List<NMoment> getUploadedMomentsWithinHours(int hour);

    String getPrimeUploaderByBabyId(long bid);

    List<NMoment> getAllUnUploadedMoments();

    List<NMoment> getAllUnUploadedMomentsByBabyId(long bid);

    List<NMoment> getAllMomentsByBabyId(long bid);

    /**
     * Takes Object varargs, so callers may pass one event id or several in one call.
     */
    long getMomentCountByEventId(Object... eventId);

    long getMomentCountByBabyId(long bid);

    List<NMoment> getMomentsByEventId(OfflineDataCacheHelperOrm db, String eventId, String privacy, Boolean isLocal, boolean orderASC);

    /**
     * Returns moments, not events, matched on event id, event uuid and privacy.
     */
    List<NMoment> getEventsCoverByEventId(OfflineDataCacheHelperOrm db, String eventId, String event_uuid, String privacy);
}
