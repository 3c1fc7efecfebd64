/*
 * Presenter for a VIP detail screen: it settles which baby to show, loads promotion and plan data
 * from the server, works out the upgrade and subscribe flags, and starts Google Play purchases.
 * loadData fires two independent requests. getVipStateFromServer stores the VipDetailStateBean and
 * calls onProductLoadFinish, which may query Google SKU details and then run itself again once
 * prices are merged. refreshPigVIPState fetches membership and passes it to processVIPState. mBaby
 * and mServerStateBean are shared across these asynchronous callbacks, and the presenter registers
 * with EventBus on construction, so destory must run to unregister it and release the purchase
 * helper.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.base.BaseUIHelper;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.model.OverseaVipStateBean;
import com.seltanex.timehut.repository.server.model.PigVipStateBean;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;
import com.seltanex.timehut.repository.server.model.VipStateBean;
import com.seltanex.timehut.views.VideoSpace.dataModel.eventbus.VIPM2YAutoFixEvent;
import com.seltanex.timehut.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.timehut.views.VideoSpace.helper.THPurchaseHelper;
import com.seltanex.timehut.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.timehut.views.VideoSpace.purchaseSuccess.VIPDiscountActivity;
import com.seltanex.timehut.views.VideoSpace.widgets.OnGoogleConsumedCallback;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.sentinel.StatisticsProcesser;

import java.util.Currency;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VIP_PolicyV2_DetailPresenter extends BaseUIHelper<VIP_PolicyV2_DetailContract.View>
        implements VIP_PolicyV2_DetailContract.Presenter, OnGoogleConsumedCallback<VideoPriceModel> {
    /**
     * Baby whose VIP data is shown; it can be replaced by the server's copy of the same baby or by
     * the current user's own member baby.
     */
    private Baby mBaby;
    /**
     * Null until the first promotion load succeeds and again after destory; setCurrentProduct and
     * getCurrentProduct dereference it directly, so they need a completed load.
     */
    private VipDetailStateBean mServerStateBean;
    private THPurchaseHelper mPurchaseHelper;

    /**
     * Set by the first PurchaseEvent, so each presenter reloads at most once in response to
     * purchases.
     */
    private boolean purchaseRefreshed = false;

    public VIP_PolicyV2_DetailPresenter(VIP_PolicyV2_DetailContract.View view, Baby baby) {
        super(view);
        view.setPresenter(this);
        // This registration is undone only in destory; until then EventBus keeps this presenter
        // reachable and keeps delivering events to it.
        EventBus.getDefault().register(this);

        // Runs before the helper is built, so a null baby argument is already resolved from the
        // providers.
        setBaby(baby);

        if(mPurchaseHelper == null)
            mPurchaseHelper = new THPurchaseHelper(getUI().getActivity(), this, this);
    }

    @Override
    public Baby getBaby() {
        return mBaby;
    }

    @Override
    public void setBaby(Baby baby) {
        mBaby = baby;
        // Fallback for a null baby: in family-tree mode, the baby of the member whose id is the
        // current user id as a string; otherwise the provider's current baby. The result can still
        // be null, which makes getVipStateFromServer close the screen.
        if(mBaby == null) {
            if(Global.isFamilyTree()) {
                IMember group = MemberProvider.getInstance().getMemberById(""+ UserProvider.getUserId());
                mBaby = group == null ? null : group.getBaby();
            } else {
                mBaby = BabyProvider.getInstance().getCurrentBaby();
            }
        }
    }

    @Override
    public void loadData() {
        if(getUI() == null) return;

        getUI().showLoading();
        // Both requests run in parallel with no ordering, so state results and promotion results
        // may arrive in either order.
        getVipStateFromServer();
        refreshPigVIPState();
    }

    @Override
    public void clickBanner() {
        // Does nothing until promotion data with a non-empty banner URL has loaded.
        if(mServerStateBean != null && !TextUtils.isEmpty(mServerStateBean.getTopBannerClickUrl())) {
            SwitchToUriHelper.switchTo(getUI().getContext(), mServerStateBean.getTopBannerClickUrl(), "main_webview");
        }
    }

    /**
     * 从服务器加载VIP价格
     */
    @Override
    public void getVipStateFromServer() {
        // With no baby, or with the helper already released by destory, the activity is finished
        // instead of loading.
        if(mBaby == null || mPurchaseHelper == null){
            getUI().getActivity().finish();
            return;
        }
        BabyServerFactory.getVIPPromotion(mBaby.getId(), Global.isOverseaAccount(), Global.isFamilyTree(), new THDataCallback<VipDetailStateBean>() {
            @Override
            public void dataLoadSuccess(int taskId, VipDetailStateBean data) {
                if(getUI() == null) {
                    return;
                }
                // The server's baby replaces the local one only when the ids match, so a response
                // meant for another baby does not overwrite mBaby.
                if(data.baby!= null && mBaby.id == data.baby.id){
                    mBaby = data.baby;
                }
                mServerStateBean = data;
                onProductLoadFinish();
            }

            @Override
            public void dataLoadFail(int taskId, ServerError error) {
                if(getUI() == null) {
                    return;
                }
                // Passing nulls lets the view show its bottom area with no data after a failed
                // load.
                getUI().showBottomInfo(null, null);
                THToast.show(R.string.prompt_loading_failed);
            }
        });
    }

    public void onProductLoadFinish() {
        // Guards against runs after destory, or before the promotion data exists.
        if(mServerStateBean == null || getUI() == null || mPurchaseHelper == null) {
            return;
        }
        getUI().setAdapterData(mServerStateBean.images);

        //update price
        VideoPriceModel currentProduct = getCurrentProduct();
        // Flags are recomputed only for overseas accounts with a selected product; otherwise the
        // server's values stay and only the bottom info is refreshed.
        if(currentProduct != null && Global.isOverseaAccount()) {
            // Upgrade starts as allowed and is then withdrawn case by case. A VIP who bought the
            // 12-month plan gets false; a VIP on a 1-month plan whose selected product is a
            // subscription keeps true; a non-VIP with no bought plan gets false; a non-VIP with a
            // bought 6-month plan keeps true.
            if(mServerStateBean.getPriceFromGoogle){
                mServerStateBean.setCanUpgradeToYearPackage(true);
                VideoPriceModel boughtProduct = getBoughtProduct();
                if (mBaby.isVipAccount()) {
                    if(boughtProduct != null && boughtProduct.months==12){
                        mServerStateBean.setCanUpgradeToYearPackage(false);
                    }else if (!currentProduct.isSubType()) {
                        mServerStateBean.setCanUpgradeToYearPackage(false);
                    }
                }else{
                    if(boughtProduct == null || boughtProduct.months==12){
                        mServerStateBean.setCanUpgradeToYearPackage(false);
                    }
                }
                mServerStateBean.setCanSubscribe(currentProduct.isSubType());
            }else {
                // Without Google prices, the SKU details are queried asynchronously; on success
                // the prices are merged and this method runs again, while the bottom info below is
                // shown at once with the unmerged prices.
                mPurchaseHelper.queryProductInfo(mServerStateBean.getProductSKU(), new DataCallback<List<SkuDetails>>() {
                    @Override
                    public void dataLoadSuccess(List<SkuDetails> data, Object... args) {
                        if(getUI() == null || mPurchaseHelper == null) return;
                        //防止网络不好等情况 异步多次加载
                        if(mServerStateBean == null || (mServerStateBean.baby!= null && mServerStateBean.baby.id != getBaby().id) ) return;
                        mServerStateBean.updateProductPrice(data, THPurchaseHelper.purchaseHisArr);
                        onProductLoadFinish();
                    }

                    @Override
                    public void dataLoadFail(Object... args) {
                    }
                });
            }
        }
        getUI().showBottomInfo(mBaby, mServerStateBean);
    }

    @Override
    public void refreshPigVIPState() {
        // Family-tree accounts use the pig VIP endpoint and others the oversea one; failures of
        // either are ignored.
        if(Global.isFamilyTree()) {
            BabyServerFactory.getPigVIPState(getBaby().id, new THDataCallback<PigVipStateBean>() {
                @Override
                public void dataLoadSuccess(int taskId, PigVipStateBean data) {
                    processVIPState(data);
                }

                @Override
                public void dataLoadFail(int taskId, ServerError error) {

                }
            });
        } else {
            BabyServerFactory.getOverseaVIPState(getBaby().id, new THDataCallback<OverseaVipStateBean>() {
                @Override
                public void dataLoadSuccess(int taskId, OverseaVipStateBean data) {
                    processVIPState(data);
                }

                @Override
                public void dataLoadFail(int taskId, ServerError error) {

                }
            });
        }
    }

    private void processVIPState(VipStateBean bean) {
        if(getUI() == null || bean == null) {
            return;
        }
        //先判断此baby是否在VIP的baby列表中
        if(Global.isFamilyTree()) {
            boolean bindment = false;
            // A current VIP's baby counts if it is in the bound or the unbound list; a non-VIP's
            // baby counts if it is in the list of all babies.
            if (bean.current_vip) {
                List<Baby> babys = bean.getBindedBabies();
                for (Baby baby : babys) {
                    if (baby.getId() == mBaby.id) {
                        bindment = true;
                        break;
                    }
                }
                if (!bindment) {
                    List<Baby> babys2 = bean.getUnbindedBabies();
                    for (Baby baby : babys2) {
                        if (baby.getId() == mBaby.id) {
                            bindment = true;
                            break;
                        }
                    }
                }

            } else {
                List<Baby> babys2 = bean.getAllBabies();
                for (Baby baby : babys2) {
                    if (baby.getId() == mBaby.id) {
                        bindment = true;
                        break;
                    }
                }
            }
            //如果没有绑定则切换到自己的成员baby
            if(!bindment)
                setBaby(MemberProvider.getInstance().getMemberById(String.valueOf(UserProvider.getUserId())).getBaby());
        }
        // The state is shown whether or not the baby was switched.
        getUI().showVIPState(bean);
    }

    @Override
    public VipDetailStateBean getAllProduct() {
        return mServerStateBean;
    }

    public VideoPriceModel getProductBySKU(String sku) {
        return mServerStateBean != null ? mServerStateBean.getProductBySKU(sku) : null;
    }

    @Override
    public void setCurrentProduct(VideoPriceModel product) {
        mServerStateBean.setSelectProduct(product);
    }

    @Override
    public VideoPriceModel getCurrentProduct() {
        return mServerStateBean.getSelectProduct();
    }

    @Override
    public VideoPriceModel getAnnualProduct() {
        if(mServerStateBean != null) {
            // Returns the first plan lasting 12 months in server order, or null when there is none
            // or no data has loaded.
            for (VideoPriceModel p : mServerStateBean.getServerPlans()) {
                if (p.months == 12)
                    return p;
            }
        }
        return null;
    }

    @Override
    public VideoPriceModel getBoughtProduct() {
        if(mServerStateBean != null) {
            List<VideoPriceModel> products = mServerStateBean.getServerPlans();
            if(products != null) {
                for (VideoPriceModel p : products) {
                    // The plan flagged current is the one the user has already bought.
                    if (p.current)
                        return p;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isOnlyOneProduct() {
        // Missing data or a missing plan list counts as a single product.
        return mServerStateBean == null || mServerStateBean.getServerPlans() == null || mServerStateBean.getServerPlans().size() <= 1;
    }

    @Override
    public void buyNow() {
        // Any missing piece is reported to the user as a network error.
        if(mServerStateBean == null || mPurchaseHelper == null || getCurrentProduct() == null) {
            THToast.show(R.string.prompt_network_error);
            return;
        }

        // Both blocked states return without any message to the user.
        if(mServerStateBean.isCantSub()) {
            return;
        }

        if(mServerStateBean.isCantBuy()) {
            return;
        }

        // Logs every flag that shaped the purchase decision before payment begins.
        LogForServer.e("VIP点击购买按钮", "大陆:" + !Global.isOverseaAccount()
                + " babyId:" + mBaby.getId()
                + " state:" + mServerStateBean.state
                + " isCantBuy:" + mServerStateBean.isCantBuy()
                + " isCantSub:" + mServerStateBean.isCantSub()
                + " isSubed:" + mServerStateBean.isSubed()
                + " canSubscribe:" + mServerStateBean.canSubscribe()
                + " canUpgradeToYearPackage:" + mServerStateBean.canUpgradeToYearPackage()
                + " getPaymentId:" + mServerStateBean.getPaymentId());

        THStatisticsUtils.recordEvent(mBaby.getId(), "vip_global_click_price", "price", getCurrentProduct().months+"", "family_version", Global.isFamilyTree()+"");
        // The entry point is read from the launching intent's action_from extra.
        StatisticsProcesser.getInstance().postPaymentBuyStatistics(getActionFrom(getUI().getActivity()), "google_pay", mBaby.id, BabyProvider.getVIPState(mBaby.id));

        //谷歌支付
        List<String> subed= null;
        // Subscribed SKUs are passed only when the bean reports an existing subscription;
        // otherwise the helper gets null.
        if(mServerStateBean.isSubed()) {
            subed = mServerStateBean.getSubedSKU();
        }
        mPurchaseHelper.googlePay(mBaby.getId(), getCurrentProduct(), subed);
    }

    @Override
    public void destory() {
        // After this, getVipStateFromServer closes the screen and onProductLoadFinish returns
        // early, because the helper is null.
        EventBus.getDefault().unregister(this);
        mServerStateBean = null;
        if(mPurchaseHelper != null) {
            mPurchaseHelper.onDestroy();
            mPurchaseHelper = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        // Adding a member reloads the VIP state, which reruns the binding check and may switch the
        // baby.
        refreshPigVIPState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VIPM2YAutoFixEvent event) {
        // The auto-fix event buys the currently selected product and passes through all of
        // buyNow's guards.
        buyNow();
    }


    /**
     * With no thread mode given, EventBus delivers this on the posting thread, and loadData then
     * touches the view from that thread.
     */
    @Subscribe
    public void onEvent(PurchaseEvent event) {
        if (purchaseRefreshed) return;

        purchaseRefreshed = true;

        loadData();
    }

    /**
     * Returns null when there is no activity or intent, or when the extra is missing.
     */
    public static String getActionFrom(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return null;
        }

        return activity.getIntent().getStringExtra("action_from");
    }

    @Override
    public void onPurchaseInitFinish() {

    }

    @Override
    public void onGoogleConsumed(long orderId, VideoPriceModel consumedProduct, Object... args) {
        // The discount screen gets 70% of the consumed product's price, so a price of 10.0 becomes
        // 7.0, and the currency comes from the product's currency code.
        VIPDiscountActivity.launchActivity(getUI().getActivity(), consumedProduct.isSinglePackage(), mBaby.isVipAccount(), orderId
                , 2, consumedProduct.mSku, null, consumedProduct.getPrice() * 0.7F, Currency.getInstance(consumedProduct.mPriceCurrencyCode), getActionFrom(getUI().getActivity()));
    }

    /**
     * String source identifiers; this class does not reference any of them.
     */
    public interface VipFrom {
        String DlgExpire = "dlg_expire";
        String ProductDetail = "product_detail";
        String ProductDetailBar = "product_detail_bar";
        String Settings = "settings";
        String FamilySettings = "family_settings";
        String PostPhotos = "post_photos";
        String BabyDetail = "baby_setting";
        String ExpireNoShow = "expire_no_show";

        @Deprecated
        String DlgSpace = "dlg_space";

        String PostDiary = "post_diary";
    }
}
