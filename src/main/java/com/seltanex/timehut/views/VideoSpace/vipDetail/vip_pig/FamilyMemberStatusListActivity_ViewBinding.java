/*
 * Looks up the list by id in the given root view and stores it in the activity; the one-argument
 * constructor searches the whole window. unbind sets the field back to null and can be called only
 * once.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the list of babies.
 */
public class FamilyMemberStatusListActivity_ViewBinding implements Unbinder {
  private FamilyMemberStatusListActivity target;

  public FamilyMemberStatusListActivity_ViewBinding(FamilyMemberStatusListActivity target) {
    // Uses the decor view so that every view in the window is searched.
    this(target, target.getWindow().getDecorView());
  }

  public FamilyMemberStatusListActivity_ViewBinding(FamilyMemberStatusListActivity target, View source) {
    this.target = target;

    // Throws when no view with this id exists or it is not a RecyclerView.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.family_member_status_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FamilyMemberStatusListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field, so any later unbind throws instead of running again.
    this.target = null;

    target.mRV = null;
  }
}
