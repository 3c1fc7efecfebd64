package com.seltanex.timehut.views.familytree.create.views;

import android.content.Context;

import com.seltanex.timehut.views.familytree.management.FindChildrenActivity;

/**
 * Linking to a child that already has an album is done by searching its ID, which is what
 * FindChildrenActivity offers; this entry opens it.
 */
public class SearchBabyActivity {
    public static void launchActivity(Context context) {
        FindChildrenActivity.launchActivity(context);
    }
}
