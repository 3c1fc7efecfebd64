// Stand-in for Google Play Billing (com.android.billingclient, pre-4.0 API), whose served release
// lacks members this app calls. Told when the connection to the billing service is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
