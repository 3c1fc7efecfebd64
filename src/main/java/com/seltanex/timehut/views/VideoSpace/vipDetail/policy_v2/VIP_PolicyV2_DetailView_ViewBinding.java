/*
 * Binds a VIP_PolicyV2_DetailView to the views inside its root view. The constructor looks up each
 * required view by id, stores most of them in the target's fields, and wires nine clickable views
 * so that every tap goes to the target's single onClick method. unbind undoes this by nulling the
 * target's fields and detaching each listener, and it may run only once per binding.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.VideoSpace.ProductView;

public class VIP_PolicyV2_DetailView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the binding has already been
   * released.
   */
  private VIP_PolicyV2_DetailView target;

  /**
   * These nine fields each hold one clickable view only so that unbind can remove its click
   * listener, and unbind is the only place that reads them.
   */
  private View view7fa0;

  private View view7f100;

  private View view7fa8;

  private View view7fb7;

  private View view7fb1;

  private View view7fb3;

  private View view7fb5;

  private View view74ab;

  private View view72eb;

  public VIP_PolicyV2_DetailView_ViewBinding(VIP_PolicyV2_DetailView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong class, and the
    // quoted text names the field in the message. A layout that drops a view therefore fails here
    // rather than leaving a null field.
    target.faceAB = Utils.findRequiredViewAsType(source, R.id.vip_fake_action_bar, "field 'faceAB'", ViewGroup.class);
    target.pigTitle = Utils.findRequiredViewAsType(source, R.id.vip_detail_title_tv, "field 'pigTitle'", TextView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.vipdetail_policyv2_rv, "field 'mRV'", RecyclerView.class);
    target.layoutBottomPriceSelect = Utils.findRequiredViewAsType(source, R.id.layoutBottomPriceSelect, "field 'layoutBottomPriceSelect'", LinearLayout.class);
    // A view that is both a field and a click source is found once as a plain View. It is then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.single_state_btn, "field 'singleStateBtn' and method 'onClick'");
    target.singleStateBtn = Utils.castView(view, R.id.single_state_btn, "field 'singleStateBtn'", LinearLayout.class);
    view7fa0 = view;
    // The debouncing listener swallows a tap that follows another in quick succession, on this or
    // any other debounced view, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick with the tapped view, so onClick has to tell the
        // sources apart by the view it receives.
        target.onClick(p0);
      }
    });
    target.singleStateTV = Utils.findRequiredViewAsType(source, R.id.single_state_tv, "field 'singleStateTV'", TextView.class);
    target.layoutBottomPrice = Utils.findRequiredViewAsType(source, R.id.layoutBottomPrice, "field 'layoutBottomPrice'", LinearLayout.class);
    target.layoutFooterLoading = Utils.findRequiredViewAsType(source, R.id.layoutFooterLoading, "field 'layoutFooterLoading'", LinearLayout.class);
    target.layoutFooterLoadFailed = Utils.findRequiredViewAsType(source, R.id.layoutFooterLoadFailed, "field 'layoutFooterLoadFailed'", RelativeLayout.class);
    target.layoutFooterRoot = Utils.findRequiredViewAsType(source, R.id.layoutFooter, "field 'layoutFooterRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_first, "field 'btnFirst' and method 'onClick'");
    target.btnFirst = Utils.castView(view, R.id.btn_first, "field 'btnFirst'", LinearLayout.class);
    view7fa8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.vip_discount_priceTV, "field 'tvDiscountPrice'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvPriceAdd = Utils.findRequiredViewAsType(source, R.id.tvPriceAdd, "field 'tvPriceAdd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_second, "field 'btnSecond' and method 'onClick'");
    target.btnSecond = Utils.castView(view, R.id.btn_second, "field 'btnSecond'", TextView.class);
    view7fb7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.priceRL = Utils.findRequiredViewAsType(source, R.id.vip_detail_foot_priceRL, "field 'priceRL'", LinearLayout.class);
    target.promotionTipsTV = Utils.findRequiredViewAsType(source, R.id.vip_detail_foot_promotionTipsTV, "field 'promotionTipsTV'", TextView.class);
    // From here on the views get no single field on the target and are kept only for their
    // listeners. The three product views come back in multiProductViews below.
    view = Utils.findRequiredView(source, R.id.tvReload, "method 'onClick'");
    view7fb1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_product_multi1, "method 'onClick'");
    view7fb3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_product_multi2, "method 'onClick'");
    view7fb5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_product_multi3, "method 'onClick'");
    view74ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.single_one_btn, "method 'onClick'");
    view7f100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_detail_back_btn, "method 'onClick'");
    view72eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The product views are looked up a second time to fill the array, which holds multi1, multi2
    // and multi3 in that index order.
    target.multiProductViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.vip_product_multi1, "field 'multiProductViews'", ProductView.class),
        Utils.findRequiredViewAsType(source, R.id.vip_product_multi2, "field 'multiProductViews'", ProductView.class),
        Utils.findRequiredViewAsType(source, R.id.vip_product_multi3, "field 'multiProductViews'", ProductView.class));
  }

  @Override
  public void unbind() {
    // Clearing this.target before anything else makes a second unbind throw instead of running
    // again.
    VIP_PolicyV2_DetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields leaves the target with no references to the bound views after
    // unbinding.
    target.faceAB = null;
    target.pigTitle = null;
    target.mRV = null;
    target.layoutBottomPriceSelect = null;
    target.singleStateBtn = null;
    target.singleStateTV = null;
    target.layoutBottomPrice = null;
    target.layoutFooterLoading = null;
    target.layoutFooterLoadFailed = null;
    target.layoutFooterRoot = null;
    target.btnFirst = null;
    target.tvDiscountPrice = null;
    target.tvPrice = null;
    target.tvPriceAdd = null;
    target.btnSecond = null;
    target.priceRL = null;
    target.promotionTipsTV = null;
    target.multiProductViews = null;

    // Each anonymous listener captures the target, so leaving a listener attached would keep the
    // target reachable from its view. The view fields are nulled afterward so this binding holds
    // nothing either.
    view7fa0.setOnClickListener(null);
    view7fa0 = null;
    view7fa8.setOnClickListener(null);
    view7fa8 = null;
    view7fb7.setOnClickListener(null);
    view7fb7 = null;
    view7fb1.setOnClickListener(null);
    view7fb1 = null;
    view7fb3.setOnClickListener(null);
    view7fb3 = null;
    view7fb5.setOnClickListener(null);
    view7fb5 = null;
    view74ab.setOnClickListener(null);
    view74ab = null;
    view7f100.setOnClickListener(null);
    view7f100 = null;
    view72eb.setOnClickListener(null);
    view72eb = null;
  }
}
