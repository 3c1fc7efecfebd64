package com.seltanex.timehut.views.shop.photocard.event;

/**
 * The photo card preview is to close.
 */
public class FinishPhotoCardPreviewActivityEvent {
}
