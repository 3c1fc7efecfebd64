/*
 * Caches a TimeCapsuleAccidents model in a static field and mirrors it as JSON in per-user shared
 * preferences under one key. updateFromServer replaces the cache and persists it, ignoring null;
 * getModel loads from preferences lazily when the cache is empty. neverSend reads a separate
 * boolean flag and is true while that flag is unset or false.
 */
package com.seltanex.timehut.views.letter.consignee;

import com.google.gson.Gson;
import com.seltanex.timehut.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.timehut.thcommon.SharedPreferenceProvider;

public class InsuranceConfigHelper {
    private static final String TC_ACCIDENTS = "TC_ACCIDENTS";
    private static TimeCapsuleAccidents model;
    private static Gson gson = new Gson();

    public static void updateFromServer(TimeCapsuleAccidents accidents) {
        if (accidents != null) {
            model = accidents;
            saveToLocal();
        }
    }

    public static void initFromLocal() {
        try {
            String json = SharedPreferenceProvider.getInstance().getUserSPString(TC_ACCIDENTS, null);
            // With nothing stored the string is null and Gson returns null; a parse error is
            // caught, leaving the previous model in place.
            model = gson.fromJson(json, TimeCapsuleAccidents.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveToLocal() {
        SharedPreferenceProvider.getInstance().putUserSPString(TC_ACCIDENTS, gson.toJson(model));
    }

    public static TimeCapsuleAccidents getModel() {
        // While nothing is stored the cache stays null, so each call reads preferences again.
        if (model == null)
            initFromLocal();
        return model;
    }

    public static boolean neverSend() {
        return !SharedPreferenceProvider.getInstance().getUserSPBoolean("INSURANCE_LETTER_ONCE_SAVED", false);
    }
}
