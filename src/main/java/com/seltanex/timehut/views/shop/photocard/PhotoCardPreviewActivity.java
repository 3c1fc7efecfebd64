/*
 * Closes the preview when a FinishPhotoCardPreviewActivityEvent arrives. The activity registers
 * with EventBus while it reads the intent, handles the event on the main thread, and unregisters
 * in onDestroy.
 */
package com.seltanex.timehut.views.shop.photocard;

import android.os.Bundle;

import com.seltanex.timehut.views.common.web.WebBaseActivity;
import com.seltanex.timehut.views.shop.photocard.event.FinishPhotoCardPreviewActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A photo card made in the shop, before it is ordered (its page in "url").
 */
public class PhotoCardPreviewActivity extends WebBaseActivity {
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        // Paired with the unregister in onDestroy; both happen once per activity instance.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoCardPreviewActivityEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
