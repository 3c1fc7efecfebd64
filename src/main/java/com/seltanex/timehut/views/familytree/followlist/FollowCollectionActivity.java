package com.seltanex.timehut.views.familytree.followlist;

import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.followlist.event.NewFollowEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Named only by the app's event index (SimpleBusIndex); no part of the app opens this screen, so
 * it holds just the handlers the index lists.
 */
public class FollowCollectionActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewFollowEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
    }
}
