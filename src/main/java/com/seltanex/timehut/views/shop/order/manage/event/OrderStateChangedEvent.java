package com.seltanex.timehut.views.shop.order.manage.event;

/**
 * A shop order changed state (paid, cancelled, received).
 */
public class OrderStateChangedEvent {
}
