package com.seltanex.timehut.InAppBill.helper;

import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;

/**
 * Helpers around a purchase of VIP.
 */
public class PurchaseTool {

    /**
     * The name of the member (or baby) the purchase is for; "" when unknown.
     */
    public static String getDisplayNameFromPurchase(VideoPriceModel purchase) {
        IMember member = MemberProvider.getInstance().getMemberByBabyId(purchase.babyId);
        if (member != null)
            return member.getMDisplayName();
        Baby baby = BabyProvider.getInstance().getBabyById(purchase.babyId);
        return baby != null ? baby.getDisplayName() : "";
    }
}
