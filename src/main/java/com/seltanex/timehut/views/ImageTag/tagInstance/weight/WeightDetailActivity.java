/*
 * Opens the weight variant of the height-and-weight detail screen, supplying its default weight
 * tag id, chosen by whether the account is overseas, and its default icon.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance.weight;

import android.content.Context;
import android.content.Intent;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightOrWeightDetailBaseActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import org.greenrobot.eventbus.EventBus;

public class WeightDetailActivity extends HeightOrWeightDetailBaseActivity {
    @Override
    public String getDefaultTagId() {
        return TagUtil.getWeightDefaultID(Global.isOverseaAccount());
    }

    @Override
    public int getDefaultTagIconRes() {
        return R.mipmap.ic_launcher;
    }

    public static Intent getLaunchIntent(Context context, long bid) {
        Intent intent = new Intent(context, WeightDetailActivity.class);
        intent.putExtra("baby_id", bid);
        return intent;
    }

    public static void launchActivity(Context context, long bid, TagEntity tagEntity) {
        // A non-null tag entity is posted as a sticky EventBus event before the activity starts,
        // so the new screen can still receive it after registering. The baby id travels in the
        // intent under "baby_id".
        if (tagEntity != null) {
            EventBus.getDefault().postSticky(tagEntity);
        }
        context.startActivity(getLaunchIntent(context, bid));
    }
}
