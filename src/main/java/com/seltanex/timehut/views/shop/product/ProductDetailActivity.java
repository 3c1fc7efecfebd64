/*
 * Builds a product page address from the intent extras after the base class reads the intent.
 */
package com.seltanex.timehut.views.shop.product;

import android.net.Uri;
import android.os.Bundle;

import com.seltanex.timehut.views.common.web.WebBaseActivity;
import com.seltanex.timehut.views.shop.ShopWebHelper;

/**
 * One product of the shop ("product_id"), made for a baby ("baby_id") when one is given.
 */
public class ProductDetailActivity extends WebBaseActivity {
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        // Without a "product_id" extra the path is "/products/0".
        Uri.Builder url = Uri.parse(ShopWebHelper.getShopUrl("/products/" + getIntent().getLongExtra("product_id", 0))).buildUpon();
        // hasExtra is checked so that baby_id is added only when it was given; baby 7 adds
        // "?baby_id=7".
        if (getIntent().hasExtra("baby_id"))
            url.appendQueryParameter("baby_id", String.valueOf(getIntent().getLongExtra("baby_id", 0)));
        // "from" is added only when it is not null; Uri.Builder encodes its value.
        if (getIntent().getStringExtra("from") != null)
            url.appendQueryParameter("from", getIntent().getStringExtra("from"));
        mUrl = url.build().toString();
    }
}
