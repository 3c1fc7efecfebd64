package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.views.milestone.bean.MilestoneTypeBean;

import java.util.List;

/**
 * The icons a tag can take, and where to upgrade for the VIP-only ones.
 */
public class TagIconsServerBean {
    public List<MilestoneTypeBean> icons;
    public String upgrade_url;
}
