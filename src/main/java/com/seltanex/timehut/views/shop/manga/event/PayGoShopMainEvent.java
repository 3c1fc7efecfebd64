package com.seltanex.timehut.views.shop.manga.event;

/**
 * A payment is done and the user goes back to the shop's front page.
 */
public class PayGoShopMainEvent {
}
