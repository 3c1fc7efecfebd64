package com.seltanex.timehut.views.VideoSpace.models;

/**
 * The payment parameters the server returns for an order.
 */
public class PayConfig {
}
