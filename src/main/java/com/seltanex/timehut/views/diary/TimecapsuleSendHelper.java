package com.seltanex.timehut.views.diary;

import java.util.Date;

/**
 * Choosing when (and where) a time capsule is delivered.
 */
public class TimecapsuleSendHelper {

    public interface OnSetPostTimeListener {
        /** The delivery chosen: its type, the time and the place. */
        void onTimeDone(Integer eventTypeID, Date timeAt, String placePlace);
    }
}
