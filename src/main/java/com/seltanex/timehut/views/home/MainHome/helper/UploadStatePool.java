package com.seltanex.timehut.views.home.MainHome.helper;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;

import java.util.List;

/**
 * The upload state of an album on the timeline: how much of it is uploaded and whether an upload
 * failed. Read from the moments on the device; call off the main thread.
 */
public class UploadStatePool {

    public static class HomeUploadStateItem {
        public boolean isError;
        /** 0 to 100. */
        public int progress;
        public String stateInfo;
    }

    private static final class HolderClass {
        private static final UploadStatePool INSTANCE = new UploadStatePool();
    }

    public static UploadStatePool getInstance() {
        return HolderClass.INSTANCE;
    }

    /** The state of the album's upload, or null when all of it is uploaded. */
    public HomeUploadStateItem requestUploadState(String eventId) {
        List<NMoment> waiting = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(eventId);
        if (waiting == null || waiting.isEmpty())
            return null;
        long total = NMomentFactory.getInstance().getMomentCountByEventId(eventId);
        HomeUploadStateItem item = new HomeUploadStateItem();
        for (NMoment moment : waiting) {
            if (moment.isFailed())
                item.isError = true;
        }
        item.progress = total > 0 ? (int) ((total - waiting.size()) * 100 / total) : 0;
        item.stateInfo = item.isError
                ? Global.getString(R.string.upload_state_failed)
                : Global.getQuantityString(R.plurals.upload_state_waiting, waiting.size(), waiting.size());
        return item;
    }
}
