/*
 * Builds the page address of one order from the "order_id" extra after the base class reads the
 * intent.
 */
package com.seltanex.timehut.views.shop.order.detail;

import android.os.Bundle;

import com.seltanex.timehut.views.common.web.WebBaseActivity;
import com.seltanex.timehut.views.shop.ShopWebHelper;

/**
 * One shop order ("order_id").
 */
public class OrderDetailsActivity extends WebBaseActivity {
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        // Without an "order_id" extra the path is "/orders/0".
        mUrl = ShopWebHelper.getShopUrl("/orders/" + getIntent().getLongExtra("order_id", 0));
    }
}
