/*
 * Height version of the detail screen. It gives the base class the default height tag id for the
 * account's region, plus an icon, and starts itself with the baby id in the intent extras.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance.height;

import android.content.Context;
import android.content.Intent;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightOrWeightDetailBaseActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * Height variant of the detail screen: supplies the height tag's id and icon to the base.
 */
public class HeightDetailActivity extends HeightOrWeightDetailBaseActivity {
    @Override
    public String getDefaultTagId() {
        return TagUtil.getHeightDefaultID(Global.isOverseaAccount());
    }

    @Override
    public int getDefaultTagIconRes() {
        return R.mipmap.ic_launcher;
    }

    public static Intent getLaunchIntent(Context context, long bid) {
        Intent intent = new Intent(context, HeightDetailActivity.class);
        intent.putExtra("baby_id", bid);
        return intent;
    }

    /**
     * A non-null tag is posted as a sticky EventBus event before the activity starts, so it is
     * still available once the screen is up. With null, only the baby id travels.
     */
    public static void launchActivity(Context context, long bid, TagEntity tagEntity) {
        if (tagEntity != null) {
            EventBus.getDefault().postSticky(tagEntity);
        }
        context.startActivity(getLaunchIntent(context, bid));
    }
}
