// Stand-in for Google Play Billing (com.android.billingclient, pre-4.0 API), whose served release
// lacks members this app calls. A product as the store describes it, read from the store's JSON
// record.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mParsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getPrice() {
        return mParsedJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return mParsedJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mParsedJson.optString("price_currency_code");
    }

    public String getIntroductoryPrice() {
        return mParsedJson.optString("introductoryPrice");
    }

    public long getIntroductoryPriceAmountMicros() {
        return mParsedJson.optLong("introductoryPriceAmountMicros");
    }
}
