/*
 * Shows at most one hint, chosen by THHintManager. Before setProcessEvents is called, it shows the
 * timeline hint; afterwards, it shows the hint for the given types. refresh() binds the hint into
 * a timeline hint holder and hides the view when there is none. It also records a show statistic
 * whenever a different hint object appears. While attached, the view listens on EventBus for
 * server hint notices and refreshes on each one.
 */
package com.seltanex.timehut.views.notification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.repository.db.models.NotificationHintDTO;
import com.seltanex.timehut.views.pig2019.events.THServerHintNotifyEvent;
import com.seltanex.timehut.views.pig2019.timeline.adapters.Pig2019AlbumTimelineHintVH;
import com.seltanex.timehut.views.pig2019.widgets.THHintManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A hint bar outside the timeline list. It shows the hints screens added to THHintManager and
 * the server hints of the types set by setProcessEvents; without types, the upload progress.
 * Hidden while there is nothing to show.
 */
public class NotificationHintView extends FrameLayout {
    private final Pig2019AlbumTimelineHintVH mHintVH;
    private final View mTopDivider;
    private final View mBottomDivider;
    private int[] processEvents;
    private String fromWhere;
    /**
     * The hint bound last. It is compared by identity, so binding the same object again is not
     * counted as a new show.
     */
    private NotificationHintDTO mShown;

    public NotificationHintView(Context context) {
        this(context, null);
    }

    public NotificationHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.notification_hint_view, this, true);
        mHintVH = new Pig2019AlbumTimelineHintVH(v);
        mTopDivider = v.findViewById(R.id.notification_hint_top_divider);
        mBottomDivider = v.findViewById(R.id.notification_hint_bottom_divider);
        // Starts hidden until a refresh finds a hint.
        setVisibility(GONE);
    }

    /**
     * Calling this with no arguments gives an empty array, not null. refresh() then uses getHint
     * with no types instead of the timeline path.
     */
    public void setProcessEvents(int... types) {
        this.processEvents = types;
        refresh();
    }

    /**
     * Only used as a label in the show statistic. Set it before setProcessEvents or attaching,
     * since both refresh and may record a show.
     */
    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void showDivider(boolean top, boolean bottom) {
        mTopDivider.setVisibility(top ? VISIBLE : GONE);
        mBottomDivider.setVisibility(bottom ? VISIBLE : GONE);
    }

    public void setHeight(int height) {
        ViewHelper.resetLayoutParams(this).setHeight(height).requestLayout();
    }

    public void refresh() {
        NotificationHintDTO hint = processEvents == null
                ? THHintManager.getInstance().getTimelineHint(null)
                : THHintManager.getInstance().getHint(processEvents);
        mHintVH.bindData(hint);
        setVisibility(hint == null ? GONE : VISIBLE);
        // A hint counts as shown when it differs from the last one. If the bar was hidden in
        // between (mShown null), the same hint coming back counts again.
        if (hint != null && hint != mShown)
            THStatisticsUtils.recordEventOnlyToOurServer("notification_hint_show", fromWhere, hint.source);
        mShown = hint;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard avoids EventBus's error when an already registered subscriber is registered
        // again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Refreshing on attach picks up hint changes that happened while the view was detached.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding and updating a view that is off
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(THServerHintNotifyEvent event) {
        refresh();
    }
}
