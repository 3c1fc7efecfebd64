package com.seltanex.timehut.models.event;

import java.util.Date;

/**
 * The date picked in a letter or diary header.
 */
public class FutureLetterWriteShowDateEvent {
    public Date currentDate;

    public FutureLetterWriteShowDateEvent(Date currentDate) {
        this.currentDate = currentDate;
    }
}
