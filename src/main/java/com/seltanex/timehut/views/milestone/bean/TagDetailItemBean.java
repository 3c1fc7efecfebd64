package com.seltanex.timehut.views.milestone.bean;

/**
 * One row of a tag's detail list. type tells the row kind: 0 header, 1 day title, 2 row of up to
 * three moments, 3 grid row, 4 one large moment, 6 empty certificate prompt.
 */
public class TagDetailItemBean {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DAY = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_GRID = 3;
    public static final int TYPE_SINGLE = 4;
    public static final int TYPE_EMPTY_CERTIFICATE = 6;

    public int type;
    public TagDetailEntity tagDetailEntity;
    public SpecialTagEntity specialTagEntity;

    public TagDetailItemBean(int type, TagDetailEntity tagDetailEntity) {
        this.type = type;
        this.tagDetailEntity = tagDetailEntity;
    }

    public TagDetailItemBean(int type, TagDetailEntity tagDetailEntity, SpecialTagEntity specialTagEntity) {
        this(type, tagDetailEntity);
        this.specialTagEntity = specialTagEntity;
    }
}
