/*
 * Runs Google Play subscription purchases for a baby's VIP plan and has each purchase verified by
 * the app's own server. The constructor connects the billing client, but only for an oversea
 * account with a signed-in user. Once the connection succeeds, the purchase history is scanned and
 * recent purchases for non-VIP babies are sent for verification again, and then the callback is
 * told that init has finished. googlePay launches the billing flow, where possible as an upgrade
 * that replaces an old subscription. onPurchasesUpdated receives the result, handlePurchase
 * acknowledges it and keeps its payload in shared preferences under the SKU, and
 * handlerPurchaseToTHServer verifies it, refreshes the baby's VIP data and posts a PurchaseEvent.
 * The static history list and the l_ignoreUpgrade flag are shared by the history scan, the pay
 * path and the update listener.
 */
package com.seltanex.timehut.views.VideoSpace.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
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
import com.seltanex.timehut.InAppBill.helper.PurchaseTool;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.model.BabyVideoQuotaModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;
import com.seltanex.timehut.views.VideoSpace.dataModel.eventbus.VIPM2YAutoFixEvent;
import com.seltanex.timehut.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailPresenter;
import com.seltanex.timehut.views.VideoSpace.widgets.OnGoogleConsumedCallback;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class THPurchaseHelper implements PurchasesUpdatedListener {
    public static final int PAY_PLATFORM_ALIPAY = 0;
    public static final int PAY_PLATFORM_GOOGLEPAY = 2;
    public static final int PAY_PLATFORM_WECHAT = 1;

    public Activity mActivity;
    public BillingClient billingClient;
    /**
     * Set to true only when the billing connection reports OK; until then queryProductInfo keeps
     * retrying and googlePay refuses with 10517.
     */
    public boolean initGoogleSuccess = false;

    private VIP_PolicyV2_DetailPresenter mVIPPresenter;
    private OnGoogleConsumedCallback<VideoPriceModel> onGoogleConsumedCallback;
    /**
     * Latest subscription history stored by checkToBeConfirmedProduct, and null if the query
     * returned null. Being static, it is shared by every helper instance. googlePay looks up old
     * purchase tokens here for upgrades.
     */
    public static List<PurchaseHistoryRecord> purchaseHisArr;
    /**
     * Serves both as the retry counter and as the delay in seconds for queryProductInfo while
     * billing is not ready: it waits 1, 2, 3 and then 4 seconds, after which further calls just
     * return.
     */
    private int retryTimes = 1;
    /**
     * When true, googlePay skips the upgrade branch and buys a plain subscription. It is set when
     * no old token is found, when the device cannot update subscriptions, or when the billing flow
     * answers DEVELOPER_ERROR.
     */
    public boolean l_ignoreUpgrade;

    /**
     * Starts the billing connection right away, so mActivity must already be usable as the context
     * for the billing client.
     */
    public THPurchaseHelper(Activity mActivity, VIP_PolicyV2_DetailPresenter mVIPPresenter, OnGoogleConsumedCallback<VideoPriceModel> onGoogleConsumedCallback) {
        this.mActivity = mActivity;
        this.mVIPPresenter = mVIPPresenter;
        this.onGoogleConsumedCallback = onGoogleConsumedCallback;

        initGoogleBillingService();
    }

    /**
     * Drops the references so that late async callbacks find null: consumeOK, uiReload and
     * checkToBeConfirmedProduct check these fields before using them.
     */
    public void onDestroy() {
        onGoogleConsumedCallback = null;
        mActivity = null;
        mVIPPresenter = null;
        billingClient = null;
    }
    
    public void log2Server(int code) {
        log2Server(code, null, null);
    }

    /**
     * Prefixes detail with the host activity's simple class name and sends the same code, message
     * and detail to the statistics server, the server log and the local log. A null message or
     * detail is written as the text null. A toast appears only when the message is non-empty and
     * the host is VIPDetail_PolicyV2_Activity. Codes from 10501 to 10599 show the code in
     * brackets, so 10505 shows "[10505]Device not support subscription", while 10200 shows the
     * message alone.
     */
    public void log2Server(int code, String detail, String message) {
        if(mActivity != null) {
            detail = mActivity.getClass().getSimpleName() + ":" + detail;
        }
        THStatisticsUtils.recordEventOnlyToOurServer("A_Google_pay_log", code + "", message + ":" + detail);
        LogForServer.e("GP支付日志", code + ":" + message + ":" + detail);
        LogHelper.e("H5c", "GP: " + code + ": " + message + ": " + detail);

        if(!TextUtils.isEmpty(message) && mActivity != null &&
                "VIPDetail_PolicyV2_Activity".equals(mActivity.getClass().getSimpleName())) {
            if(code >= 10501 && code <= 10599)
                THToast.show("[" + code + "]" + message);
            else
                THToast.show(message);
        }
    }

    /**
     * Does nothing for accounts that are not oversea or when no user is signed in, so
     * initGoogleSuccess stays false and later pay attempts are refused.
     */
    private void initGoogleBillingService() {
        if(Global.isOverseaAccount() && UserProvider.hasUser()) {
            if(billingClient == null) {
                // A failure while building the client is caught, and the null check below turns it
                // into log code 10504.
                try {
                    billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if(billingClient == null) {
                log2Server(10504, null, "Google billing client create fail");
                return;
            }

            // Skips reconnecting when a connection has already reported OK.
            if(!initGoogleSuccess) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The flag is set before the history scan so that calls made from the
                            // scan's results already see billing as ready.
                            initGoogleSuccess = true;
                            checkToBeConfirmedProduct();
                        } else {
                            log2Server(10502, null, "Google billing service connected error:" + billingResult.getResponseCode());
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Only logs the disconnect; initGoogleSuccess stays true and no reconnect
                        // is attempted here.
                        log2Server(10501, null, "Google billing service disconnected");
                    }
                });
            }
        }
    }

    /**
     * Rechecks past subscriptions for purchases that may not have reached the server. Each
     * record's developer payload is used if present; a missing payload or the literal text "null"
     * falls back to the payload handlePurchase saved under the SKU. Records with no payload either
     * way are skipped.
     */
    private void checkToBeConfirmedProduct() {
        if(billingClient == null) {
            return;
        }

        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> arr) {
                purchaseHisArr = arr;
                if(arr != null) {
                    for(PurchaseHistoryRecord purchase : arr) {
                        String payload = purchase.getDeveloperPayload();
                        if(TextUtils.isEmpty(payload) || "null".equals(payload)) {
                            payload = getVideoPriceModelFromSP(purchase);
                        }
                        if(TextUtils.isEmpty(payload)) {
                            continue;
                        }
                        try {
                            // The payload needs at least three pipe-separated fields:
                            // type|babyId|basketId, with an optional fourth upgrade SKU. For
                            // example, "vip|123|B45|old_sku" gives baby 123, order id B45 and an
                            // upgrade from old_sku.
                            String[] arr2 = payload.split("\\|");
                            if (arr2 != null && arr2.length > 2) {
                                String purType = arr2[0];
                                // A babyId that is not a number throws here; the catch logs 10513
                                // and the loop moves on to the next record.
                                long babyId = Long.valueOf(arr2[1]);
                                String basketId = arr2[2];
                                String upgradeSKU = null;
                                if(arr2.length > 3) {
                                    upgradeSKU = arr2[3];
                                }

                                //非VIP用户，且购买未超过90天，自动重新确认购买
                                Baby baby = BabyProvider.getInstance().getBabyById(babyId);
                                if(baby != null && !baby.isVipAccount()
                                        && (System.currentTimeMillis() - purchase.getPurchaseTime()) <= 90L*24*60*60*1000) {
                                    // The basket id from the payload stands in as the order id and
                                    // the record's token is reused, which gives
                                    // handlerPurchaseToTHServer every field it requires.
                                    VideoPriceModel product = new VideoPriceModel("vip_subscription", purchase.getSku(), 0);
                                    product.babyId = babyId;
                                    product.mToken = purchase.getPurchaseToken();
                                    product.mOrderId = basketId;
                                    if(!TextUtils.isEmpty(upgradeSKU)) {
                                        product.mUpgradeFromProductIds = new ArrayList<>();
                                        product.mUpgradeFromProductIds.add(upgradeSKU);
                                    }
                                    handlerPurchaseToTHServer(product);
                                }
                            }
                        } catch (Throwable throwable) {
                            log2Server(10513);
                        }
                    }
                }
                // Runs after every history response, including a null list, so the callback always
                // learns that init has ended once the connection succeeds.
                notifyInitFinish();
            }
        });
    }

    /**
     * Asks for subscription details of the given SKUs. The callback receives the list even when it
     * is null or empty. An empty result logs 10516 with the SKUs joined, so ["a","b"] is logged as
     * "a|b|". A null or empty SKU list logs 10515 and the callback is never called.
     */
    public void queryProductInfo(List<String> products, DataCallback<List<SkuDetails>> callback) {
        if(!initGoogleSuccess) {
            if(retryTimes < 5) {
                ThreadHelper.postUIThreadDelayed(() -> {
                    queryProductInfo(products, callback);
                }, retryTimes++, TimeUnit.SECONDS);
            }
            return;
        }

        if(products != null && !products.isEmpty()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(products).setType(BillingClient.SkuType.SUBS);

            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if(callback != null) {
                                callback.dataLoadSuccess(skuDetailsList);
                            }
                            if(skuDetailsList == null || skuDetailsList.isEmpty()) {
                                StringBuffer strZeroSKU = new StringBuffer();
                                for(String sp : products) {
                                    strZeroSKU.append(sp);
                                    strZeroSKU.append("|");
                                }
                                log2Server(10516, strZeroSKU.toString(), null);
                            }
                        }
                    });
        } else {
            log2Server(10515);
        }

    }

    /**
     * Log code 10100 marks the start of each attempt. The activity, a signed-in user, a model and
     * a babyId of at least 1 are required; otherwise 10512 records what was passed.
     */
    public void googlePay(long babyId, VideoPriceModel model, List<String> upgradeFromProductIds) {
        log2Server(10100);
        if (mActivity!=null&&UserProvider.hasUser() && model!=null&&babyId>=1) {
            if(!initGoogleSuccess) {
                log2Server(10517, null, Global.getString(R.string.video_space_purchase_google_no_valid));
                return;
            }

            model.babyId = babyId;
            // A plan already marked as purchased skips Google billing and goes straight to server
            // verification, carrying the upgrade list.
            if(model.isPurshased()) {
                model.mUpgradeFromProductIds = upgradeFromProductIds;
                handlerPurchaseToTHServer(model);
                log2Server(10518);
            } else {
                // The upgrade branch needs the flag clear, at least one SKU to upgrade from, and a
                // non-empty purchase history to find that SKU's token.
                if(!l_ignoreUpgrade && upgradeFromProductIds != null && upgradeFromProductIds.size() > 0
                        && purchaseHisArr != null && !purchaseHisArr.isEmpty()) {//此计划是支持升级策略的，优先走升级逻辑
                    BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE);
                    if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        String oldPurcheseToken = null;
                        // If several records match the first upgrade SKU, the token of the last
                        // one is kept.
                        for(PurchaseHistoryRecord record : purchaseHisArr) {
                            if(record != null && record.getSku().equals(upgradeFromProductIds.get(0))) {
                                oldPurcheseToken = record.getPurchaseToken();
                            }
                        }

                        // With no token to replace, the flag is set and the call repeats itself.
                        // The repeat takes the plain subscription branch, so the recursion goes
                        // only one level deep.
                        if(TextUtils.isEmpty(oldPurcheseToken)) {
                            l_ignoreUpgrade = true;
                            googlePay(babyId, model, upgradeFromProductIds);
                        } else {
                            model.mUpgradeFromProductIds = upgradeFromProductIds;
                            // Saved so that handlePurchase can rebuild the upgrade list when the
                            // presenter has no product for the purchased SKU. It is removed after
                            // the server accepts the purchase.
                            SharedPreferenceProvider.getInstance().putAppSPString("upgrade_sku", upgradeFromProductIds.get(0));
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(model.gProduct)
                                    .setOldSku(model.mUpgradeFromProductIds.get(0), oldPurcheseToken)
                                    .build();

                            // Launch the billing flow
                            result = billingClient.launchBillingFlow(mActivity, flowParams);
                            if(result == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                log2Server(10519, result!=null?result.getDebugMessage():"", "Show google billing dialog error:\n" + (result!=null?result.getDebugMessage():""));
                            }
                        }
                    } else {
                        // No billing flow is launched in this call; only a later googlePay call,
                        // now on the plain branch, reaches billing.
                        l_ignoreUpgrade = true;
                        log2Server(10511, null, "Device not support subscription update");
                    }
                } else {
                    // Plain purchase: the model's SkuDetails is used as is, with no old SKU to
                    // replace.
                    BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                    if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(model.gProduct)
                                .build();

                        // Launch the billing flow
                        result = billingClient.launchBillingFlow(mActivity, flowParams);
                        if(result == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            log2Server(10506, result!=null?result.getDebugMessage():"", "Show google billing dialog error:\n" + (result!=null?result.getDebugMessage():""));
                        }
                    } else {
                        log2Server(10505, null, "Device not support subscription");
                    }
                }
            }
        } else {
            log2Server(10512, mActivity + "=" + UserProvider.getUserId() + "=" +babyId + "=" + model, "Missing required parameters");
        }
    }

    /*****Google********/
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Billing results arrive here because the helper is registered as the client's purchase
        // listener when the client is built.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // A null list with OK is ignored; otherwise each purchase is handled in turn.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                log2Server(10507, "User cancel", null);
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                log2Server(10522, "User owned", null);
                // Rescans the history so that an owned subscription still missing on the server is
                // resent, if it passes the scan's baby and 90-day checks.
                checkToBeConfirmedProduct();
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                log2Server(10523);
                // Only the first DEVELOPER_ERROR posts VIPM2YAutoFixEvent; every branch leaves the
                // flag true, so a retry takes the plain branch.
                if(!l_ignoreUpgrade) {
                    l_ignoreUpgrade = true;
                    EventBus.getDefault().post(new VIPM2YAutoFixEvent());
                } else {
                    l_ignoreUpgrade = true;
                }
                break;

            default:
                log2Server(10599, billingResult.getDebugMessage(), null);
                break;
        }
    }

    /**
     * Only PURCHASED purchases that are not yet acknowledged are processed; acknowledged ones are
     * left alone without logging, and other states log 10508.
     */
    private void handlePurchase(Purchase purchase) {
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if(!purchase.isAcknowledged()) {
                VideoPriceModel product = null;

                // Uses the presenter's product for the SKU when it has one. Otherwise a product is
                // rebuilt for the current baby, or in family-tree mode for the signed-in member's
                // baby.
                if(mVIPPresenter != null) {
                    product = mVIPPresenter.getProductBySKU(purchase.getSku());
                }
                if(product == null) {
                    long babyId;
                    if(Global.isFamilyTree()) {
                        IMember member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
                        if(member != null) {
                            babyId = member.getBabyId();
                        } else {
                            babyId = -1;
                        }
                    } else {
                        babyId = BabyProvider.getInstance().getCurrentBabyId();
                    }

                    // With no baby to credit, the purchase is left unacknowledged and 10510 is
                    // logged.
                    if(babyId == -1) {
                        log2Server(10510, "G1", Global.getString(R.string.system_download_error_cannot_resume));
                        return;
                    }

                    product = new VideoPriceModel();
                    product.babyId = babyId;
                    product.mSku = purchase.getSku();
                    product.mToken = purchase.getPurchaseToken();
                    product.mOrderId = purchase.getOrderId();
                    String upgradeSKU = SharedPreferenceProvider.getInstance().getAppSPString("upgrade_sku", null);
                    if(!TextUtils.isEmpty(upgradeSKU)) {
                        product.mUpgradeFromProductIds = new ArrayList<>();
                        product.mUpgradeFromProductIds.add(upgradeSKU);
                    }
                }
                if(mVIPPresenter != null && mVIPPresenter.getUI() != null) {
                    mVIPPresenter.getUI().showLoading();
                }

                // Token and order id always come from the purchase itself, overwriting whatever
                // the presenter's product held.
                product.mToken = purchase.getPurchaseToken();
                product.mOrderId = purchase.getOrderId();

                // The payload is stored under the SKU before acknowledging. If verification does
                // not complete, the history scan can recover it through getVideoPriceModelFromSP.
                // handlerPurchaseToTHServer removes it after the server accepts the purchase.
                SharedPreferenceProvider.getInstance().putAppSPString(purchase.getSku(), product.getPayload());

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .setDeveloperPayload(product.getPayload())
                                .build();

                // The lambda needs an effectively final variable, and product is reassigned above.
                VideoPriceModel model1 = product;
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        billingResult -> {
                            // Only an acknowledged purchase is sent to the server. A failed
                            // acknowledge logs 10509 and reloads the VIP page.
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                handlerPurchaseToTHServer(model1);
                            } else {
                                log2Server(10509, "" + purchase.getPurchaseState(), null);
                                uiReload();
                            }
                        });
            }
        } else {
            log2Server(10508, "" + purchase.getPurchaseState(), null);
        }
    }

    /**
     * Rejects the model unless babyId is at least 1 and SKU, token and order id are all non-empty.
     * It then calls googlePayVerify with the optional upgrade list.
     */
    public void handlerPurchaseToTHServer(final VideoPriceModel m) {
        if(m == null || m.babyId<1 || TextUtils.isEmpty(m.mSku) || TextUtils.isEmpty(m.mToken) || TextUtils.isEmpty(m.mOrderId) ) {
            log2Server(10512, m!=null?m.toString():null, "Missing required parameters");
            uiReload();
            return;
        }
        BabyServerFactory.googlePayVerify(m.babyId, m.mSku, m.mUpgradeFromProductIds, m.mOrderId, m.mToken,
                new THDataCallback<ResponseBody>() {
                    @Override
                    public void dataLoadSuccess(int code, ResponseBody data) {
                        // Both 200 and 204 count as accepted; any other code logs 10521 and
                        // reloads the page.
                        if(code == 200 || code == 204) {
                            // The success message, and with it the toast, is passed only when a
                            // presenter is attached, so a verification run without a presenter is
                            // logged silently.
                            log2Server(10200, "SKU:" + m.mSku + "==OID:" + m.mOrderId + "==TOKEN:" + m.mToken, mVIPPresenter!=null?Global.getString(R.string.video_space_purchase_success_for_baby, PurchaseTool.getDisplayNameFromPurchase(m)):null);
                            SharedPreferenceProvider.getInstance().removeAppSP("upgrade_sku");
                            SharedPreferenceProvider.getInstance().removeAppSP(m.mSku);

                            // Family-tree mode refreshes the members, then fetches the VIP quota
                            // for the signed-in member's baby and writes it to both the member's
                            // baby and BabyProvider's copy. consumeOK runs whether each step
                            // succeeds or fails.
                            if(Global.isFamilyTree()) {
                                MemberProvider.getInstance().refreshFromServer("vip_purchase", new DataCallback() {
                                    @Override
                                    public void dataLoadSuccess(Object dataList, Object... data) {
                                        BabyServerFactory.getBabyVip(
                                                MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId()+""),
                                                new THDataCallback<BabyVideoQuotaModel>() {
                                                    @Override
                                                    public void dataLoadSuccess(int code, BabyVideoQuotaModel data) {
                                                        IMember member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
                                                        if(member != null && member.getBaby() != null) {
                                                            member.getBaby().setVideoQuotaTime(data);
                                                        }
                                                        Baby baby = BabyProvider.getInstance().getBabyById(MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + ""));
                                                        if(baby != null) {
                                                            baby.setVideoQuotaTime(data);
                                                        }
                                                        consumeOK(m);
                                                    }

                                                    @Override
                                                    public void dataLoadFail(int code, ServerError error) {
                                                        consumeOK(m);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void dataLoadFail(Object... data) {
                                        consumeOK(m);
                                    }
                                });
                            } else {
                                // Fetches the baby on a new thread and updates the provider on the
                                // main thread. Under the Rx contract a stream ends with either
                                // onCompleted or onError, so consumeOK runs once.
                                BabyServerFactory.getBabyById(m.babyId)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseRxSubscriber<Baby>() {
                                            @Override
                                            public void onNext(Baby baby) {
                                                BabyProvider.getInstance().updateBaby(baby);
                                            }

                                            @Override
                                            public void onCompleted() {
                                                consumeOK(m);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                consumeOK(m);
                                            }
                                        });
                            }
                        } else {
                            log2Server(10521, "SKU:" + m.mSku + "==OID:" + m.mOrderId + "==TOKEN:" + m.mToken + "===Code:" + code, Global.getString(R.string.apply_request_failed));
                            uiReload();
                        }
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError e) {
                        log2Server(10520, "SERVER ERROR:" + (e==null?"":e.error) + "==SKU:" + m.mSku + "==OID:" + m.mOrderId + "==TOKEN:" + m.mToken + "==code:" + code, Global.getString(R.string.video_space_purchase_server_virify_failed, PurchaseTool.getDisplayNameFromPurchase(m)));
                        uiReload();
                    }
                });
    }

    /**
     * Reloads only while the presenter still has its UI, which lets the page show the current
     * state after a failure.
     */
    private void uiReload() {
        if(mVIPPresenter != null && mVIPPresenter.getUI() != null) {
            mVIPPresenter.loadData();
        }
    }

    /**
     * The PurchaseEvent is always posted, while the callback fires only while the activity has not
     * been released by onDestroy.
     */
    private void consumeOK(VideoPriceModel model) {
        EventBus.getDefault().post(new PurchaseEvent(model.babyId));
        if(onGoogleConsumedCallback != null && mActivity != null) {
            onGoogleConsumedCallback.onGoogleConsumed(model.babyId, model);
        }
    }

    /**
     * Returns the payload handlePurchase stored under the record's SKU, or null if none remains.
     */
    private String getVideoPriceModelFromSP(PurchaseHistoryRecord record) {
        return SharedPreferenceProvider.getInstance().getAppSPString(record.getSku(), null);
    }

    private void notifyInitFinish() {
        if(onGoogleConsumedCallback != null) {
            onGoogleConsumedCallback.onPurchaseInitFinish();
        }
    }
}
