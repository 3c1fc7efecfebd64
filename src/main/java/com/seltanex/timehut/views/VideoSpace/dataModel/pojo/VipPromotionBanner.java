package com.seltanex.timehut.views.VideoSpace.dataModel.pojo;

/**
 * One promotion block of the VIP page: its picture, where a tap goes, its text, and for the
 * refund block the payment it refunds.
 */
public class VipPromotionBanner {
    public String picture;
    public String url;
    public String title;
    public Long payment_id;
}
