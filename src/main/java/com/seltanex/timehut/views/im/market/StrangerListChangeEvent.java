package com.seltanex.timehut.views.im.market;

/**
 * An event of the chat with strangers, of which only the event bus index (SimpleBusIndex) names
 * this class; nothing posts it.
 */
public class StrangerListChangeEvent {
}
