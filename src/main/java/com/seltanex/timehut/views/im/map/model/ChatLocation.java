package com.seltanex.timehut.views.im.map.model;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.model.CustomLocation;

/**
 * A location a member sent in the chat, as drawn on the chat map.
 */
public class ChatLocation {
    public IMember member;
    public CustomLocation cl;
    /** Where to draw it instead of cl, when it would cover another marker; null to draw at cl. */
    public THLatLng offset;
    /** When it was sent, in milliseconds. */
    public long time;
}
