/*
 * Wires MemberRemoveTipsDialog's four view fields and its shared onClick handler to the views
 * found under source. The remove and cancel buttons both reach onClick through
 * DebouncingOnClickListener, and the dialog tells them apart by view id. unbind clears the fields
 * and detaches both listeners, and it throws if called twice.
 */
package com.seltanex.timehut.views.familytree.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class MemberRemoveTipsDialog_ViewBinding implements Unbinder {
  private MemberRemoveTipsDialog target;

  private View view2131298875;

  private View view2131296923;

  public MemberRemoveTipsDialog_ViewBinding(MemberRemoveTipsDialog target, View source) {
    this.target = target;

    View view;
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTv'", TextView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    // remove_btn is both a field and a click target, so it is found once, cast for the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.remove_btn, "field 'tvRemove' and method 'onClick'");
    target.tvRemove = Utils.castView(view, R.id.remove_btn, "field 'tvRemove'", TextView.class);
    view2131298875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cancel_btn has no field; it is held only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    view2131296923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberRemoveTipsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything makes a repeated unbind fail at the check above.
    this.target = null;

    target.tipsTv = null;
    target.avatarIv = null;
    target.tvTitle = null;
    target.tvRemove = null;

    view2131298875.setOnClickListener(null);
    view2131298875 = null;
    view2131296923.setOnClickListener(null);
    view2131296923 = null;
  }
}
