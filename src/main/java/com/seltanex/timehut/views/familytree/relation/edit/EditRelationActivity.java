package com.seltanex.timehut.views.familytree.relation.edit;

import com.seltanex.timehut.views.familytree.relation.invite.event.RelationSelectedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Named only by the app's event index (SimpleBusIndex); no part of the app opens this screen
 * (relations are edited with NewSelectRelationDialog), so it holds just the handler the index
 * lists.
 */
public class EditRelationActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RelationSelectedEvent event) {
    }
}
