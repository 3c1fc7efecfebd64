// Stand-in for Google Play Billing (com.android.billingclient, pre-4.0 API), whose served release
// lacks members this app calls. What to buy, and for an upgrade which subscription it replaces.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails mSkuDetails;
    private String mOldSku;
    private String mOldSkuPurchaseToken;

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public String getOldSku() {
        return mOldSku;
    }

    public String getOldSkuPurchaseToken() {
        return mOldSkuPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails mSkuDetails;
        private String mOldSku;
        private String mOldSkuPurchaseToken;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            mOldSku = oldSku;
            mOldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.mSkuDetails = mSkuDetails;
            params.mOldSku = mOldSku;
            params.mOldSkuPurchaseToken = mOldSkuPurchaseToken;
            return params;
        }
    }
}
