package com.seltanex.timehut.views.diary.events;

import android.content.Intent;

/**
 * The diary upload screen closed with this result (as an activity result).
 */
public class DiaryUploadedEvent {
    public int result;
    public Intent intent;
}
