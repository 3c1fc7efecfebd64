package com.seltanex.timehut.views.familytree.memberlist.beans;

/**
 * One row of the timeline's date drawer. type 1 is "newest" (back to the top), type 2 a single
 * row (the time before birth), type 3 a year whose months are its children, type 4 a month.
 * month is an age in months for a member with a birthday, else yyyy * 100 + month.
 */
public class MemberTimelineNavBean {
    public static final int TYPE_NEWEST = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_YEAR = 3;
    public static final int TYPE_MONTH = 4;

    public int type;
    public boolean hasData;
    public String title;
    private final int month;

    public MemberTimelineNavBean(int type, String title, int month, boolean hasData) {
        this.type = type;
        this.title = title;
        this.month = month;
        this.hasData = hasData;
    }

    public int getMonth() {
        return month;
    }
}
