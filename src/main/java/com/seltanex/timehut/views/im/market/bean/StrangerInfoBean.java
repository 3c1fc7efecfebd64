package com.seltanex.timehut.views.im.market.bean;

/**
 * What the server tells about an IM account that is not a family member.
 */
public class StrangerInfoBean {
}
