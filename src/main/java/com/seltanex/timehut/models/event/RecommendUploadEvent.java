package com.seltanex.timehut.models.event;

import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.repository.server.model.Photo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a scan of local photos worth uploading, with the callback of the screen that asked
 * for it (held weakly so the scan does not keep that screen alive).
 */
public class RecommendUploadEvent {
    public WeakReference<DataCallback<RecommendUploadEvent>> callback;
    private List<Photo> data = new ArrayList<>();

    public RecommendUploadEvent(DataCallback<RecommendUploadEvent> callback) {
        this.callback = new WeakReference<>(callback);
    }

    public void setData(List<Photo> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    public List<Photo> getData() {
        return data;
    }

    public void clear() {
        data.clear();
    }
}
