package com.seltanex.timehut.views.timecaps.bean;

/**
 * A kind of letter the user can start from: its mail type and title.
 */
public class TimecapEntity {
    public String mail_type;
    public String title;
}
