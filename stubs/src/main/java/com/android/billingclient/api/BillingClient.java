// Stand-in for Google Play Billing (com.android.billingclient, pre-4.0 API), whose served release
// lacks members this app calls. The client: built by newBuilder(); the only implementation here
// (BillingClientImpl) has no store behind it and answers as for a user who has bought nothing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/**
 * Declares only the client calls this app makes; the public client's endConnection, isReady,
 * queryPurchases and consumeAsync are absent here.
 */
public abstract class BillingClient {

    /**
     * Lacks the public codes SERVICE_TIMEOUT (-3), FEATURE_NOT_SUPPORTED (-2), SERVICE_UNAVAILABLE
     * (2), ITEM_UNAVAILABLE (4) and ERROR (6), so no result in this stub carries them.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";

        private FeatureType() {
        }
    }

    public static Builder newBuilder(Context context) {
        // no store service to bind to, so the context is not needed
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract BillingResult isFeatureSupported(String feature);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private boolean mPendingPurchases;
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            mPendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!mPendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClientImpl(mListener);
        }
    }
}
