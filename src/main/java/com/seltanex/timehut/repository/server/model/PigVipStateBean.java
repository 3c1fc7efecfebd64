package com.seltanex.timehut.repository.server.model;

/**
 * vips/babies as the family-tree version reads it.
 */
public class PigVipStateBean extends VipStateBean {
}
