package com.seltanex.timehut.views.familytree.views.helper;

import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * Remembers, per user, whether the guide to setting a relation was shown: once for a family
 * member's relation, once for a relative's permission.
 */
public class RelationSetGuideHelper {
    private static final String KEY_FAMILY = "RELATION_SET_GUIDE_SHOWED";
    private static final String KEY_RELATIVE = "RELATION_SET_GUIDE_SHOWED2";

    public static boolean needShow() {
        return !SharedPreferenceProvider.getInstance().getUserSPBoolean(KEY_FAMILY, false);
    }

    public static void setHasShowed() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(KEY_FAMILY, true);
    }

    public static boolean needShow2() {
        return !SharedPreferenceProvider.getInstance().getUserSPBoolean(KEY_RELATIVE, false);
    }

    public static void setHasShowed2() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(KEY_RELATIVE, true);
    }
}
