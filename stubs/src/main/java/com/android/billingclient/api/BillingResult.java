// Stand-in for Google Play Billing (com.android.billingclient, pre-4.0 API), whose served release
// lacks members this app calls. The answer to a billing call: a response code and a debug message.
package com.android.billingclient.api;

public final class BillingResult {
    private int mResponseCode;
    private String mDebugMessage;

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int mResponseCode;
        private String mDebugMessage = "";

        private Builder() {
        }

        public Builder setResponseCode(int responseCode) {
            mResponseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            mDebugMessage = debugMessage;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.mResponseCode = mResponseCode;
            result.mDebugMessage = mDebugMessage;
            return result;
        }
    }
}
