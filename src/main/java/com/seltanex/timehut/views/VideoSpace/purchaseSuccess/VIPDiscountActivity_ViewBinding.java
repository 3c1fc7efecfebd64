/*
 * Binds VIPDiscountActivity's views by id and routes both button clicks to its single onClick,
 * which switches on view id. The constructor fills the fields and listeners; unbind nulls them
 * again and may be called only once.
 */
package com.seltanex.timehut.views.VideoSpace.purchaseSuccess;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.timehut.widgets.AppMainProgressBar;

public class VIPDiscountActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private VIPDiscountActivity target;

  private View upgradeBtnView;
  private View backBtnView;

  /**
   * Uses the window's decor view as the lookup root, so ids anywhere in the activity layout are
   * found.
   */
  public VIPDiscountActivity_ViewBinding(VIPDiscountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VIPDiscountActivity_ViewBinding(final VIPDiscountActivity target, View source) {
    // The parent binding handles its own toolbar-related views before these fields are filled.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has another type, with a message naming the
    // field.
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.vip_discount_avatarIV, "field 'mAvatarIV'", ImageView.class);
    target.mCrownIV = Utils.findRequiredViewAsType(source, R.id.vip_discount_crownIV, "field 'mCrownIV'", ImageView.class);
    target.mContentTV = Utils.findRequiredViewAsType(source, R.id.vip_discount_contentTV, "field 'mContentTV'", TextView.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.vip_discount_timeTV, "field 'mTimeTV'", TextView.class);
    target.mCardRoot = Utils.findRequiredViewAsType(source, R.id.vip_discount_card, "field 'mCardRoot'", LinearLayout.class);
    target.mBabyAvatarIV = Utils.findRequiredViewAsType(source, R.id.vip_discount_babyAvatarIV, "field 'mBabyAvatarIV'", ImageView.class);
    target.mBabyNameTV = Utils.findRequiredViewAsType(source, R.id.vip_discount_babyNameTV, "field 'mBabyNameTV'", TextView.class);
    target.mPricePB = Utils.findRequiredViewAsType(source, R.id.vip_discount_babyMoneyPB, "field 'mPricePB'", AppMainProgressBar.class);
    target.mBabyMoney1TV = Utils.findRequiredViewAsType(source, R.id.vip_discount_babyMoney1TV, "field 'mBabyMoney1TV'", TextView.class);
    target.mBabyMoney2TV = Utils.findRequiredViewAsType(source, R.id.vip_discount_babyMoney2TV, "field 'mBabyMoney2TV'", TextView.class);
    target.mBabyInfoTV = Utils.findRequiredViewAsType(source, R.id.vip_discount_infoTV, "field 'mBabyInfoTV'", TextView.class);
    // Looked up as a plain view first because the same view needs a click listener and is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.vip_discount_upgradeBtn, "field 'mBabyUpgradeBtn' and method 'onClick'");
    target.mBabyUpgradeBtn = Utils.castView(view, R.id.vip_discount_upgradeBtn, "field 'mBabyUpgradeBtn'", TextView.class);
    upgradeBtnView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_discount_backBtn, "field 'mBackHomeBtn' and method 'onClick'");
    target.mBackHomeBtn = Utils.castView(view, R.id.vip_discount_backBtn, "field 'mBackHomeBtn'", TextView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VIPDiscountActivity target = this.target;
    // A second unbind fails here instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIV = null;
    target.mCrownIV = null;
    target.mContentTV = null;
    target.mTimeTV = null;
    target.mCardRoot = null;
    target.mBabyAvatarIV = null;
    target.mBabyNameTV = null;
    target.mPricePB = null;
    target.mBabyMoney1TV = null;
    target.mBabyMoney2TV = null;
    target.mBabyInfoTV = null;
    target.mBabyUpgradeBtn = null;
    target.mBackHomeBtn = null;

    // Removing listeners stops the views from keeping the activity reachable through target.
    upgradeBtnView.setOnClickListener(null);
    upgradeBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    // Parent bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
