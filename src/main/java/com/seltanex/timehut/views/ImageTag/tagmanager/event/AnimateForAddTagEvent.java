package com.seltanex.timehut.views.ImageTag.tagmanager.event;

/**
 * Moments were uploaded with count tags: the tag tab may show its animation.
 */
public class AnimateForAddTagEvent {
    public int count;

    public AnimateForAddTagEvent(int count) {
        this.count = count;
    }
}
