package com.seltanex.timehut.views.VideoSpace.models;

import com.seltanex.timehut.repository.server.model.VipStateBean;

/**
 * The babies the user's VIP can be shared with (vips/manage): those already bound, the others,
 * and how many more may be bound.
 */
public class VIPSelectBabyServerBean extends VipStateBean {
}
