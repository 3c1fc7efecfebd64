package com.seltanex.timehut.views.MyInfo.event;

/**
 * The profile of the signed-in user was changed.
 */
public class UserInfoUpdatedEvent {
}
