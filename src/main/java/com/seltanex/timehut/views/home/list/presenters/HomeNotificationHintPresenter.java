package com.seltanex.timehut.views.home.list.presenters;

import com.seltanex.timehut.views.pig2019.events.THServerHintNotifyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the hint bars of the home screen that what they show (such as the upload progress) may
 * have changed.
 */
public class HomeNotificationHintPresenter {

    private static final class HolderClass {
        private static final HomeNotificationHintPresenter INSTANCE = new HomeNotificationHintPresenter();
    }

    public static HomeNotificationHintPresenter getInstance() {
        return HolderClass.INSTANCE;
    }

    public void refresh() {
        EventBus.getDefault().post(new THServerHintNotifyEvent());
    }
}
