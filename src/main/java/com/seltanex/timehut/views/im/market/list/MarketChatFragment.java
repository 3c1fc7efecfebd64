package com.seltanex.timehut.views.im.market.list;

import com.seltanex.timehut.views.im.market.StrangerListChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Named only by the app's event index (SimpleBusIndex); no part of the app shows the list of chats
 * with strangers, so it holds just the handler the index lists.
 */
public class MarketChatFragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StrangerListChangeEvent event) {
    }
}
