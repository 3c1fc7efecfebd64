package com.seltanex.timehut.views.pig2019.chat.share.bean;

/**
 * The server's answer to creating a share (POST shares): the link others open it with.
 */
public class ShareInfoBean {
    public String id;
    public String url;
    public String title;
    public String description;
}
