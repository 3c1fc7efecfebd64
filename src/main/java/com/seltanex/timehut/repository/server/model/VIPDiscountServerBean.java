package com.seltanex.timehut.repository.server.model;

/**
 * The discount offered after a purchase (vips/discount); discount is null when there is none.
 */
public class VIPDiscountServerBean {
    public VIPDiscountBean discount;

    public static class VIPDiscountBean {
        public long baby_id;
        public String description;
        /** "cn" for the mainland server, where prices come from the server; else Google Play. */
        public String area;
        public String normal_price;
        public String discount_price;
        public String normal_product_id;
        public String discount_product_id;

        /**
         * True when the prices are Google Play's, looked up by the product ids.
         */
        public boolean isOversea() {
            return !"cn".equalsIgnoreCase(area);
        }
    }
}
