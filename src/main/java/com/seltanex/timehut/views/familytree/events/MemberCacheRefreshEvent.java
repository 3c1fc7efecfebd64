package com.seltanex.timehut.views.familytree.events;

/**
 * The cached members were reloaded.
 */
public class MemberCacheRefreshEvent {
}
