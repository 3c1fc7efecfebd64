package com.seltanex.timehut.views.familytree.contact;

import com.seltanex.timehut.views.familytree.register.event.HasInviteEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Named only by the app's event index (SimpleBusIndex); no part of the app opens this screen, so
 * it holds just the handler the index lists.
 */
public class FamilyContactActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HasInviteEvent event) {
    }
}
