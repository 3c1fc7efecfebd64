/*
 * Builds an intent that carries ids. On create, it places a SimpleMapFragment made from that same
 * extra into the layout's container, under the photos-map title.
 */
package com.seltanex.timehut.views.pig2019.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;

/**
 * A map of moments on its own screen (SimpleMapFragment); "ids" names the moments a link pointed
 * at.
 */
public class THSimpleMapActivity extends BaseActivityV2 {

    /**
     * Only builds the intent; the caller starts it.
     */
    public static Intent getLaunchActivity(Context context, String ids) {
        Intent intent = new Intent(context, THSimpleMapActivity.class);
        intent.putExtra("ids", ids);
        return intent;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.photos_map);
    }

    @Override
    protected void loadDataOnCreate() {
        // Uses replace, not add, so the container ends up holding a single fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.feedback_container, SimpleMapFragment.newInstance(getIntent().getStringExtra("ids")))
                .commit();
    }

    @Override
    public int onCreateBase() {
        // The same layout as AccountSecurityActivity; the fragment goes into its
        // feedback_container.
        return R.layout.feedback_activity;
    }
}
