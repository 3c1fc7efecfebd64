package com.seltanex.timehut.repository.server.model;

import java.util.List;

/**
 * The VIP plans offered, grouped by tier; each tier carries its plans and its button text.
 */
public class VIPPackage {
    public Detail detail;

    public static class Detail {
        public Solution standard;
        public Solution luxurious;
        public Solution premium;
        public Solution vip_consumable;
        public Solution vip_subscription;
    }

    public static class Solution {
        public String button;
        public List<VideoPriceModel> plan;
    }
}
