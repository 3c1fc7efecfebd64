/*
 * Shows the VIP detail screen for one baby. The static launcher puts the id and source extras,
 * posts a sticky VIPBuyFromEvent, and starts the screen for a result when the context is an
 * Activity. View init records statistics. Data loading picks the title from VIP status and creates
 * VIP_PolicyV2_DetailView. Activity results are forwarded to that view, and it is destroyed along
 * with the activity.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.VideoSpace.models.VIPBuyFromEvent;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailView;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

public class VIPDetail_PolicyV2_Activity extends BaseActivityV2 {

    private long babyId;
    private String actionFrom;
    private VIP_PolicyV2_DetailView mViewHelper;
    /**
     * Request code used only when the launcher's context is an Activity; the result comes back
     * through onActivityResult.
     */
    public final static int PURCHASE_VIP_PRODUCT = 10010;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The id is -1 when the extra is absent.
        babyId = getIntent().getLongExtra("id", -1);
        actionFrom = getIntent().getStringExtra("action_from");
    }

    @Override
    protected void initActivityBaseView() {

        // Statistics are recorded during view setup, before loadDataOnCreate looks up the baby.
        postStatistics();
    }

    @Override
    protected void loadDataOnCreate() {
        setStatusBarTransparentWithoutNavBar();

        Baby baby = BabyProvider.getInstance().getBabyById(babyId);
        // VIP status comes from the baby when one is found. Otherwise, in family-tree mode, it
        // comes from the current user's member MVIP flag. Example: no baby and not family tree
        // gives the non-VIP title.
        boolean isVip = false;
        if (baby != null) {
            isVip = baby.isVipAccount();
        } else {
            if (Global.isFamilyTree()) {
                IMember member = MemberProvider.getInstance().getMemberById(String.valueOf(UserProvider.getUserId()));
                if (member != null && member.isMVIP()) {
                    isVip = true;
                }
            }
        }

        if (isVip) {
            setTitle(R.string.VIPDetailTitle);
        } else {
            setTitle(R.string.btn_baby_setting_vip);
        }

        // baby may be null here when the id matched no baby.
        mViewHelper = new VIP_PolicyV2_DetailView(this, baby);

        // Sizes the placeholder view to the status bar height, since the status bar was made
        // transparent above.
        ViewHelper.resetLayoutParams(findViewById(R.id.vip_fake_status_bar))
                .setHeight(DeviceUtils.statusBarHeight)
                .requestLayout();
    }

    @Override
    public int onCreateBase() {
        return R.layout.vipdetail_policyv2_layout;
    }

    private void postStatistics() {
        if (Global.isOverseaAccount()) {
            THStatisticsUtils.recordEvent(Long.valueOf(babyId), "vip_page_global", "source", actionFrom);
        } else {
            // The family_version value is the boolean turned into the text "true" or "false".
            THStatisticsUtils.recordEvent(Long.valueOf(babyId), "vip_page_cn", "source", actionFrom, "family_version", Global.isFamilyTree() + "");
        }

        // The VIP state lookup and the payment-show statistic are handed to
        // ThreadHelper.runOnPrimeThread instead of running inline.
        ThreadHelper.runOnPrimeThread(() -> {
            String state = BabyProvider.getVIPState(babyId);
            StatisticsProcesser.getInstance().postPaymentShowStatistics(actionFrom, babyId, state);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The helper exists only after loadDataOnCreate, so earlier results are not forwarded.
        if (mViewHelper != null) {
            mViewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mViewHelper!=null)
            mViewHelper.destory();
    }

    /**
     * Returns false only for a null context; otherwise it always launches and returns true.
     */
    public static boolean startVIPDetail_PolicyV2_Activity(Context context, long babyId, String actionFrom) {
        if (context == null) {
            return false;
        }

        Intent launcher = new Intent(context, VIPDetail_PolicyV2_Activity.class);
        launcher.putExtra("id", babyId);
        launcher.putExtra("action_from", actionFrom);

        // A sticky post stays on EventBus, so a subscriber that registers after the launch still
        // receives the source.
        EventBus.getDefault().postSticky(new VIPBuyFromEvent(actionFrom));

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(launcher, PURCHASE_VIP_PRODUCT);
        } else {
            // A non-Activity context needs NEW_TASK, and in that case no result comes back.
            launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launcher);
        }
        return true;
    }
}
