/*
 * Bridges home-screen events posted on EventBus to the member-based timeline. Switching or editing
 * a baby sets the current baby and posts that member's TimelineMemberChangeEvent. Several events
 * are reposted as TimelineReloadDataFromDBEvent or RefreshAlbumNavEvent, and others open a screen
 * or a dialog on the host activity. The constructor registers with the default bus, so destroy
 * must be called when the host goes away, or the bus keeps delivering events to this handler.
 */
package com.seltanex.timehut.views.home.MainHome.presenter;

import android.app.Activity;

import com.seltanex.timehut.models.event.BabyDeleteEvent;
import com.seltanex.timehut.models.event.BabyEditEvent;
import com.seltanex.timehut.models.event.BabySwitchEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.timehut.views.home.MainHome.event.HomeListDiaryGuideFocusGetEvent;
import com.seltanex.timehut.views.home.MainHome.event.RebuildNavBarData;
import com.seltanex.timehut.views.home.MainHome.event.RemoveRecommendUploadEvent;
import com.seltanex.timehut.views.home.MainHome.event.ShowDeleteDialogEvent;
import com.seltanex.timehut.views.home.MainHome.event.ToBabySearchActivity;
import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.timehut.views.home.event.HomepageRefreshBabyListEvent;
import com.seltanex.timehut.views.home.list.beans.eventbus.UploadBirthdayPhotosEvent;
import com.seltanex.timehut.views.pig2019.events.RefreshAlbumNavEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineMemberChangeEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.timehut.views.search.SearchActivity;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.widgets.DialogRenewVIP;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Turns the events of the baby-based home screen into what the member timeline does: a switched
 * or edited baby shows that member's timeline, uploads and purchases reload it. Registers itself
 * on EventBus until destroy.
 */
public class NewMainHomeEventHandler {
    /**
     * Used to launch activities and the renew dialog, and held for as long as the handler lives.
     */
    private final Activity host;

    public NewMainHomeEventHandler(Activity host) {
        this.host = host;
        EventBus.getDefault().register(this);
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the current baby first, then maps it to its member id. When the baby has no member id,
     * only the current baby changes and no timeline switch is posted.
     */
    private void showBaby(long babyId) {
        BabyProvider.getInstance().setCurrentBabyId(babyId);
        String memberId = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
        if (memberId != null)
            EventBus.getDefault().post(new TimelineMemberChangeEvent(memberId));
    }

    /**
     * Switching and editing both go through showBaby, so an edited baby is shown as if it had just
     * been chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BabySwitchEvent event) {
        showBaby(event.babyId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BabyEditEvent event) {
        showBaby(event.babyId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomepageRefreshBabyListEvent event) {
        // Asks the member provider for an immediate server refresh instead of reloading babies
        // here. The argument passed is this class's simple name.
        MemberProvider.getInstance().refreshFromServerImmediately(getClass().getSimpleName());
    }

    /** Off the main thread: the deleted baby's albums leave the device. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(BabyDeleteEvent event) {
        NEventsFactory.getInstance().deleteNEventsByBabyId(event.babyId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabySearchActivity event) {
        // Search opens on the current baby id read when the event arrives, since the event carries
        // no fields.
        SearchActivity.launchActivity(host, BabyProvider.getInstance().getCurrentBabyId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RebuildNavBarData event) {
        // The date-bar rebuild request is forwarded as the album navigation's own refresh event.
        EventBus.getDefault().post(new RefreshAlbumNavEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadBirthdayPhotosEvent event) {
        // The photo picker opens for the member mapped from the current baby, with the fixed
        // string birthday_tips as its second argument.
        SimplePhotoLocalGridActivity.launchActivity(host,
                MemberProvider.getInstance().getMemberIdByBabyId(BabyProvider.getInstance().getCurrentBabyId()), "birthday_tips");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        // The event's list of babies is not read, so any finished upload reloads the whole
        // timeline from the local store.
        EventBus.getDefault().post(new TimelineReloadDataFromDBEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowDeleteDialogEvent event) {
        // The dialog is built and shown on the host activity, which is why this handler runs on
        // the main thread.
        new DialogRenewVIP(host, event.babyID).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveRecommendUploadEvent event) {
        EventBus.getDefault().post(new TimelineReloadDataFromDBEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeListDiaryGuideFocusGetEvent event) {
        // The diary guide row took the focus: the timeline shows it from the local store.
        EventBus.getDefault().post(new TimelineReloadDataFromDBEvent());
    }

    /**
     * Purchases, like removed recommendations, only reload the timeline from the device store.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) {
        EventBus.getDefault().post(new TimelineReloadDataFromDBEvent());
    }
}
