package com.seltanex.timehut.views.im.model;

/**
 * The side a chat message is shown on: LEFT for what others sent, RIGHT for the user's own.
 */
public enum MsgGravity {
    LEFT,
    RIGHT
}
