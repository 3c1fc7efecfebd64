package com.seltanex.timehut.views.home.MainHome.event;

import java.util.List;

/**
 * Posted when the upload queue has finished; uploadToBabiesId are the babies that got new moments.
 */
public class UploadTaskFinishEvent {
    public List<Long> uploadToBabiesId;

    public UploadTaskFinishEvent(List<Long> uploadToBabiesId) {
        this.uploadToBabiesId = uploadToBabiesId;
    }
}
