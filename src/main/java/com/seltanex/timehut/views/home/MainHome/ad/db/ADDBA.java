package com.seltanex.timehut.views.home.MainHome.ad.db;

import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * The advertisements kept on the device, per user, under a cache key.
 */
public class ADDBA {

    public void deleteAllData(String cacheKey) {
        SharedPreferenceProvider.getInstance().removeUserSP(cacheKey);
    }
}
