package com.seltanex.timehut.views.im.helper;

import com.seltanex.timehut.views.im.chat.THIMClient;

/**
 * The conversations' unread counts as the home screen's badge reads them.
 */
public class ConversationCache {

    /** Unread messages over all conversations. */
    public static int getCountSum() {
        return THIMClient.getUnreadCountSum();
    }
}
