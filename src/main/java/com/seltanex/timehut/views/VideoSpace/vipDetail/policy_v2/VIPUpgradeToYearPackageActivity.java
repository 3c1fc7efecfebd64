/*
 * Shows a screen that compares a baby's or user's current short VIP plan with a longer plan and
 * closes with RESULT_OK when the upgrade button is tapped. Callers go through launchActivity,
 * which posts the data bean as a sticky EventBus event. getIntentDataInActivityBase takes that
 * bean and removes it, and loadDataOnCreate then fills the avatar, crown, name, expiration and the
 * two plan prices from it. If the data is missing, no usable pair of plans exists, or rendering
 * throws, the screen finishes without setting a result.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;
import com.seltanex.timehut.views.VideoSpace.dataModel.pojo.VipDetailStateBean;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VIPUpgradeToYearPackageActivity extends BaseActivityV2 {

    @BindView(R.id.vip_upgrade_root)
    ViewGroup mRoot;

    @BindView(R.id.vip_upgrade_to_year_avatar)
    ImageView mAvatarIV;
    @BindView(R.id.vip_upgrade_to_year_crown)
    ImageView mCrownIV;

    @BindView(R.id.vip_upgrade_to_year_name)
    TextView mNameTV;
    @BindView(R.id.vip_upgrade_to_year_expiration)
    TextView mExpirationTV;

    @BindView(R.id.vip_upgrade_to_year_money_quarterly)
    TextView mQuarterlyTV;
    @BindView(R.id.vip_upgrade_to_year_money_annual)
    TextView mAnnualTV;

    @BindView(R.id.vip_upgrade_to_year_tips)
    TextView mTipsTV;
    @BindView(R.id.vip_upgrade_to_year_old_plan_title)
    TextView mOldPlanTitle;
    @BindView(R.id.vip_upgrade_to_year_new_plan_title)
    TextView mNewPlanTitle;
    @BindView(R.id.vip_upgrade_to_year_pre_tips_old)
    TextView mPreOldPlan;
    @BindView(R.id.vip_upgrade_to_year_pre_tips_new)
    TextView mPreNewPlan;

    /**
     * Bean read from the sticky event at startup; it stays null when nothing was posted, and
     * loadDataOnCreate then finishes at once.
     */
    private VIPUpgradeToYearPackageBean mData;

    @OnClick(R.id.vip_upgrade_to_year_btn)
    void clickUpgrade() {
        // RESULT_OK is the only result this screen sets; the back button and every early finish
        // leave the default canceled result.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.vip_upgrade_back_btn)
    void clickBackBtn() {
        onBackPressed();
    }

    public static void launchActivity(Activity activity, VIPUpgradeToYearPackageBean bean, int requestCode) {
        Intent intent = new Intent(activity, VIPUpgradeToYearPackageActivity.class);
        // EventBus keeps only the latest sticky event of a class, so posting just before starting
        // the activity makes this bean the one the new screen reads.
        EventBus.getDefault().postSticky(bean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mData = EventBus.getDefault().getStickyEvent(VIPUpgradeToYearPackageBean.class);
        // Removing the sticky event stops a later launch without a fresh post from reusing this
        // stale bean.
        EventBus.getDefault().removeStickyEvent(VIPUpgradeToYearPackageBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        setTitle("");
        // The in-layout back button stays hidden, so leaving goes through the system back action.
        findViewById(R.id.vip_upgrade_back_btn).setVisibility(View.GONE);
        hideActionBarShadow();
        // The banner height follows the screen width at a 230:375 ratio with integer math, e.g.
        // 1080 px wide gives 1080*230/375 = 662 px.
        ViewHelper.resetLayoutParams(findViewById(R.id.vip_upgrade_top_banner)).setHeight(DeviceUtils.screenWPixels * 230/375).requestLayout();
    }

    @Override
    protected void loadDataOnCreate() {
        if(mData == null || mData.baby == null || mData.baby == null){
            finish();
            return;
        }

        mRoot.setBackgroundColor(Color.WHITE);

        // Set when the family-tree member has drawn the crown, so the fallback below is skipped.
        boolean isDone = false;
        if(Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(mData.baby.getId());
            if(member != null){
                member.showVIPDiamond(mCrownIV);
                isDone = true;
            }
        }

        if(!isDone) {
            // Fallback crown: active VIP shows the member badge, a past expiration (>0) shows the
            // expired badge, otherwise the crown is cleared.
            if(mData.baby.isVipAccount()){
                mCrownIV.setImageResource(R.drawable.timeline_member_vip);
            }else if(mData.baby.vip_expiration > 0) {
                mCrownIV.setImageResource(R.drawable.bb_vip_expired);
            }else{
                mCrownIV.setImageBitmap(null);
            }
        }

        ViewHelper.showBabyCircleAvatar(mData.baby, mAvatarIV);

        mNameTV.setText(mData.baby.getDisplayName());

        List<VideoPriceModel> list = mData.bean.getServerPlans();

        if(list == null || list.size() < 1) {
            finish();
            return;
        }

        try {
            VideoPriceModel monthly = null;
            VideoPriceModel quarterly = null;
            VideoPriceModel annual = null;
            VideoPriceModel currentPlan = null;
            // Plans are bucketed by length; a later plan with the same months replaces an earlier
            // one, and other lengths are ignored except as the current plan.
            for (VideoPriceModel item : list) {
                switch (item.months) {
                    case 1:
                        monthly = item;
                        break;
                    case 3:
                        quarterly = item;
                        break;
                    case 12:
                        annual = item;
                        break;
                }

                if (item.current){
                    currentPlan = item;
                }
            }

            // Number of old-plan periods the new plan's price is divided into
            int months = 1;
            // With no plan marked current, the expiration line falls back to the expired label
            // built from the baby's VIP time.
            if (currentPlan != null){
                mExpirationTV.setText(currentPlan.getExpirationDateStr(mData.baby.getVipTime()));
            }else{
                mExpirationTV.setText(getString(R.string.label_vip_header_vip_expired, mData.baby.getVipTime()));
            }

            // Pairs are tried in order quarterly→annual, monthly→annual, monthly→quarterly. After
            // each branch `quarterly` holds the old plan, `annual` the new one, and months is how
            // many old periods fit in the new one.
            if(quarterly != null && annual != null){
                mOldPlanTitle.setText(R.string.quarterly_package);
                mNewPlanTitle.setText(R.string.annual_package);
                mTipsTV.setText(Global.getString(R.string.pay_by_annual_package, annual.getDisplayPrice()));
                months = 4;
            }else if(monthly != null && annual != null){
                mOldPlanTitle.setText(R.string.monthly_package);
                mNewPlanTitle.setText(R.string.annual_package);
                mPreOldPlan.setText(R.string.pre_monthly);
                mPreNewPlan.setText(R.string.pre_monthly);
                mTipsTV.setText(Global.getString(R.string.pay_by_annual_package, annual.getDisplayPrice()));
                quarterly = monthly;
                months = 12;
            }else if(monthly != null && quarterly != null){
                mOldPlanTitle.setText(R.string.monthly_package);
                mNewPlanTitle.setText(R.string.quarterly_package);
                mPreOldPlan.setText(R.string.pre_monthly);
                mPreNewPlan.setText(R.string.pre_monthly);
                mTipsTV.setText(Global.getString(R.string.pay_by_quarterly_package, quarterly.getDisplayPrice()));
                annual = quarterly;
                quarterly = monthly;
                months = 3;
            }else{
                finish();
                return;
            }

            // The old plan's price is shown exactly as the server formats it.
            mQuarterlyTV.setText(quarterly.getDisplayPrice());

            DecimalFormat df = new DecimalFormat("#.##");
            String originPrice = annual.getDisplayPrice();
            // Keeps only the currency prefix by cutting from the first digit that has at least one
            // character after it, e.g. "¥360.00" becomes "¥".
            originPrice = originPrice.replaceAll("\\d.+", "");
            // Appends the new plan's price per old period, e.g. annual price 360 with months 12
            // gives "¥30", so both columns show a per-period price.
            originPrice += df.format(annual.getPrice() / months);
            mAnnualTV.setText(originPrice);

            // Outside the family tree, the signed-in user's avatar, name and default expiration
            // replace the baby's values set above.
            if(!Global.isFamilyTree()){
                if(TextUtils.isEmpty(UserProvider.getUser().getAvatar())){
                    if(UserProvider.getUser().isFemale()) {
                        mAvatarIV.setImageResource(R.drawable.avatar_female);
                    }else{
                        mAvatarIV.setImageResource(R.drawable.avatar_male);
                    }
                }else {
                    ImageLoaderHelper.getInstance().showCircle(UserProvider.getUser().getAvatar(), mAvatarIV);
                }
                mNameTV.setText(UserProvider.getUser().display_name);
                // The date comes from defaultVIPExpiration formatted as year-month-day, not from
                // the baby's VIP time.
                mExpirationTV.setText(currentPlan.getExpirationDateStr(DateHelper.getYYYYMMDDFormat(mData.defaultVIPExpiration)));
            }
        }catch (Exception e){
            finish();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.vip_upgrade_to_year_package;
    }

    /**
     * Carrier handed from launchActivity to the new screen through the sticky event; baby and bean
     * must be non-null for the screen to stay open.
     */
    public static class VIPUpgradeToYearPackageBean {
        public Baby baby;
        public VipDetailStateBean bean;
        public long defaultVIPExpiration;

        public VIPUpgradeToYearPackageBean(Baby baby, VipDetailStateBean bean, long defaultVIPExpiration) {
            this.baby = baby;
            this.bean = bean;
            this.defaultVIPExpiration = defaultVIPExpiration;
        }
    }

}
