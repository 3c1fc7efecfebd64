/*
 * Connects the activity's annotated view fields and click handlers to views found under a given
 * root, and undoes that in unbind. The one-argument constructor uses the window's decor view as
 * that root. Each required lookup fails at construction if the id is missing or the view has the
 * wrong type. Clicks on the upgrade and back buttons reach clickUpgrade and clickBackBtn through
 * DebouncingOnClickListener, which drops repeated clicks that come too quickly. unbind may run
 * only once, because it clears the target first.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class VIPUpgradeToYearPackageActivity_ViewBinding implements Unbinder {
  private VIPUpgradeToYearPackageActivity target;

  /**
   * Kept so unbind can detach the upgrade button's listener.
   */
  private View viewUpgradeBtn;

  /**
   * Kept so unbind can detach the back button's listener.
   */
  private View viewBackBtn;

  public VIPUpgradeToYearPackageActivity_ViewBinding(VIPUpgradeToYearPackageActivity target) {
    // The decor view covers the whole window, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  public VIPUpgradeToYearPackageActivity_ViewBinding(final VIPUpgradeToYearPackageActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is absent or of another
    // type.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_root, "field 'mRoot'", ViewGroup.class);
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_avatar, "field 'mAvatarIV'", ImageView.class);
    target.mCrownIV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_crown, "field 'mCrownIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_name, "field 'mNameTV'", TextView.class);
    target.mExpirationTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_expiration, "field 'mExpirationTV'", TextView.class);
    target.mQuarterlyTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_money_quarterly, "field 'mQuarterlyTV'", TextView.class);
    target.mAnnualTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_money_annual, "field 'mAnnualTV'", TextView.class);
    target.mTipsTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_tips, "field 'mTipsTV'", TextView.class);
    target.mOldPlanTitle = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_old_plan_title, "field 'mOldPlanTitle'", TextView.class);
    target.mNewPlanTitle = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_new_plan_title, "field 'mNewPlanTitle'", TextView.class);
    target.mPreOldPlan = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_pre_tips_old, "field 'mPreOldPlan'", TextView.class);
    target.mPreNewPlan = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_pre_tips_new, "field 'mPreNewPlan'", TextView.class);
    // Button views are only found, not stored on the activity; the quoted method name appears in
    // the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.vip_upgrade_to_year_btn, "method 'clickUpgrade'");
    viewUpgradeBtn = view;
    // Debouncing drops a second quick tap, so the result is not set and finish called twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUpgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_upgrade_back_btn, "method 'clickBackBtn'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBackBtn();
      }
    });
  }

  @Override
  public void unbind() {
    VIPUpgradeToYearPackageActivity target = this.target;
    // A second unbind fails here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released before the fields are nulled.
    this.target = null;

    target.mRoot = null;
    target.mAvatarIV = null;
    target.mCrownIV = null;
    target.mNameTV = null;
    target.mExpirationTV = null;
    target.mQuarterlyTV = null;
    target.mAnnualTV = null;
    target.mTipsTV = null;
    target.mOldPlanTitle = null;
    target.mNewPlanTitle = null;
    target.mPreOldPlan = null;
    target.mPreNewPlan = null;

    // Removing the listeners drops their references to the activity held through the button views.
    viewUpgradeBtn.setOnClickListener(null);
    viewUpgradeBtn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
  }
}
