package com.seltanex.timehut.views.familytree.events;

/**
 * The order of the chat's members changed.
 */
public class ChatMemberResortEvent {
}
