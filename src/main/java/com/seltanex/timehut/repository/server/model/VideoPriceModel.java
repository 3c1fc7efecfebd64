/*
 * Holds one purchasable VIP or video-space price option, merging server fields (months, price,
 * type, display texts) with Google Play billing values that setSkuDetail copies from SkuDetails.
 * The price getters prefer billing values when they are present and fall back to the server fields
 * otherwise. Only the first eight server fields pass through Parcel; billing, purchase and id
 * fields are not written. compareTo orders consumables by price and subscriptions by months. The
 * static unit price is shared by all instances and is the baseline that getDisplayDiscount
 * compares against.
 */
package com.seltanex.timehut.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.repository.provider.UserProvider;

import java.util.List;

public class VideoPriceModel implements Parcelable, Comparable<VideoPriceModel>{
    public int months;
    public String google_product_id;
    public float price;
    public String type;
    public boolean current;//是否是当前用户的Variant
    public VipPriceDisplay display;
    public VipPriceDisplay paid;
    public boolean recommend = false;
    public boolean can_use_redpacket = true;
    public long babyId;
    public long userId;
    public SkuDetails gProduct;
    public int default_quantity = 1;
    /**
     * Static, so one value serves every option; getUnitPrice returns mUnitPrice for any instance.
     */
    public static String mUnitPriceCurrencyCode;
    public static float mUnitPrice;
    private boolean isSinglePackage = true;

    public String mOrderId;
    public int mPurchaseState;
    public long mPurchaseTime;
    public String mSignature;
    public String mToken;
    public String mPackageName;
    public String mSku;
    public long timehut_variant_id;
    public VideoPriceModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side alone shifts every later
     * value. Fields not read here keep their initial values, so can_use_redpacket stays true.
     */
    protected VideoPriceModel(Parcel in) {
        months = in.readInt();
        google_product_id = in.readString();
        price = in.readFloat();
        type = in.readString();
        current = in.readByte() != 0;
        display = in.readParcelable(VipPriceDisplay.class.getClassLoader());
        paid = in.readParcelable(VipPriceDisplay.class.getClassLoader());
        recommend = in.readByte() != 0;
    }

    public VideoPriceModel(String type, String mSku, int months) {
        this.type = type;
        this.months = months;
        this.mSku = mSku;
    }

    @Override
    public int compareTo(VideoPriceModel o) {
        if ("inapp".equals(getType()))
            return Float.compare(this.price, o.price);
        else
            return Float.compare(this.months, o.months);
    }

    public float getPrice() {
        // Billing reports micros; 12990000 becomes 12.99. Zero means no SkuDetails have been
        // applied, so the server price is used.
        if (mPriceAmountMicros > 0){
            return mPriceAmountMicros/1000000f;
        }else
        return price;
    }

    public String getDisplayPrice(){
        // Fallback order is the billing price text, then the server display money, then the price
        // formatted with mPriceCurrencyCode.
        if (!TextUtils.isEmpty(mPrice))
            return mPrice;
        else
            return display != null ? display.money : StringHelper.formatCurrency(mPriceCurrencyCode, getPrice());
    }

    private String priceByMonth;

    public String getDisplayPriceByMonth(){
        // Null until setPriceByMonth runs, which setSkuDetail does only when months is positive.
        return priceByMonth;
    }

    public void setPriceByMonth(String priceByMonth) {
        this.priceByMonth = priceByMonth;
    }
    public void setDisplayPrice(String price){
        if (display == null)
            display = new VipPriceDisplay();
        display.money = price;
    }

    public float getDiscountPrice(){
        // Mirrors getPrice for the introductory offer; after clearZheKou zeroes the micros, the
        // server discountPrice is returned.
        if (mIntroductoryPriceAmountMicros > 0){
            return mIntroductoryPriceAmountMicros/1000000f;
        }else
            return discountPrice;
    }

    public String getDiscountDisplayPrice(){
        if (!TextUtils.isEmpty(mIntroductoryPrice))
            return mIntroductoryPrice;
        else
            return discount != null ? discount.discount_price : null;
    }

    public void setDiscountDisplayPrice(String price){
        if (discount == null)
            discount = new VipPriceDisplay();
        discount.discount_price = price;
    }

    public String getDisplayUnit(){
        // Without server display text, the duration is built from months via DateHelper, with a
        // newline as separator.
        return display != null?display.units:DateHelper.getYearMonthForDuration(getMonths(),"\n");
    }

    public void setDisplayUnit(String units){
        if (display == null)
            display = new VipPriceDisplay();
        display.units = units;
    }

    public String getDisplayDesc(){
        return display != null ? display.desc : null;
    }

    public String getVIPDetailPrice(){
        return paid != null ? paid.money : null;
    }

    public String getVipDetailPriceTips(){
        return paid != null ? paid.instruction : null;
    }

    /**
     * Overloads rather than overrides Object.equals, so only calls with a VideoPriceModel-typed
     * argument reach it. A null google_product_id never matches.
     */
    public boolean equals(VideoPriceModel d){
        return d != null && google_product_id != null && google_product_id.equals(d.google_product_id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(months);
        dest.writeString(google_product_id);
        dest.writeFloat(price);
        dest.writeString(type);
        dest.writeByte((byte) (current ? 1 : 0));
        dest.writeParcelable(display, flags);
        dest.writeParcelable(paid, flags);
        dest.writeByte((byte) (recommend ? 1 : 0));
    }

    public int getMonths() {
        return months;
    }

    public float getUnitPrice(){
        return mUnitPrice;
    }

    public String getDisplayDiscount(){
        // Example: with a unit price of 10 and 90 over 12 months, 7.5 per month differs from 10,
        // so 90*10/12/10 = 7.5 is formatted. That is the monthly ratio times ten. The result is
        // null when the unit price is not positive or the monthly price equals it.
        float unit_price = getUnitPrice();
        if (Float.compare(unit_price, 0) > 0){
            if (Float.compare(getPrice()/getMonths(), unit_price) != 0){
                return Global.getString(R.string.video_space_purchase_price_discount,
                        getPrice() * 10/getMonths()/unit_price);
            }
        }
        return null;
    }

    public boolean isRecommended(){
        return recommend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType(){
        // Any type other than vip_consumable, null included, counts as a subscription.
        if ("vip_consumable".equals(type))
            return  "inapp";
        else
            return "vip_subscription";
    }

    public boolean isSubscribed(){
        // True only for a subscription that the server flagged as the user's current one.
        if ("vip_subscription".equals(type)){
            return current;
        }
        return false;
    }

    public boolean isPurshased(){
        // Requires both an order id and a token from a completed purchase, and excludes
        // subscriptions.
        return !TextUtils.isEmpty(mOrderId) && !TextUtils.isEmpty(mToken) && !"vip_subscription".equals(type);
    }

    public String getExpirationDateStr(String expiration_date){
        String str;
        // Only 1, 3 and 12 months get a labelled prefix joined with a colon; other durations use
        // the generic expired-label template.
        if(months==1) str = StringHelper.getString4Res(R.string.monthly_package)+":"+expiration_date;
        else if(months==3) str = StringHelper.getString4Res(R.string.quarterly_expiration_date)+":"+expiration_date;
        else if(months==12) str = StringHelper.getString4Res(R.string.annual_expiration_date)+":"+expiration_date;
        else str = Global.getString(R.string.label_vip_header_vip_expired, expiration_date);
        return str;
    }

    public boolean isSinglePackage() {
        return isSinglePackage;
    }

    public void setSinglePackage(boolean singlePackage) {
        isSinglePackage = singlePackage;
    }

    public static final Creator<VideoPriceModel> CREATOR = new Creator<VideoPriceModel>() {
        @Override
        public VideoPriceModel createFromParcel(Parcel in) {
            return new VideoPriceModel(in);
        }

        @Override
        public VideoPriceModel[] newArray(int size) {
            return new VideoPriceModel[size];
        }
    };

    public void setSkuDetail(SkuDetails details){
        // Example: 12 months at 120000000 micros gives a per-month text of 10 in the SKU currency.
        // The months check prevents division by zero.
        mSku = details.getSku();
        mPrice = details.getPrice();
        mIntroductoryPrice = details.getIntroductoryPrice();
        mPriceAmountMicros = details.getPriceAmountMicros();
        mIntroductoryPriceAmountMicros = details.getIntroductoryPriceAmountMicros();
        mPriceCurrencyCode = details.getPriceCurrencyCode();
        if (months > 0){
            setPriceByMonth(StringHelper.formatCurrency(mPriceCurrencyCode, getPrice()/months));
        }
    }

    public void clearZheKou(){
        // Removes the introductory offer, so the discount getters fall back to discountPrice and
        // discount.
        mIntroductoryPrice = null;
        mIntroductoryPriceAmountMicros = 0;
    }

    // userId|babyId|orderId|first upgrade-from product id
    public String getPayload(){
        // Uses UserProvider's id, not the userId field. String concatenation writes a null order
        // id or an absent upgrade list as the text "null".
        return UserProvider.getUserId() + "|" + babyId + "|" + mOrderId + "|" +
                (mUpgradeFromProductIds != null && !mUpgradeFromProductIds.isEmpty() ? mUpgradeFromProductIds.get(0) : null);
    }

    public boolean isSubType() {
        // Compares the raw type, unlike getType, which normalizes it.
        return "vip_subscription".equals(type);
    }

    public String mDeveloperPayload;
    public long mPriceAmountMicros;
    public String mPrice;
    public String mPriceCurrencyCode;

    public String mIntroductoryPrice;
    public long mIntroductoryPriceAmountMicros;

    /**
     * getPayload reads only the first entry.
     */
    public List<String> mUpgradeFromProductIds;
    public boolean mIsAutoRenewing;
    public float discountPrice;

    public VipPriceDisplay discount;
}
