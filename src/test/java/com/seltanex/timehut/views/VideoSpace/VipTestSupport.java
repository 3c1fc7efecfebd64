/*
 * Helpers for the VIP tests. boughtVip records a Google Play payment with VipRoutes and then runs
 * the app's own verify call. verify turns that callback-based call into a blocking result, and
 * record builds a purchase in Google Play's JSON. PaidStore is a BillingClient that answers each
 * asynchronous call with OK through the main looper. It sells the plans in VipRoutes.PLANS, tells
 * VipRoutes about each launched purchase before reporting it to the listener, and serves a history
 * list that tests fill. The payment record and the store's purchase share product id, order id and
 * token, which is how a verification finds its payment.
 */
package com.seltanex.timehut.views.VideoSpace;

import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.server.VipRoutes;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

/**
 * What the VIP tests share. The app's billing stand-in never pays; here the tests play Google Play
 * themselves: a store that knows the plans, takes the money and tells the server's record of it.
 */
public final class VipTestSupport {
    private VipTestSupport() {
    }

    /**
     * The user paid for this plan in Google Play and the app had the server verify it, as after a
     * purchase; fails when the server refused.
     */
    public static void boughtVip(long babyId, String productId, String orderId, String token) {
        // The payment is recorded before the verify call, so the call finds it.
        VipRoutes.get().googlePlayPaid(token, productId, orderId);
        // Only a successful verification returns a ResponseBody; errors and fallback strings fail
        // this check.
        assertTrue("the server verified the purchase", verify(babyId, productId, orderId, token) instanceof ResponseBody);
    }

    /** Has the server verify a purchase as the app does; returns the body or the error. */
    public static Object verify(long babyId, String productId, String orderId, String token) {
        // Holds whichever callback answers first; null means no answer yet.
        AtomicReference<Object> result = new AtomicReference<>();
        BabyServerFactory.googlePayVerify(babyId, productId, null, orderId, token, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                // A null body is replaced by "empty" so the wait below still ends.
                result.set(data != null ? data : "empty");
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // A null error becomes a "failed" string with the code, for the same reason.
                result.set(error != null ? error : "failed " + code);
            }
        });
        waitUntil("the verification", () -> result.get() != null);
        return result.get();
    }

    /** A store record, in Google Play's JSON. */
    static String record(String productId, String orderId, String token, long time) {
        try {
            // purchaseState PURCHASED marks the record as a completed payment.
            return new JSONObject().put("productId", productId).put("orderId", orderId).put("purchaseToken", token)
                    .put("purchaseTime", time).put("purchaseState", Purchase.PurchaseState.PURCHASED).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Google Play as a paying user sees it: it sells the catalogue's plans, and a purchase is paid
     * at once (recorded for the server) and reported to the app; history holds earlier purchases.
     */
    public static final class PaidStore extends BillingClient {
        /**
         * Answers are posted to the main looper, so they arrive after each call returns, as a real
         * store's would.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener listener;
        /**
         * Tests fill this list through addHistory; each history query hands out a copy.
         */
        public final List<PurchaseHistoryRecord> history = new ArrayList<>();
        /**
         * Counts launched purchases and numbers the order ids: the first is "GPA.test-1".
         */
        public int purchases;

        public PaidStore(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        private static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }

        public void addHistory(String productId, String orderId, String token) {
            try {
                history.add(new PurchaseHistoryRecord(record(productId, orderId, token, System.currentTimeMillis()), ""));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void startConnection(BillingClientStateListener l) {
            // Connection setup always succeeds.
            main.post(() -> l.onBillingSetupFinished(ok()));
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return ok();
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
            List<SkuDetails> list = new ArrayList<>();
            for (VipRoutes.Plan p : VipRoutes.PLANS) {
                // Only plans the query asked for are returned; requested ids that match no plan
                // are dropped.
                if (!params.getSkusList().contains(p.productId))
                    continue;
                try {
                    list.add(new SkuDetails(new JSONObject().put("productId", p.productId)
                            .put("price", String.format(java.util.Locale.US, "$%.2f", p.price))
                            .put("price_amount_micros", (long) Math.round(p.price * 100) * 10000L)
                            .put("price_currency_code", "USD").toString()));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            main.post(() -> l.onSkuDetailsResponse(ok(), list));
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
            // The copy is taken when the posted task runs, so history added before the looper runs
            // is included.
            main.post(() -> l.onPurchaseHistoryResponse(ok(), new ArrayList<>(history)));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            purchases++;
            // Only the product of the flow's single SkuDetails is bought.
            String productId = params.getSkuDetails().getSku();
            String orderId = "GPA.test-" + purchases;
            // nanoTime keeps each token distinct across purchases.
            String token = "token-" + System.nanoTime();
            // The server learns of the payment before the app hears of the purchase, so the app's
            // verification can succeed.
            VipRoutes.get().googlePlayPaid(token, productId, orderId);
            main.post(() -> {
                try {
                    List<Purchase> bought = new ArrayList<>();
                    bought.add(new Purchase(record(productId, orderId, token, System.currentTimeMillis()), ""));
                    listener.onPurchasesUpdated(ok(), bought);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            });
            // Returns OK at once; the purchase itself is reported later on the main looper.
            return ok();
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
            // Acknowledgement always answers OK and records nothing.
            main.post(() -> l.onAcknowledgePurchaseResponse(ok()));
        }
    }
}
