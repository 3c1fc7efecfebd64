/*
 * Pairs a timeline payload of any type with an integer contentType that says which kind of row it
 * is, chosen from the TYPE_ constants below; subclasses read the payload directly through the
 * protected data field.
 */
package com.seltanex.timehut.views.familytree.memberlist.beans;

public class MemberTimelineBaseModel<T> {

    protected T data;

    public static final int TYPE_NULL = 888;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DIARY = 2;
    public static final int TYPE_ALBUM = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_HINT = 5;
    public static final int TYPE_TIPS = 6;
    public static final int TYPE_RECOMMEND_PHOTOS = 7;
    public static final int TYPE_MULTI_BAR = 8;
    public static final int TYPE_TOP_BAR = 9;
    public static final int TYPE_FOOTER = 999;

    /**
     * Starts at 0, which matches no TYPE_ constant, until setContentType is called.
     */
    private int contentType;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
