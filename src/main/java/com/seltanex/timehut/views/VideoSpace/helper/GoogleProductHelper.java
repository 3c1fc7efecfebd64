package com.seltanex.timehut.views.VideoSpace.helper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.seltanex.timehut.base.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Looks up the prices Google Play shows for subscription products.
 */
public class GoogleProductHelper {
    private static final GoogleProductHelper INSTANCE = new GoogleProductHelper();

    public static GoogleProductHelper getInstance() {
        return INSTANCE;
    }

    private GoogleProductHelper() {
    }

    /**
     * Gives the formatted price of each product Google Play knows, by product id; products it
     * does not know are left out. Fails when billing cannot be set up.
     */
    public void getGoogleProductPriceBySKU(Activity activity, ArrayList<String> skuIds, DataCallback<HashMap<String, String>> callback) {
        // Only prices are read here, so purchase updates are not expected.
        BillingClient client = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener((result, purchases) -> {
                })
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callback.dataLoadFail(billingResult.getResponseCode());
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuIds)
                        .setType(BillingClient.SkuType.SUBS)
                        .build();
                client.querySkuDetailsAsync(params, (result, list) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        callback.dataLoadFail(result.getResponseCode());
                        return;
                    }
                    HashMap<String, String> prices = new HashMap<>();
                    if (list != null) {
                        for (SkuDetails d : list)
                            prices.put(d.getSku(), d.getPrice());
                    }
                    callback.dataLoadSuccess(prices);
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
