package com.seltanex.timehut.moment;

import android.text.TextUtils;

import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.NMomentUploaded;
import com.seltanex.timehut.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.uploader.THUploadService;

import java.util.List;

/**
 * Hands new moments to the uploader: a moment is filed under an album of its day (a new local
 * one if the day has none), stored waiting for upload, and its local file is marked as sent so
 * the gallery shows it as uploaded; the upload service picks it up from the store.
 */
public class MomentPostOffice {

    /**
     * Stores one moment with the given helpers, which stay open. The caller starts the upload
     * service once it has inserted all its moments.
     */
    public static boolean insertSimpleMoment(OfflineDataCacheHelperOrm cacheHelper, NMomentUploadedHelperOrm uploadedHelper, NMoment moment) {
        if (TextUtils.isEmpty(moment.event_id) && (moment.isPicture() || moment.isVideo())) {
            List<NEvents> sameDay = NEventsFactory.getInstance().getEventByMD(moment.months, moment.days, moment.baby_id);
            if (sameDay != null) {
                for (NEvents event : sameDay) {
                    if (event.isAlbum()) {
                        moment.event_id = event.id;
                        break;
                    }
                }
            }
        }
        NEventsFactory.getInstance().createEvent(moment);
        boolean stored = NMomentFactory.getInstance().addOrUpdateData(cacheHelper, moment);
        if (stored && moment.local_res_path != null) {
            try {
                uploadedHelper.getNMomentUploadedDao().createOrUpdate(new NMomentUploaded(moment));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stored;
    }

    /** Stores the moment and starts the upload. */
    public static void deliverForMe(NMoment moment) {
        OfflineDataCacheHelperOrm cacheHelper = OfflineDataCacheHelperOrm.getHelper();
        NMomentUploadedHelperOrm uploadedHelper = NMomentUploadedHelperOrm.getHelper();
        boolean stored;
        try {
            stored = insertSimpleMoment(cacheHelper, uploadedHelper, moment);
        } finally {
            cacheHelper.close();
            uploadedHelper.close();
        }
        if (stored)
            THUploadService.start();
    }
}
