package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.Baby;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP state of the user's family (vips/babies): whether a VIP is running, which babies it
 * covers (binded), which it could still cover and how many more may be bound.
 */
public class VipStateBean {
    public boolean current_vip;
    public String current_user_message;
    public String current_baby_message;
    public int rest_binded_count;
    public List<Baby> binded_babies;
    public List<Baby> unbinded_babies;

    public List<Baby> getBindedBabies() {
        return binded_babies != null ? binded_babies : new ArrayList<>();
    }

    public List<Baby> getUnbindedBabies() {
        return unbinded_babies != null ? unbinded_babies : new ArrayList<>();
    }

    /**
     * Bound babies first, then the others.
     */
    public List<Baby> getAllBabies() {
        List<Baby> all = new ArrayList<>(getBindedBabies());
        all.addAll(getUnbindedBabies());
        return all;
    }
}
