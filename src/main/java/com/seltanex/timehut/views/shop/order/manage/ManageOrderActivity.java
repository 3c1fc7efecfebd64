/*
 * Shows the shop orders page, set after the base class reads the intent. It closes when a
 * PayGoShopMainEvent arrives. It registers with EventBus during the intent step and unregisters in
 * onDestroy.
 */
package com.seltanex.timehut.views.shop.order.manage;

import android.os.Bundle;

import com.seltanex.timehut.views.common.web.WebBaseActivity;
import com.seltanex.timehut.views.shop.ShopWebHelper;
import com.seltanex.timehut.views.shop.manga.event.PayGoShopMainEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's shop orders. Closes when a payment sends the user back to the shop.
 */
public class ManageOrderActivity extends WebBaseActivity {
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        // This is assigned after the super call, so this address replaces any value the base class
        // left in mUrl.
        mUrl = ShopWebHelper.getShopUrl("/orders");
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread; finishing removes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayGoShopMainEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
