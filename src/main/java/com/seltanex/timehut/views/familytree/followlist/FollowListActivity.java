/*
 * Screen titled with the followers string that shows a FollowListFragment in
 * follow_list_container. launchActivity starts it with no extras, and none are read.
 */
package com.seltanex.timehut.views.familytree.followlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;

/**
 * The user's followers (babybook://user_follows), in a FollowListFragment.
 */
public class FollowListActivity extends BaseActivityV2 {
    /**
     * Reads no intent data, so the screen does not depend on how it was launched.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_follow_list;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.family_manage_followers);
    }

    @Override
    protected void loadDataOnCreate() {
        // replace puts a new FollowListFragment in place of whatever the container holds each time
        // this runs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.follow_list_container, new FollowListFragment())
                .commit();
    }

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, FollowListActivity.class));
    }
}
