/*
 * Sets the activity's list field by finding its view by id under a root view, by default the
 * window's decor view, and unbind clears it. Unbinding is allowed once: the target reference is
 * dropped first, and a second call throws.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the list of babies.
 */
public class VIPSelectBabyActivity_ViewBinding implements Unbinder {
  private VIPSelectBabyActivity target;

  public VIPSelectBabyActivity_ViewBinding(VIPSelectBabyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VIPSelectBabyActivity_ViewBinding(VIPSelectBabyActivity target, View source) {
    this.target = target;

    // Fails if the id is missing or the view is not a RecyclerView; the quoted field name goes
    // into that error.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.family_member_status_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VIPSelectBabyActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
  }
}
