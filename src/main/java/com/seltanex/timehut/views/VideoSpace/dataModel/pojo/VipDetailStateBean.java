/*
 * Holds the server's VIP purchase state for one baby together with its price plans, and later
 * merges in Google Play billing details. Plans come from the deprecated plans list when it is
 * non-null, else from the first non-null tier under solutions.detail. Every plan query goes
 * through getServerPlans. init is meant to run once the fields are filled: it recomputes a static
 * per-month price on VideoPriceModel, sorts the plans, and picks a default selected product.
 * updateProductPrice then attaches SkuDetails by product id and sets getPriceFromGoogle.
 */
package com.seltanex.timehut.views.VideoSpace.dataModel.pojo;

import android.text.TextUtils;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.server.model.ServerImage;
import com.seltanex.timehut.repository.server.model.VIPPackage;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VipDetailStateBean {

    /**
     * These four values are what getPromotionState can return; the later values are only tested by
     * the isCanBind, isCantBuy, isCantSub and isSubed methods.
     */
    public static final String STATE_NORMAL = "normal";
    public static final String STATE_FIRST_BUY = "first_buy";
    public static final String STATE_CAN_REFUND = "can_refund";
    public static final String STATE_REFUNDING = "refunding";

    public static final String STATE_CAN_BIND = "can_bind";//能绑定V+
    public static final String STATE_V2_CANT_BUY = "cant_buy";//不能购买V+
    public static final String STATE_V2_CANT_SUB = "cant_subscribe";//不能订阅
    public static final String STATE_V2_SUBED = "subscribed";//已订阅

    public float ratio = 3.6f;
    public String state;
    public BigDecimal gift_money;
    @Deprecated
    public List<VideoPriceModel> plans;//已废弃，请使用solutions
    //是否已从Google获取到价格
    public boolean getPriceFromGoogle;

    public VipPromotionBanner topbar;
    public VipPromotionBanner content;
    public VipPromotionBanner refund;
    public VipPromotionBanner bottombar;
    public String banner;//VIP引导图banner

    public VIPPackage solutions;
    public Baby baby;
    public List<ServerImage> images;
    public List<String> purchasedSKUs;
    public VipCopywriting copywriting;

    /**
     * init writes static fields on VideoPriceModel that all instances share, so the values from
     * the most recent init call are the ones that hold.
     */
    public void init() {
        // Resetting to 0 lets the loop below keep the maximum. With no plans the unit price stays
        // 0 and the currency stays CNY.
        VideoPriceModel.mUnitPrice = 0;
        VideoPriceModel.mUnitPriceCurrencyCode = "CNY";
        //选出最高的月均价格
        if(hasPlans()) {
            List<VideoPriceModel> videoPriceModels = getServerPlans();
            for (VideoPriceModel model : videoPriceModels) {
                // This is the per-month price; for example, price 120 over 12 months gives 10, and
                // the highest value across all plans is kept.
                float f = model.price / (float) model.months;
                if (Float.compare(VideoPriceModel.mUnitPrice, f) < 0) {
                    VideoPriceModel.mUnitPrice = f;
                }
            }
            // The sort works in place on the bean's own list, so index-based picks such as get(0)
            // in initSelectProduct see VideoPriceModel's natural order.
            Collections.sort(videoPriceModels);
        }
        initSelectProduct();
    }

    /**
     * state is matched case-insensitively against three promotion states; null, the v2 states and
     * anything else map to normal.
     */
    public String getPromotionState() {
        if(STATE_CAN_REFUND.equalsIgnoreCase(state)){
            return STATE_CAN_REFUND;
        }
        else if(STATE_REFUNDING.equalsIgnoreCase(state)){
            return STATE_REFUNDING;
        }
        else if(STATE_FIRST_BUY.equalsIgnoreCase(state)){
            return STATE_FIRST_BUY;
        }

        return STATE_NORMAL;
    }

    public String getTopBannerClickUrl() {
        if(topbar != null && !TextUtils.isEmpty(topbar.url))
            return topbar.url;
        else
            return null;
    }

    public String getContentBannerClickUrl() {
        if(content != null && !TextUtils.isEmpty(content.url))
            return content.url;
        else
            return null;
    }

    /**
     * The banner field takes priority over the top bar's picture.
     */
    public String getTopBannerUrl() {
        if(!TextUtils.isEmpty(banner)){
            return banner;
        }
        else if(topbar != null && !TextUtils.isEmpty(topbar.picture)){
            return topbar.picture;
        }
        else{
            return null;
        }
    }

    public String getContentBannerUrl() {
        if(content != null && !TextUtils.isEmpty(content.picture)){
            return content.picture;
        }
        else{
            return null;
        }
    }

    public String getContentPromotionTips() {
        return content == null ? null : content.title;
    }

    public String getBottomPromotionTips() {
        return bottombar == null ? null : bottombar.title;
    }

    public Long getPaymentId() {
        return refund == null ? null : refund.payment_id;
    }

    //是否可以升级到年度订阅
    private boolean isCanUpgradeToYearPackage = false;
    public boolean canUpgradeToYearPackage()
    {
        return isCanUpgradeToYearPackage;
    }
    public void setCanUpgradeToYearPackage(boolean b)
    {
        isCanUpgradeToYearPackage = b;
    }
    /**
     * The label comes from the first non-null tier in the fixed order standard, luxurious,
     * premium, vip_consumable, vip_subscription, the same order getServerPlans uses. The result is
     * null when solutions, its detail or every tier is missing.
     */
    public String getUpgradeToYearBtnStr()
    {
        String btnStr = null;
        if ( solutions != null && solutions.detail != null ) {
            if (solutions.detail.standard != null){
                btnStr = solutions.detail.standard.button;
            }
            else if (solutions.detail.luxurious != null){
                btnStr = solutions.detail.luxurious.button;
            }
            else if (solutions.detail.premium != null){
                btnStr = solutions.detail.premium.button;
            }
            else if ( solutions.detail.vip_consumable!= null ) {
                btnStr = solutions.detail.vip_consumable.button;
            }
            else if ( solutions.detail.vip_subscription!= null ) {
                btnStr = solutions.detail.vip_subscription.button;
            }
        }
        return btnStr;
    }

    //能否订阅V家
    private boolean isCanSubscribe;
    public boolean canSubscribe() {
        return isCanSubscribe;
    }
    public void setCanSubscribe(boolean b) {
        isCanSubscribe = b;
    }

    /**
     * Unlike getPromotionState, these checks are case-sensitive and return false for a null state.
     */
    public boolean isCanBind() {
        return STATE_CAN_BIND.equals(state);
    }
    public boolean isCantBuy() {
        return STATE_V2_CANT_BUY.equals(state);
    }
    public boolean isCantSub() {
        return STATE_V2_CANT_SUB.equals(state);
    }
    public boolean isSubed() {
        return STATE_V2_SUBED.equals(state);
    }

    private VideoPriceModel mSelectProduct;
    public VideoPriceModel getSelectProduct() {
        return mSelectProduct;
    }

    public void setSelectProduct(VideoPriceModel p) {
        mSelectProduct = p;
    }

    /**
     * A recommended plan is chosen at once and ends the loop. Before that, the first plan that is
     * subscribed or lasts 12 months is chosen. Once one is held, only an immediately following
     * recommended plan can replace it; any other plan ends the loop. For example, with [12-month,
     * 6-month, recommended] the 12-month plan stays. With [6-month, 12-month, recommended] the
     * recommended plan wins.
     */
    private void initSelectProduct() {
        mSelectProduct = null;

        List<VideoPriceModel> plans = getServerPlans();
        boolean b = plans != null && !plans.isEmpty();
        if(b){
            for(VideoPriceModel m : plans){
                if(m.isRecommended()){
                    mSelectProduct = m;
                    break;
                }
                else if(mSelectProduct == null){
                    //如果已订阅，则选中已订阅的产品
                    if(m.isSubscribed())
                        mSelectProduct = m;
                    //否则选中一年套餐
                    else if(m.getMonths() == 12)
                        mSelectProduct = m;
                }
                else{
                    break;
                }
            }
        }
        if(mSelectProduct == null && b){
            // If no plan qualified, the first plan in sorted order is used.
            mSelectProduct = getServerPlans().get(0);
        }
    }

    /**
     * A non-null deprecated plans list wins even when it is empty, and in that case solutions is
     * never consulted.
     */
    public List<VideoPriceModel> getServerPlans(){
        return plans != null ? plans :
                (
                    solutions == null || solutions.detail == null ? null
                            : solutions.detail.standard != null ? solutions.detail.standard.plan
                            : solutions.detail.luxurious != null ? solutions.detail.luxurious.plan
                            : solutions.detail.premium != null ? solutions.detail.premium.plan
                            : solutions.detail.vip_consumable != null ? solutions.detail.vip_consumable.plan
                            : solutions.detail.vip_subscription !=null ?solutions.detail.vip_subscription.plan
                            : null
                );
    }

    public boolean hasPlans(){
        List<VideoPriceModel> plans = getServerPlans();
        return plans != null && plans.size() > 0;
    }

    /**
     * The list is built once and cached, and a non-null purchasedSKUs set by other means is
     * returned unchanged. Plans flagged current add their mSku, which may itself be null.
     */
    public List<String> getSubedSKU() {
        if(purchasedSKUs == null){
            purchasedSKUs = new ArrayList<>();
            List<VideoPriceModel> plans = getServerPlans();
            if(plans != null){
                for(VideoPriceModel m : plans){
                    if(m != null && m.current){
                        purchasedSKUs.add(m.mSku);
                    }
                }
            }
        }
        return purchasedSKUs;
    }

    /**
     * google_product_id is added for every plan in list order, including null ids.
     */
    public List<String> getProductSKU(){
        List<String> skus = new ArrayList<>();
        List<VideoPriceModel> plans = getServerPlans();
        if(plans != null){
            for(VideoPriceModel m : plans){
                skus.add(m.google_product_id);
            }
        }

        return skus;
    }

    /**
     * The match is against mSku rather than google_product_id, and the first matching plan is
     * returned.
     */
    public VideoPriceModel getProductBySKU(String sku) {
        if(TextUtils.isEmpty(sku))
            return null;

        VideoPriceModel ret = null;
        List<VideoPriceModel> plans = getServerPlans();
        if(plans != null){
            for(VideoPriceModel m : plans){
                if(sku.equals(m.mSku)){
                    ret = m;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Each SkuDetails is attached to the first plan whose google_product_id equals its SKU, and
     * details with no matching plan are ignored. If a purchase history record's SKU equals that
     * plan's mSku, clearZheKou is called on the plan. getPriceFromGoogle becomes true even when
     * skuDetails is null, but not when there are no plans.
     */
    public void updateProductPrice(List<SkuDetails> skuDetails, List<PurchaseHistoryRecord> purchases) {
        List<VideoPriceModel> plans = getServerPlans();
        if(plans == null)
            return;

        if(skuDetails != null){
            for(SkuDetails detail : skuDetails){
                VideoPriceModel m = null;
                for(VideoPriceModel model : plans){
                    if(model.google_product_id != null && model.google_product_id.equals(detail.getSku())){
                        model.gProduct = detail;
                        m = model;
                        break;
                    }
                }
                if(m != null){
                    m.setSkuDetail(detail);

                    //检查是否已经购买过
                    if(purchases != null){
                        for(PurchaseHistoryRecord p : purchases){
                            if(p != null && p.getSku().equals(m.mSku)){
                                m.clearZheKou();
                                break;
                            }
                        }
                    }
                }
            }
        }

        getPriceFromGoogle = true;
    }
}
