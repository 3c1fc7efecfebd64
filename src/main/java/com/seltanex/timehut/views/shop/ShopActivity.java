/*
 * Shows the shop's front page by setting mUrl to the shop path "/shop" after the base class reads
 * the intent.
 */
package com.seltanex.timehut.views.shop;

import android.os.Bundle;

import com.seltanex.timehut.views.common.web.WebBaseActivity;

/**
 * The shop's front page.
 */
public class ShopActivity extends WebBaseActivity {
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        mUrl = ShopWebHelper.getShopUrl("/shop");
    }
}
