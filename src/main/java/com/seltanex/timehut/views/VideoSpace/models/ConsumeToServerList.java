package com.seltanex.timehut.views.VideoSpace.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play purchases handed to the server for verification (vips/google_pay/verify).
 */
public class ConsumeToServerList {
    public List<ConsumeToServer> list = new ArrayList<>();

    /**
     * The arguments come in the order BabyServerFactory.googlePayVerify passes them on from the
     * purchase helper: product id, the product ids upgraded from, order id and purchase token.
     */
    public void addItem(long baby_id, String signedData, List<String> sign, String product_id, String consumption_id) {
        ConsumeToServer item = new ConsumeToServer();
        item.baby_id = baby_id;
        item.product_id = signedData;
        item.upgrade_from_product_ids = sign;
        item.order_id = product_id;
        item.purchase_token = consumption_id;
        list.add(item);
    }

    public static class ConsumeToServer {
        public long baby_id;
        public String product_id;
        public List<String> upgrade_from_product_ids;
        public String order_id;
        public String purchase_token;
    }
}
