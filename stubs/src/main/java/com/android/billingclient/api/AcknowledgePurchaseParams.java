// Stand-in for Google Play Billing (com.android.billingclient, pre-4.0 API), whose served release
// lacks members this app calls. Which purchase to acknowledge, with the developer payload to
// attach.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String mPurchaseToken;
    private String mDeveloperPayload;

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mPurchaseToken;
        private String mDeveloperPayload;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            mDeveloperPayload = developerPayload;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
            params.mPurchaseToken = mPurchaseToken;
            params.mDeveloperPayload = mDeveloperPayload;
            return params;
        }
    }
}
