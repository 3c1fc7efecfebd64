package com.seltanex.timehut.views.album.big.beans;

import android.os.Bundle;

import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;

import java.util.Date;
import java.util.List;

/**
 * What the photo viewer shows: the moments of one album, the one to start at, and the albums of
 * the timeline around it (for moving on to the next or previous day). Handed over as a sticky
 * event.
 */
public class NAlbumBigPhotoEnterBean {
    public List<NMoment> moments;
    public int indexInMoments;
    public String eventId;
    /** The albums of the timeline, newest first, and the index of the shown one among them. */
    public List<NEvents> timelineAllEvents;
    public int indexInAllEvents;

    public boolean showTagBtn;
    public boolean showSocialBar;
    public boolean showOptionMenu;
    public boolean canEditCaption;
    /** The transition options the viewer was started with; null without an enter animation. */
    public Bundle bundle;

    /** The id of the moment on screen. */
    private String currentMomentId;

    public NAlbumBigPhotoEnterBean(int indexInMoments, List<NMoment> moments) {
        this.indexInMoments = indexInMoments;
        this.moments = moments;
        NMoment moment = getMomentByIndex(indexInMoments);
        if (moment != null) {
            eventId = moment.event_id;
            currentMomentId = moment.id;
        }
    }

    public NAlbumBigPhotoEnterBean setAllTimelineData(int indexInAllEvents, List<NEvents> timelineAllEvents) {
        this.indexInAllEvents = indexInAllEvents;
        this.timelineAllEvents = timelineAllEvents;
        NEvents event = getEventByIndex(indexInAllEvents);
        if (event != null) {
            eventId = event.id;
        }
        return this;
    }

    public NAlbumBigPhotoEnterBean setShowTagBtn(boolean showTagBtn) {
        this.showTagBtn = showTagBtn;
        return this;
    }

    public NAlbumBigPhotoEnterBean setShowSocialBar(boolean showSocialBar) {
        this.showSocialBar = showSocialBar;
        return this;
    }

    public NAlbumBigPhotoEnterBean setShowOptionMenu(boolean showOptionMenu) {
        this.showOptionMenu = showOptionMenu;
        return this;
    }

    public NAlbumBigPhotoEnterBean setDescCanEdit(boolean canEditCaption) {
        this.canEditCaption = canEditCaption;
        return this;
    }

    public NAlbumBigPhotoEnterBean setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public void setCurrentMomentId(String momentId) {
        currentMomentId = momentId;
    }

    /** Null outside the list. */
    public NMoment getMomentByIndex(int index) {
        if (moments == null || index < 0 || index >= moments.size())
            return null;
        return moments.get(index);
    }

    public NEvents getEventByIndex(int index) {
        if (timelineAllEvents == null || index < 0 || index >= timelineAllEvents.size())
            return null;
        return timelineAllEvents.get(index);
    }

    /** The date of the newer album the viewer moves to from its first photo, or null. */
    public String getNextDayEventDate() {
        return getEventDate(indexInAllEvents - 1);
    }

    /** The date of the older album the viewer moves to from its last photo, or null. */
    public String getPreviousDayEventDate() {
        return getEventDate(indexInAllEvents + 1);
    }

    private String getEventDate(int index) {
        NEvents event = getEventByIndex(index);
        return event != null ? DateHelper.prettifyDate(new Date(event.taken_at_gmt)) : null;
    }
}
