/*
 * Connects THMapSwitcher's annotated views and its click handler to views found under source, and
 * undoes this in unbind. Both buttons route to target.onClick through ButterKnife's
 * DebouncingOnClickListener, which drops rapid repeat clicks. The button views are kept so unbind
 * can detach their listeners.
 */
package com.seltanex.timehut.views.im.map.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class THMapSwitcher_ViewBinding implements Unbinder {
  private THMapSwitcher target;

  private View view7f090223;

  private View view7f090225;

  public THMapSwitcher_ViewBinding(THMapSwitcher target) {
    // Uses the switcher itself as the root for finding views.
    this(target, target);
  }

  public THMapSwitcher_ViewBinding(final THMapSwitcher target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field in the message.
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tvMemberCount, "field 'tvMemberCount'", TextView.class);
    target.tvMomentCount = Utils.findRequiredViewAsType(source, R.id.tvMomentCount, "field 'tvMomentCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMemberMap, "method 'onClick'");
    view7f090223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMomentMap, "method 'onClick'");
    view7f090225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    THMapSwitcher target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.tvMemberCount = null;
    target.tvMomentCount = null;

    // Removing the listeners stops the buttons from holding a reference to the switcher.
    view7f090223.setOnClickListener(null);
    view7f090223 = null;
    view7f090225.setOnClickListener(null);
    view7f090225 = null;
  }
}
