package com.seltanex.timehut.views.MyInfo.AccountSecurity.event;

/**
 * A phone number was bound to the account.
 */
public class BindPhoneEvent {
}
