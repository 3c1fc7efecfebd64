package com.seltanex.timehut.views.familytree.circle.event;

/**
 * The family tree's nodes should be drawn again.
 */
public class NodeRefreshEvent {
}
