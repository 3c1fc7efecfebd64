/*
 * Shows a VIP detail screen as the view half of a view/presenter pair, with images in a list and a
 * purchase footer below. The constructor binds widgets, sets up the list and then creates the
 * presenter. The code relies on the presenter's constructor calling setPresenter, since mPresenter
 * is assigned nowhere else. The presenter loads data and calls back into showLoading,
 * setAdapterData, showBottomInfo or showLoadFail. Clicks and activity results go back to the
 * presenter to pick a product, buy, reload or open the bind and upgrade screens.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.base.BaseUIHelper;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.server.model.ServerImage;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;
import com.seltanex.timehut.repository.server.model.VipStateBean;
import com.seltanex.timehut.views.VideoSpace.ProductView;
import com.seltanex.timehut.views.VideoSpace.adapter.VIPDetail_PolicyV2_Adapter;
import com.seltanex.timehut.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.widgets.THToast;

import java.util.List;

/**
 * Implements the contract's View on top of the activity held by BaseUIHelper; getContext and
 * getActivity both return that same activity.
 */
public class VIP_PolicyV2_DetailView extends BaseUIHelper<VIPDetail_PolicyV2_Activity> implements VIP_PolicyV2_DetailContract.View {

    @BindView(R.id.btn_second)
    TextView btnSecond;
    @BindView(R.id.vip_discount_priceTV)
    TextView tvDiscountPrice;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvPriceAdd)
    TextView tvPriceAdd;
    @BindView(R.id.vipdetail_policyv2_rv)
    RecyclerView mRV;
    @BindView(R.id.vip_detail_title_tv)
    TextView pigTitle;
    /**
     * Header bar that the scroll listener shows in place of the hidden real action bar once the
     * list's first row has moved up by at least the status bar height.
     */
    @BindView(R.id.vip_fake_action_bar)
    ViewGroup faceAB;
    @BindView(R.id.btn_first)
    LinearLayout btnFirst;
    @BindView(R.id.layoutFooter)
    FrameLayout layoutFooterRoot;
    @BindView(R.id.layoutBottomPrice)
    LinearLayout layoutBottomPrice;
    @BindView(R.id.layoutBottomPriceSelect)
    LinearLayout layoutBottomPriceSelect;
    @BindView(R.id.vip_detail_foot_priceRL)
    LinearLayout priceRL;
    @BindView(R.id.vip_detail_foot_promotionTipsTV)
    TextView promotionTipsTV;
    @BindView(R.id.layoutFooterLoading)
    LinearLayout layoutFooterLoading;
    @BindView(R.id.layoutFooterLoadFailed)
    RelativeLayout layoutFooterLoadFailed;
    @BindView(R.id.single_state_btn)
    LinearLayout singleStateBtn;
    @BindView(R.id.single_state_tv) TextView singleStateTV;

    /**
     * Three plan cards; card i shows server plan i, and onClick maps each card id to the same
     * index.
     */
    @BindViews({R.id.vip_product_multi1, R.id.vip_product_multi2, R.id.vip_product_multi3})
    ProductView[] multiProductViews;

    /**
     * Set only through setPresenter, which the presenter's constructor must call before initData
     * reads it.
     */
    private VIP_PolicyV2_DetailContract.Presenter mPresenter;
    private VIPDetail_PolicyV2_Adapter mAdapter;

    /**
     * Order matters: initView touches views bound by ButterKnife, and initData puts the adapter
     * into the list that initView configured.
     */
    public VIP_PolicyV2_DetailView(VIPDetail_PolicyV2_Activity ui, Baby baby) {
        super(ui);
        ButterKnife.bind(this, getUI());
        initView();
        initData(baby);
    }

    private void initView() {
        getActivity().hideActionBar();
        ViewHelper.removeRecyclerViewAnim(mRV);
        pigTitle.setText(getActivity().getTitle());

        // The header is only updated while row 0 is the first visible row. Example: with a status
        // bar height of 72 px, a top of -80 gives 80 >= 72, so the header shows; a top of -40
        // hides it. Once row 0 has scrolled away, the header keeps its last state.
        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if( null != mLayoutManager ){
                    int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
                    View firstVisibleView = mLayoutManager.findViewByPosition(firstPosition);
                    if( null != firstVisibleView && firstPosition == 0 ){
                        if(Math.abs(firstVisibleView.getTop()) >= DeviceUtils.statusBarHeight){
                            faceAB.setVisibility(View.VISIBLE);
                        }else{
                            faceAB.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        mRV.setBackgroundColor(ResourceUtils.getColorResource(R.color.white));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getUI());
        mRV.setLayoutManager(layoutManager);
        // Adds a 2 dp gap under every row.
        mRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = DeviceUtils.dpToPx(2);
            }
        });
    }

    private void initData(Baby baby) {
        // The reference is not kept here; the presenter reaches this view through setPresenter.
        new VIP_PolicyV2_DetailPresenter(this, baby);

        // Without a baby the screen closes before an adapter exists, so mAdapter stays null;
        // setAdapterData checks for that.
        if(mPresenter.getBaby() == null){
            getUI().finish();
            return;
        }

        mAdapter = new VIPDetail_PolicyV2_Adapter(mPresenter);
        mRV.setAdapter(mAdapter);

        mPresenter.loadData();
    }

    @Override
    public void showLoading() {
        layoutFooterLoading.setVisibility(View.VISIBLE);
        layoutFooterLoadFailed.setVisibility(View.GONE);
        layoutBottomPrice.setVisibility(View.GONE);
        singleStateBtn.setVisibility(View.GONE);
        if(getUI().findViewById(R.id.single_one_root) != null){
            getUI().findViewById(R.id.single_one_root).setVisibility(View.GONE);
        }
    }

    @Override
    public void showVIPState(VipStateBean stateBean) {
        mAdapter.setVipState(stateBean);
    }

    /**
     * Builds the URL from the web server URL, the url_add string and "vips/<baby id>/about". For
     * example, baby id 42 ends the URL with "vips/42/about".
     */
    public void toVIPAboutPage(){
        String webUrl = THNetworkHelper.getWebServerUrl(false);
        String addition = Global.getString(R.string.url_add);
        String fullUrl = StringHelper.joinUrl(StringHelper.joinUrl(webUrl, addition), "vips/"+mPresenter.getBaby().getId()+"/about");
        SwitchToUriHelper.openSafeWebView(getUI(), Uri.parse(fullUrl));
    }

    @Override
    public void hideProgressDialog() {
        getUI().hideProgressDialog();
    }

    @Override
    public void showLoadFail() {
        layoutFooterLoadFailed.setVisibility(View.VISIBLE);
        layoutFooterLoading.setVisibility(View.GONE);
        layoutBottomPrice.setVisibility(View.GONE);
    }

    @Override
    public void setBottomStateViewVisible(boolean visible) {
        if (visible) {
            singleStateBtn.setVisibility(View.VISIBLE);
        }else {
            singleStateBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapterData(List<ServerImage> images) {
        if(mAdapter == null) return;
        mAdapter.setImages(images);
    }

    @Override
    public void showBottomInfo(Baby baby, VipDetailStateBean stateBean) {
        if(stateBean==null){
            showLoadFail();
            return;
        }

        // A non-VIP baby that can be bound gets only the direct-buy button, and the price area is
        // hidden.
        if(!baby.isVipAccount() && stateBean.isCanBind()){
            layoutBottomPrice.setVisibility(View.GONE);
            ((TextView)getUI().findViewById(R.id.single_one_btn)).setText(R.string.label_vip_buy_direct);
            getUI().findViewById(R.id.single_one_root).setVisibility(View.VISIBLE);
            return;
        }else {
            getUI().findViewById(R.id.single_one_root).setVisibility(View.GONE);
        }

        // Cant-subscribe and cant-buy both show a gray, check-marked label carrying the promotion
        // tips; the cant-buy text is drawn smaller (12 against 16).
        if(stateBean.isCantSub() || stateBean.isCantBuy()){
            layoutBottomPrice.setVisibility(View.GONE);
            ViewHelper.setTextViewDrawable(singleStateTV, R.drawable.done_light_gray, 0,0,0);
            singleStateTV.setText(stateBean.getBottomPromotionTips());
            singleStateBtn.setVisibility(View.VISIBLE);
            if (stateBean.isCantBuy()) {
                singleStateTV.setTextSize(12);
            }else {
                singleStateTV.setTextSize(16);
            }
        }else{
            // Read once here; both the single-product branch and the price check further down use
            // this value.
            VideoPriceModel priceModel = mPresenter.getCurrentProduct();

            ViewHelper.setTextViewDrawable(singleStateTV,  0,0,0,0);
            singleStateBtn.setVisibility(View.GONE);
            // A subscribed baby is offered an upgrade to the year package through the single
            // button.
            if (stateBean != null && stateBean.isSubed()){
                if(baby==null){
                    getActivity().finish();
                    return;
                }
                if(!stateBean.canUpgradeToYearPackage()){
                    // Render as "cant_subscribe" once, then restore the real state
                    String old = stateBean.state;
                    stateBean.state = "cant_subscribe";
                    showBottomInfo(baby, stateBean);
                    stateBean.state = old;
                    return;
                }
                String str = stateBean.getUpgradeToYearBtnStr();
                // Uses the overseas direct-buy label when the server gives no upgrade button text.
                if(TextUtils.isEmpty(str)){
                    str = StringHelper.getString4Res(R.string.label_vip_buy_direct_over_sea);
                }
                ((TextView)getUI().findViewById(R.id.single_one_btn)).setText(str);
                getUI().findViewById(R.id.single_one_root).setVisibility(View.VISIBLE);
                layoutBottomPrice.setVisibility(View.GONE);
            } else if(stateBean.isCantBuy()){
                LogForServer.e("VIP_LOG_监控", "不会进来1");
                // The button is red with the subscribe label when subscribing is possible,
                // otherwise gray with the continue label.
                if(stateBean.canSubscribe()){
                    btnSecond.setBackgroundResource(R.drawable.btn_round_rectangle_red_r4dp);
                    btnSecond.setText(R.string.label_vip_buy_direct_over_sea);
                }else{
                    btnSecond.setBackgroundResource(R.drawable.btn_round_rectangle_gray_r4dp);
                    btnSecond.setText(R.string.label_vip_buy_continue);
                }
                layoutBottomPrice.setVisibility(View.VISIBLE);
            }else{
                // An overseas account keeps the spinner until getPriceFromGoogle is set, and the
                // footer is not drawn until then.
                if (Global.isOverseaAccount() && !stateBean.getPriceFromGoogle){
                    showLoading();
                    return;
                }
                // The plan selector starts hidden and is shown only when the presenter reports
                // more than one product.
                layoutBottomPriceSelect.setVisibility(View.GONE);
                if (!mPresenter.isOnlyOneProduct()) {
                    layoutBottomPriceSelect.setVisibility(View.VISIBLE);
                    try {
                        VipDetailStateBean allProduct = mPresenter.getAllProduct();
                        int serverPlanSize = allProduct.getServerPlans().size();
                        // Any plan without a positive price counts as a failed load
                        boolean zeroError = false;
                        // Always visits three slots. Example: with 2 server plans, cards 0 and 1
                        // are filled and shown, and card 2 is hidden. A card is marked selected
                        // when its plan equals the selected product.
                        for (int i=0; i< 3; i++) {
                            if (i<serverPlanSize) {
                                VideoPriceModel model = allProduct.getServerPlans().get(i);
                                if (model.getPrice() <= 0) {
                                    zeroError = true;
                                }
                                boolean isSelected = model.equals(mPresenter.getAllProduct().getSelectProduct());
                                multiProductViews[i].setData(model, isSelected);
                                multiProductViews[i].setVisibility(View.VISIBLE);
                            }else {
                                multiProductViews[i].setVisibility(View.GONE);
                            }
                        }
                        if (zeroError) {
                            showLoadFail();
                            return;
                        }
                    } catch (Exception e) {
                        showLoadFail();
                        return;
                    }
                } else {
                    // The single-product layout needs a current product to show a price.
                    if(priceModel == null){
                        showLoadFail();
                        return;
                    }

                    String origPriceStr = priceModel.getDisplayPrice();
                    String discountPrice = priceModel.getDiscountDisplayPrice();

                    // Without a discount, only the display price is shown. With one, the discount
                    // price becomes the main text, the raw price is shown struck through, and "/"
                    // plus the display unit is appended.
                    if (TextUtils.isEmpty(discountPrice)) {
                        tvPrice.setText(origPriceStr);
                        tvPriceAdd.setText(null);
                        tvDiscountPrice.setVisibility(View.GONE);
                    } else {
                        tvPrice.setText(discountPrice);
                        tvDiscountPrice.setText(priceModel.getPrice() + "");
                        tvDiscountPrice.setPaintFlags(tvDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDiscountPrice.setVisibility(View.VISIBLE);
                        tvPriceAdd.setText("/"+priceModel.getDisplayUnit());
                    }
                    String proTips = stateBean.getBottomPromotionTips();
                    if (TextUtils.isEmpty(proTips)) {
                        promotionTipsTV.setVisibility(View.GONE);
                    } else {
                        promotionTipsTV.setText(proTips);
                        promotionTipsTV.setVisibility(View.VISIBLE);
                    }
                    btnSecond.setBackgroundResource(R.drawable.btn_round_rectangle_red_r4dp);
                }
                // Applies to both the multi-plan and single-product paths, so a missing or
                // non-positive current product fails the load even when the plan cards were
                // filled.
                if(priceModel == null || priceModel.getPrice() <= 0){
                    showLoadFail();
                    return;
                }

                btnSecond.setBackgroundResource(R.drawable.btn_round_rectangle_red_r4dp);
                // The label is subscribe when possible; otherwise it is continue for a VIP baby
                // and direct buy for the rest.
                if(stateBean.canSubscribe()){
                    btnSecond.setText(R.string.label_vip_buy_direct_over_sea);
                }else {
                    if (baby.isVipAccount()) {
                        btnSecond.setText(R.string.label_vip_buy_continue);
                    } else {
                        btnSecond.setText(R.string.label_vip_buy_direct);
                    }
                }
                layoutBottomPrice.setVisibility(View.VISIBLE);
            }
        }


        // Reached only by paths that drew a final footer; paths that return early leave the
        // loading and failure layouts as they were.
        layoutFooterLoadFailed.setVisibility(View.GONE);
        layoutFooterLoading.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(VIP_PolicyV2_DetailContract.Presenter p) {
        mPresenter = p;
    }

    @Override
    public Context getContext() {
        return getUI();
    }

    @Override
    public BaseActivityV2 getActivity() {
        return getUI();
    }

    @Override
    public void destory() {
        if(mPresenter != null){
            mPresenter.destory();
        }
    }

    @OnClick({
            R.id.btn_second,
            R.id.vip_product_multi1,
            R.id.vip_product_multi2,
            R.id.vip_product_multi3,
            R.id.single_one_btn,
            R.id.tvReload,
            R.id.vip_detail_back_btn,
    })
    public void onClick(View view){
        // A plan card can only be tapped while visible, which happens only when its index is below
        // the plan count, so the get(index) calls stay in range unless the plans change meanwhile.
        switch (view.getId()) {
            case R.id.vip_detail_back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.vip_product_multi1:
                mPresenter.setCurrentProduct(mPresenter.getAllProduct().getServerPlans().get(0));
                mPresenter.buyNow();
                break;
            case R.id.vip_product_multi2:
                mPresenter.setCurrentProduct(mPresenter.getAllProduct().getServerPlans().get(1));
                mPresenter.buyNow();
                break;
            case R.id.vip_product_multi3:
                mPresenter.setCurrentProduct(mPresenter.getAllProduct().getServerPlans().get(2));
                mPresenter.buyNow();
                break;
            case R.id.tvReload:
                mPresenter.loadData();
                break;
            case R.id.btn_second:
                mPresenter.buyNow();
                break;
            case R.id.single_one_btn:
                // Mirrors showBottomInfo. The bind case opens baby selection with request 798, and
                // the upgrade case opens the upgrade screen with request 799; both results are
                // handled in onActivityResult.
                VipDetailStateBean sd = mPresenter.getAllProduct();
                if(sd == null){
                    return;
                }
                if(!mPresenter.getBaby().isVipAccount() && sd.isCanBind()){
                    VIPSelectBabyActivity.launchActivity(getUI(), null, false, 798);
                    return;
                }
                if(sd.canUpgradeToYearPackage()){
                    // vip_expiration is multiplied by 1000, so 3600 becomes 3,600,000; a null baby
                    // passes 0.
                    VIPUpgradeToYearPackageActivity.launchActivity(getUI(), new VIPUpgradeToYearPackageActivity.VIPUpgradeToYearPackageBean(mPresenter.getBaby(), mPresenter.getAllProduct(), mPresenter.getBaby()!=null?mPresenter.getBaby().vip_expiration*1000L:0L), 799);
                    return;
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the launches above and in the presenter. Each branch reloads, buys
        // or shows a toast.
        switch (requestCode) {
            case 322: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // -1 means no baby id was returned. A valid id switches the presenter to that
                    // baby before reloading, and every other outcome still reloads.
                    long buyVipBabyId = data.getLongExtra("baby_id", -1);
                    if (buyVipBabyId != -1) {
                        mPresenter.setBaby(BabyProvider.getInstance().getBabyById(buyVipBabyId));
                        mPresenter.loadData();
                        return;
                    }
                }
                mPresenter.loadData();
                break;
            }
            case 797:
            case 798:
            case 10002:
                // These screens trigger a reload only when they return RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.loadData();
                }
                break;
            case 799:
                // A confirmed upgrade switches to the annual product and starts the purchase at
                // once.
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.setCurrentProduct(mPresenter.getAnnualProduct());
                    mPresenter.buyNow();
                }
                break;
            case 10003:
                // Only a successful result shows the refund toast; nothing is reloaded.
                if (Activity.RESULT_OK == resultCode) {
                    THToast.show(R.string.refunding_state_success);
                }
                break;
        }
    }
}
