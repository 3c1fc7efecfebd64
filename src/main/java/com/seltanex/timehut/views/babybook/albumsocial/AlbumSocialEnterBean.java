/*
 * Holds what the album social screen is opened with: an entry event id, display flags set through
 * chainable setters, an optional Bundle, and a window of timeline events with the index of the
 * current one. The permission checks start from the current event, look up its member or baby
 * through the providers, and branch on Global.isFamilyTree(). The window is filled by the event
 * constructor or setTimelineAllData, updated by refreshEvent and dropped by recycle.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.timehut.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumSocialEnterBean {

    private String enterEventId;

    private boolean isNeedReloadFromServer = true;
    private boolean isShowOptionMenu = true;
    private boolean isShowSocialFunction = true;
    private boolean showKeyboard = false;
    private Bundle mBundle;
    private String fromWhere;

    private List<NEvents> timelineAllEvents;
    /**
     * Position within timelineAllEvents, not within the full timeline passed to
     * setTimelineAllData. It is public, so it can also be written directly.
     */
    public int timelineAllDataIndex;

    public AlbumSocialEnterBean(NEvents currentEvent) {
        enterEventId = currentEvent.id;
        timelineAllEvents = new ArrayList<>();
        timelineAllEvents.add(currentEvent);
    }

    /**
     * Leaves timelineAllEvents null, so getCurrentEvent returns null until a list is set.
     */
    public AlbumSocialEnterBean(String enterEventId) {
        this.enterEventId = enterEventId;
    }

    public boolean isNeedReloadFromServer() {
        return isNeedReloadFromServer;
    }

    public AlbumSocialEnterBean setNeedReloadFromServer(boolean isNeedReloadFromServer) {
        this.isNeedReloadFromServer = isNeedReloadFromServer;
        return this;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public AlbumSocialEnterBean setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }

    public boolean isShowOptionMenu() {
        return isShowOptionMenu;
    }

    public boolean isShowSocialFunction() {
        return isShowSocialFunction;
    }

    public Bundle getBundle() {
        // Returns null when there is no network and DeviceUtils.isUpAsO() is false; otherwise
        // returns the stored Bundle.
        if(!NetworkUtils.isNetAvailable() && !DeviceUtils.isUpAsO())
            return null;

        return mBundle;
    }

    public AlbumSocialEnterBean setBundle(Bundle bundle) {
        this.mBundle = bundle;
        return this;
    }

    public AlbumSocialEnterBean setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
        return this;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public String getEnterEventId() {
        return enterEventId;
    }

    public NEvents getCurrentEvent() {
        // Returns null when no list is held or when the index is at or past the end of the list.
        if(timelineAllEvents == null || timelineAllDataIndex >= timelineAllEvents.size())
            return null;
        return timelineAllEvents.get(timelineAllDataIndex);
    }

    public IMember getEventsMember() {
        NEvents event = getCurrentEvent();
        return event != null ? MemberProvider.getInstance().getMemberByBabyId(event.baby_id) : null;
    }
    public Baby getEventsBaby() {
        NEvents event = getCurrentEvent();
        // With no current event, this falls back to the provider's current baby.
        return event != null
                ? BabyProvider.getInstance().getBabyById(event.baby_id)
                : BabyProvider.getInstance().getCurrentBaby();
    }

    public boolean isAdmin() {
        // In family-tree mode a missing member means not admin. Otherwise admin rights come only
        // from the baby's "can_manage" permission string.
        if (Global.isFamilyTree()) {
            IMember member = getEventsMember();
            return member != null
                    && (member.isMyself() || member.isAdmin());
        } else {
            Baby baby = getEventsBaby();
            return "can_manage".equals(baby.permission);
        }
    }

    public boolean isUploader() {
        NEvents event = getCurrentEvent();
        if(event == null) return false;

        // Looks at moments when it has entries and at layout_detail otherwise. It returns true
        // once any moment's user_id matches the current user.
        if(event.moments == null || event.moments.isEmpty()) {
            if(event.layout_detail != null) {
                for (NMoment moment : event.layout_detail) {
                    if (moment.user_id == UserProvider.getUserId()) {
                        return true;
                    }
                }
            }
        }else {
            for (NMoment moment : event.moments) {
                if (moment.user_id == UserProvider.getUserId()) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isOnlyCanView() {
        if (Global.isFamilyTree()) {
            IMember member = getEventsMember();
            // A missing member counts as view-only, the reverse of isAdmin, where a missing member
            // means not admin.
            return member == null
                    || member.isOnlyCanView();
        } else {
            Baby baby = getEventsBaby();
            return "can_view".equals(baby.permission);
        }
    }

    public boolean canEditCaption() {
        return isShowOptionMenu() && !isOnlyCanView();
    }

    public List<NEvents> getTimelineAllEvents() {
        return timelineAllEvents;
    }

    public AlbumSocialEnterBean setCurrentDataIndex(int index) {
        timelineAllDataIndex = index;
        return this;
    }

    public AlbumSocialEnterBean refreshEvent(int index, NEvents event) {
        if(timelineAllEvents == null) {
            timelineAllEvents = new ArrayList<>();
        }

        // Within range, the event replaces the existing one only if their ids match ignoring case,
        // and nothing changes otherwise. At or past the end, the event is appended at position
        // size, not at index: with size 3 and index 5 it lands at 3.
        if (index < timelineAllEvents.size()) {
            if (timelineAllEvents.get(index).id.equalsIgnoreCase(event.id)) {
                timelineAllEvents.set(index, event);
            }
        } else {
            timelineAllEvents.add(event);
        }

        return this;
    }

    public NEvents getEvents(int position) {
        // This only guards against a missing or empty list. An out-of-range position reaches
        // List.get, which throws IndexOutOfBoundsException.
        if(timelineAllEvents == null || timelineAllEvents.isEmpty())
            return null;

        return timelineAllEvents.get(position);
    }

    public AlbumSocialEnterBean setTimelineAllData(int targetIndex, List<NEvents> totalTimeline) {
        if (totalTimeline == null) {
            return this;
        }

        // Keeps up to 30 events before the target and up to 30 after it, with the end exclusive.
        // Target 10 in 100 gives start 0, end 40 and index 10. Target 50 gives start 20, end 80
        // and index 30.
        int startIndex = targetIndex - 30;
        if (startIndex < 0) {
            startIndex = 0;
        }
        int endIndex = targetIndex + 30;
        if (endIndex > totalTimeline.size()) {
            endIndex = totalTimeline.size();
        }

        timelineAllDataIndex = targetIndex - startIndex;
        // subList is a view of totalTimeline, so later set or add calls through refreshEvent write
        // into the caller's list.
        this.timelineAllEvents = totalTimeline.subList(startIndex, endIndex);

        return this;
    }

    public void recycle() {
        // After this, getCurrentEvent and getEvents return null, and refreshEvent starts a new
        // list.
        timelineAllEvents = null;
    }

    public boolean isInputDataError() {
        // Counts as an error only when the id is empty and there are also no events.
        return TextUtils.isEmpty(enterEventId) && (timelineAllEvents == null || timelineAllEvents.isEmpty());
    }
}
