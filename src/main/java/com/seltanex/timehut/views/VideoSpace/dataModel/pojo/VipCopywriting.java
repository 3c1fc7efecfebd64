package com.seltanex.timehut.views.VideoSpace.dataModel.pojo;

/**
 * Texts of the VIP page sent with its state.
 */
public class VipCopywriting {
}
