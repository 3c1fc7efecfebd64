/*
 * Finds an album from the intent's ids on an IO thread, then on the main thread opens the diary
 * page or the album screen and finishes itself. Both a result and an error lead to open(), and
 * open() calls finish() in every branch. So the screen closes after the lookup even when nothing
 * is found, showing a toast in that case.
 */
package com.seltanex.timehut.views.notification;

import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.seltanex.timehut.views.diary.DiaryActivity;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.R;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Opens what a link or a notice names: the album ("event_id"), or the album of a moment ("id"),
 * as a diary page when it is a diary. "has_comment" and "keyboard_visible" open the comments.
 * The album is looked up on the device first, then on the server. Shows nothing itself.
 */
public class NMomentTransferActivity extends BaseActivityV2 {
    private String eventId;
    private String momentId;
    private boolean showKeyboard;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        eventId = getIntent().getStringExtra("event_id");
        momentId = getIntent().getStringExtra("id");
        // Either extra asks for the comment keyboard. The flag reaches only the album screen, not
        // the diary page.
        showKeyboard = getIntent().getBooleanExtra("keyboard_visible", false)
                || getIntent().getBooleanExtra("has_comment", false);
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
    }

    @Override
    protected void loadDataOnCreate() {
        // findEvent may fetch from the server, so it runs on Schedulers.io(). open() starts
        // activities, so the result is delivered on the main thread.
        addRxTask(Single.fromCallable(this::findEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NEvents>() {
                    @Override
                    public void onNext(NEvents event) {
                        open(event);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup is treated like a missing album, so the user sees the
                        // not-found toast instead of a blank screen that stays open.
                        super.onError(e);
                        open(null);
                    }
                }));
    }

    /**
     * event_id takes precedence. Otherwise the moment id is mapped to its album through the moment
     * stored on the device. If no such moment is stored, the moment id itself is tried as an album
     * id. For example, with id "m1" and no stored moment, album "m1" is looked up on the device
     * and then on the server.
     */
    private NEvents findEvent() {
        String id = eventId;
        if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(momentId)) {
            NMoment moment = NMomentFactory.getInstance().getMomentById(momentId);
            id = moment != null ? moment.event_id : momentId;
        }
        if (TextUtils.isEmpty(id))
            return null;
        NEvents event = NEventsFactory.getInstance().getEventById(id);
        // The server is asked only when the device has no copy of the album.
        return event != null ? event : NEventsFactory.getInstance().getEventFromServer(id);
    }

    private void open(NEvents event) {
        if (event == null) {
            THToast.show(R.string.moment_not_found);
        } else if ("rich_text".equals(event.layout) || "text".equals(event.layout)) {
            DiaryActivity.launchActivityByEventId(this, event.id, false);
        } else {
            AlbumSocialActivity.launchActivity(this, new AlbumSocialEnterBean(event.id).setShowKeyboard(showKeyboard));
        }
        finish();
    }

    @Override
    public int onCreateBase() {
        return 0;
    }
}
