package com.seltanex.timehut.views.babybook.event;

/**
 * A tap on the photo viewer. A null isForceShow toggles its bars.
 */
public class BigPhotoClickEvent {
    public Boolean isForceShow;
}
