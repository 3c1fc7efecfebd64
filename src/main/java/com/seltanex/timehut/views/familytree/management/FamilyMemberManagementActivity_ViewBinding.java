package com.seltanex.timehut.views.familytree.management;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds the views and click handlers of the activity FamilyMemberManagementActivity. Every lookup
 * is required, so a layout without one of these ids fails at bind time.
 */
public class FamilyMemberManagementActivity_ViewBinding implements Unbinder {
  private FamilyMemberManagementActivity target;

  public FamilyMemberManagementActivity_ViewBinding(FamilyMemberManagementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FamilyMemberManagementActivity_ViewBinding(final FamilyMemberManagementActivity target, View source) {
    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.family_member_management_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FamilyMemberManagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
  }
}
