/*
 * Shows a purchase-success screen for one baby and, when the server offers one, a discount card
 * for a baby. getIntentDataInActivityBase resolves the baby from the "id" extra. loadDataOnCreate
 * creates the presenter, which registers itself through setPresenter, renders the baby once and
 * asks the presenter to reload VIP data. The presenter then calls showBabyInfo with
 * needCheckDiscount true, which fetches the offer and fills the card through showDiscount; oversea
 * offers get their prices from GoogleProductHelper by SKU. The static launchActivity records
 * purchase statistics at most once per purchase id and then opens VIPSelectBabyActivity.
 */
package com.seltanex.timehut.views.VideoSpace.purchaseSuccess;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.LocationHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.model.VIPDiscountServerBean;
import com.seltanex.timehut.views.VideoSpace.helper.GoogleProductHelper;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.timehut.views.familytree.events.TabDefaultSwitchEvent;
import com.seltanex.timehut.views.home.event.SwitchToTimehutBearThemeEvent;
import com.seltanex.timehut.widgets.AppMainProgressBar;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.BaseThreadInnerClass;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VIPDiscountActivity extends ActivityBase implements VIPDiscountContract.View {
    @BindView(R.id.vip_discount_avatarIV)
    ImageView mAvatarIV;
    @BindView(R.id.vip_discount_crownIV)
    ImageView mCrownIV;
    @BindView(R.id.vip_discount_contentTV)
    TextView mContentTV;
    @BindView(R.id.vip_discount_timeTV)
    TextView mTimeTV;

    @BindView(R.id.vip_discount_card)
    LinearLayout mCardRoot;
    @BindView(R.id.vip_discount_babyAvatarIV)
    ImageView mBabyAvatarIV;
    @BindView(R.id.vip_discount_babyNameTV)
    TextView mBabyNameTV;
    @BindView(R.id.vip_discount_babyMoneyPB)
    AppMainProgressBar mPricePB;
    @BindView(R.id.vip_discount_babyMoney1TV)
    TextView mBabyMoney1TV;
    @BindView(R.id.vip_discount_babyMoney2TV)
    TextView mBabyMoney2TV;
    @BindView(R.id.vip_discount_infoTV)
    TextView mBabyInfoTV;
    @BindView(R.id.vip_discount_upgradeBtn)
    TextView mBabyUpgradeBtn;

    @BindView(R.id.vip_discount_backBtn)
    TextView mBackHomeBtn;

    /**
     * Starts as the "id" extra (-1 if absent) and is replaced by the provider's own id once the
     * baby is found.
     */
    private long babyId;
    private Baby mBaby;
    /**
     * The baby the discount offer points at, which can differ from mBaby; handed back as "baby_id"
     * when upgrade is clicked.
     */
    private Baby mDisCountBaby;
    private VIPDiscountContract.Presenter mPresenter;
    /**
     * Read from "extra_boolean"; chooses the continue-payment wording instead of the first-payment
     * wording.
     */
    private boolean isContinue;
    /**
     * Holds purchase ids that launchActivity has already recorded; being static, it lasts across
     * activity instances until clearBuyCache empties it.
     */
    private static HashSet<Long> statisticsCache;//防止反复统计某个宝宝的消费
    /**
     * Last offer from the server, set before Google prices are requested so that GPHDataCallback
     * can read its SKU ids and description.
     */
    private VIPDiscountServerBean.VIPDiscountBean mDiscountBean;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        babyId = getIntent().getLongExtra("id", -1);
        mBaby = BabyProvider.getInstance().getBabyById(babyId);
        isContinue = getIntent().getBooleanExtra("extra_boolean", false);
        // Without a known baby the screen finishes; finish() does not stop the rest of creation,
        // so loadDataOnCreate checks mBaby again.
        if (null == mBaby) {
            finish();
        } else {
            babyId = mBaby.id;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
    }

    @Override
    public int onCreateBase() {
        return R.layout.vip_discount_activity;
    }

    @Override
    protected void initActivityBaseView() {
        getActionbarBase().setTitle(Global.getString(R.string.label_pay_success));
    }

    @Override
    protected void loadDataOnCreate() {
        // Needed because a finished-early activity still reaches this call with mBaby null.
        if (null == mBaby) {
            return;
        }
        // The constructor stores itself through setPresenter, which is why mPresenter is set
        // before loadDetail below.
        new VIPDiscountPresenter(this);
        // First render skips the discount check; the check runs only after the presenter's reload
        // calls showBabyInfo again with true.
        showBabyInfo(mBaby, false);
        mPresenter.loadDetail(babyId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.vip_discount_backBtn, R.id.vip_discount_upgradeBtn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.vip_discount_backBtn:
                //进首页
                EventBus.getDefault().postSticky(new TabDefaultSwitchEvent(0));
                // The event is sticky, so the home screen receives tab 0 even though it subscribes
                // after this post.
                Global.startHome(getContext());
                break;
            case R.id.vip_discount_upgradeBtn://点击升级
                // Only when a discount card was filled does the caller get RESULT_OK with the
                // discount baby's id.
                if (null != mDisCountBaby) {
                    Intent intent = new Intent();
                    intent.putExtra("baby_id", mDisCountBaby.id);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void setPresenter(VIPDiscountContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showBabyInfo(Baby baby, boolean needCheckDiscount) {
        if (null == baby) {
            return;
        }
        mBaby = baby;
        String babyName = mBaby.getDisplayName();
        // In family-tree mode a matching member supplies both avatar and name; if no member is
        // found the avatar is left unchanged and the baby's display name is used.
        if (Global.isFamilyTree()) {
            IMember m = MemberProvider.getInstance().getMemberByBabyId(mBaby.id);
            if (m != null) {
                m.showMemberAvatar(mAvatarIV);
                babyName = m.getMName();
            }
        } else {
            ViewHelper.showBabyCircleAvatar(mBaby, mAvatarIV);
        }
        ViewHelper.setBabyCrown(mBaby, mCrownIV, true);

        if (isContinue) {
            mContentTV.setText(Global.getString(R.string.label_continue_pay_success_content, babyName));
        } else {
            mContentTV.setText(Global.getString(R.string.label_pay_success_content, babyName));
        }
        // Expiration is in seconds, so the clock is divided by 1000; e.g. expiration 150 against
        // now 100 shows the tip, while 0 or any past value hides it.
        if (mBaby.vip_expiration > System.currentTimeMillis() / 1000) {
            mTimeTV.setText(Global.getString(R.string.label_pay_success_tip, mBaby.getVipTime()));
            mTimeTV.setVisibility(View.VISIBLE);
        } else {
            mTimeTV.setVisibility(View.GONE);
        }

        if (needCheckDiscount)
            checkDiscountActivity();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Baby getBaby() {
        return mBaby;
    }

    /**
     * Requests the offer on an IO thread and handles it on the main thread; a null bean or null
     * discount leaves the card hidden.
     */
    private void checkDiscountActivity() {
        BabyServerFactory.getVIPDiscount().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<VIPDiscountServerBean>() {
                    @Override
                    public void onNext(VIPDiscountServerBean bean) {
                        if(bean != null && bean.discount != null) {
                            mDiscountBean = bean.discount;

                            // Oversea offers are shown first without prices, then showDiscount
                            // runs again with Google prices via GPHDataCallback; other offers use
                            // the server's price strings directly.
                            if(bean.discount.isOversea()) {
                                // Only non-empty SKU ids are requested, so the list may hold zero,
                                // one or two ids.
                                ArrayList<String> skuIds = new ArrayList<>();
                                if(!TextUtils.isEmpty(bean.discount.normal_product_id)) {
                                    skuIds.add(bean.discount.normal_product_id);
                                }
                                if(!TextUtils.isEmpty(bean.discount.discount_product_id)) {
                                    skuIds.add(bean.discount.discount_product_id);
                                }

                                showDiscount(mDiscountBean.baby_id, mDiscountBean.description, null, null);
                                GoogleProductHelper.getInstance().getGoogleProductPriceBySKU(VIPDiscountActivity.this
                                        , skuIds
                                        , new GPHDataCallback(VIPDiscountActivity.this));
                            } else {
                                showDiscount(mDiscountBean.baby_id
                                        , mDiscountBean.description
                                        , mDiscountBean.normal_price
                                        , mDiscountBean.discount_price);
                            }
                        }
                    }
                });
    }

    private void showDiscount(long babyId, String info, String normalPrice, String discountPrice) {
        // The card stays hidden when the offer's baby is not in the local provider.
        mDisCountBaby = BabyProvider.getInstance().getBabyById(babyId);
        if (null == mDisCountBaby) {
            return;
        }

        String babyName = mDisCountBaby.getDisplayName();
        if (Global.isFamilyTree()) {
            IMember m = MemberProvider.getInstance().getMemberByBabyId(mDisCountBaby.id);
            if (m != null) babyName = m.getMName();
        }
        ViewHelper.showBabyCircleAvatar(mDisCountBaby, mBabyAvatarIV);

        mBabyNameTV.setText(babyName);
        mBabyInfoTV.setText(info);

        // The struck-through normal price is shown only when it is present and differs from the
        // discount price, e.g. "9.99" against "4.99"; equal prices show only the discount price.
        if(!TextUtils.isEmpty(normalPrice) && !normalPrice.equals(discountPrice)) {
            mBabyMoney1TV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            mBabyMoney1TV.setText(normalPrice);
            mBabyMoney1TV.setVisibility(View.VISIBLE);
        }

        // A null or empty discount price hides the progress bar, which also happens on the first,
        // price-less oversea pass.
        if(!TextUtils.isEmpty(discountPrice)) {
            mBabyMoney2TV.setText(discountPrice);
            mBabyMoney2TV.setVisibility(View.VISIBLE);
        } else
            mPricePB.setVisibility(View.GONE);

        mCardRoot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // mBaby is null when the screen finished early, so no theme event is posted then.
        if (null != mBaby && !Global.isFamilyTree()) {
            EventBus.getDefault().post(new SwitchToTimehutBearThemeEvent(mBaby.id));
        }
        super.onDestroy();
    }

    /**
     * Lets launchActivity record an already-seen purchase id again.
     */
    public static void clearBuyCache() {
        if (statisticsCache != null) {
            statisticsCache.clear();
        }
    }
    public static void launchActivity(BaseActivityV2 act, boolean shouldStartMain, boolean isContinuePay, long purchaseId, int type, String detailJsonToPost, String orderNo, float price, Currency currency, String productId) {

        // A purchase id seen before returns at once, so neither statistics nor the next screen are
        // launched a second time.
        if (statisticsCache != null && statisticsCache.contains(purchaseId)) {
            return;
        }

        if (statisticsCache == null)
            statisticsCache = new HashSet<>();

        statisticsCache.add(purchaseId);
        // The buy-done record with country goes only to oversea accounts; the purchase record
        // below is sent for every account.
        if (Global.isOverseaAccount())
            THStatisticsUtils.recordBuyDone(act, detailJsonToPost, LocationHelper.getLocationCountry(), purchaseId);
        THStatisticsUtils.recordPurchase(act, detailJsonToPost, new BigDecimal(price), currency, type);
        // Any type other than 2 is reported as this channel.
        String payChannel = "weipay_app";
        // type 2 is a Google Play purchase
        if (type == 2) {
            payChannel = "google_pay";
        }
        // Event name follows account region; the family flag is sent as the string "true" or
        // "false".
        THStatisticsUtils.recordEvent(purchaseId, Global.isOverseaAccount() ? "vip_global_success" : "vip_cn_success",  "family_version", Global.isFamilyTree() + "");
        StatisticsProcesser.getInstance().postPaymentStatistics("success", productId, payChannel, detailJsonToPost, orderNo, purchaseId, BabyProvider.getVIPState(purchaseId));

        // Opens VIPSelectBabyActivity from act; this activity is not started here.
        VIPSelectBabyActivity.launchActivity(act, null, true, 798);
    }

    /**
     * Receives Google prices as a map from SKU id to price string and refills the discount card on
     * the held activity.
     */
    private static class GPHDataCallback extends BaseThreadInnerClass<VIPDiscountActivity> implements DataCallback<HashMap<String,String>> {

        public GPHDataCallback(VIPDiscountActivity activity) {
            super(activity);
        }

        @Override
        public void dataLoadSuccess(HashMap<String, String> data, Object... args) {
            // Skips when no prices came or getReference() yields no activity.
            if(data != null && getReference() != null) {
                VIPDiscountServerBean.VIPDiscountBean b = getReference().mDiscountBean;
                getReference().showDiscount(b.baby_id,
                        b.description,
                        data.get(b.normal_product_id),
                        data.get(b.discount_product_id));
            }
        }

        /**
         * On failure the card keeps the description-only state from the first pass.
         */
        @Override
        public void dataLoadFail(Object... args) {

        }

        @Override
        public void run() {

        }
    }
}
