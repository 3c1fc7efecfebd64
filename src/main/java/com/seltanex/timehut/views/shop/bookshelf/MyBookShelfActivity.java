package com.seltanex.timehut.views.shop.bookshelf;

import android.os.Bundle;

import com.seltanex.timehut.views.common.web.WebBaseActivity;
import com.seltanex.timehut.views.shop.manga.event.PayGoShopMainEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The books the user made in the shop (its page in "url"). Closes when a payment sends the user back to the shop.
 */
public class MyBookShelfActivity extends WebBaseActivity {
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        EventBus.getDefault().register(this);
    }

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
