/*
 * Hosts FeedbackFragment in its container. It passes on the category from the intent and asks the
 * fragment to close this activity once a feedback is sent.
 */
package com.seltanex.timehut.views.MyInfo.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;

/**
 * Writes a feedback (FeedbackFragment) on its own screen; "category" is the feedback category.
 */
public class FeedbackActivity extends BaseActivityV2 {
    /** Feedback left from the rating page after a low mark. */
    public static final int CATEGORY_RATE = 1;

    private String category;

    public static void launchActivity(Context context, int category) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // The category travels as text, so CATEGORY_RATE arrives as "1". A launch without this
        // extra, such as a plain Intent, leaves category null.
        intent.putExtra("category", String.valueOf(category));
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        category = getIntent().getStringExtra("category");
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.more_feedback);
    }

    @Override
    protected void loadDataOnCreate() {
        // replace rather than add, so the container holds a single feedback fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.feedback_container, FeedbackFragment.newInstance(category, true))
                .commit();
    }

    @Override
    public int onCreateBase() {
        return R.layout.feedback_activity;
    }
}
