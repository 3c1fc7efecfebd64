package com.seltanex.timehut.views.upload.LocalGallery.event;

import java.util.List;

/**
 * The selection of the local gallery changed outside the grid (in the full-screen preview);
 * fullScreenNewlySelectList holds the grid positions whose selection changed, or null.
 */
public class SimplePhotoLocalGridSelectEvent {
    public List<Integer> fullScreenNewlySelectList;

    public SimplePhotoLocalGridSelectEvent() {
    }

    public SimplePhotoLocalGridSelectEvent(List<Integer> newlySelectList) {
        fullScreenNewlySelectList = newlySelectList;
    }
}
