package com.seltanex.timehut.models.event;

/**
 * Sticky: the signed-in account must bind a social account.
 */
public class NeedBindWechatEvent {
}
