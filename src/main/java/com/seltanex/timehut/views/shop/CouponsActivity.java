/*
 * Shows the shop's coupons page by setting mUrl to the shop path "/coupons" after the base class
 * reads the intent.
 */
package com.seltanex.timehut.views.shop;

import android.os.Bundle;

import com.seltanex.timehut.views.common.web.WebBaseActivity;

/**
 * The user's shop coupons.
 */
public class CouponsActivity extends WebBaseActivity {
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        mUrl = ShopWebHelper.getShopUrl("/coupons");
    }
}
