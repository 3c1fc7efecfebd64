package com.seltanex.timehut.views.album.albumBatch.entity;

import android.content.Context;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.album.albumBatch.BatchProcessMomentsActivity;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The moments BatchProcessMomentsActivity works on and what it offers for them: type 1 the whole
 * edit bar (privacy, date, remove tag, download), type 2 download only.
 */
public class EnterBean {
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_DOWNLOAD = 2;

    public int type;
    public List<NMoment> moments;
    /** Handed the moments the user chose to remove the tag from. */
    public DataCallback<ArrayList<NMoment>> deleteTagsCallback;

    public EnterBean initDeleteTags(List<NMoment> moments, DataCallback<ArrayList<NMoment>> callback) {
        this.type = TYPE_EDIT;
        this.moments = new ArrayList<>(moments);
        this.deleteTagsCallback = callback;
        return this;
    }

    /** Fetches the album's moments, then opens the screen to download some of them. */
    public void launchDownloadMoments(final Context context, String eventId) {
        type = TYPE_DOWNLOAD;
        NEventsFactory.getInstance().getEventFromServer(eventId, new THDataCallback<NEvents>() {
            @Override
            public void dataLoadSuccess(int code, NEvents event) {
                if (event == null || event.moments == null || event.moments.isEmpty()) {
                    THToast.show(R.string.prompt_deleted_content2);
                    return;
                }
                moments = event.moments;
                BatchProcessMomentsActivity.launchActivity(context, EnterBean.this);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                THToast.show(R.string.prompt_loading_failed);
            }
        });
    }
}
