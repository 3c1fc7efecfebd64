package com.seltanex.timehut.repository.server.model;

/**
 * vips/babies as the oversea (non family-tree) version reads it.
 */
public class OverseaVipStateBean extends VipStateBean {
}
