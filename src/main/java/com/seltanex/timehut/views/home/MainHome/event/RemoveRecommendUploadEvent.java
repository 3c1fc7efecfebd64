package com.seltanex.timehut.views.home.MainHome.event;

/**
 * The recommended photos were uploaded: the recommendation card goes away.
 */
public class RemoveRecommendUploadEvent {
}
