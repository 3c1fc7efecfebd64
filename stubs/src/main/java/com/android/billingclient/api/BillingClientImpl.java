// Stand-in for Google Play Billing (com.android.billingclient, pre-4.0 API), whose served release
// lacks members this app calls. The client without a store: it connects, knows no products, holds
// no purchases and cannot start a purchase, so every account stays unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

class BillingClientImpl extends BillingClient {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;

    BillingClientImpl(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        mMainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        // no store here, so none of the asked products exist
        mMainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        mMainHandler.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult unavailable = result(BillingResponseCode.BILLING_UNAVAILABLE, "Google Play billing is not available");
        mMainHandler.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(unavailable, null));
        return unavailable;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token")));
    }
}
