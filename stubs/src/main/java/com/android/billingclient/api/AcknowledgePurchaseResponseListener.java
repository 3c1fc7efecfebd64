// Stand-in for Google Play Billing (com.android.billingclient, pre-4.0 API), whose served release
// lacks members this app calls. Receives the answer to acknowledging a purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
