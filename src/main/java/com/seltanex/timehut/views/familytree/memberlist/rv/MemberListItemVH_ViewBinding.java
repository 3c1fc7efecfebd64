/*
 * Fills the fields of MemberListItemVH from one row view and sends taps on the whole row to the
 * holder's onClick through a debouncing listener. unbind nulls each field and removes that
 * listener. A second unbind throws IllegalStateException.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the views and click handlers of the row MemberListItemVH. Every lookup is required, so a
 * layout without one of these ids fails at bind time.
 */
public class MemberListItemVH_ViewBinding implements Unbinder {
  private MemberListItemVH target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View viewSource;

  public MemberListItemVH_ViewBinding(final MemberListItemVH target, View source) {
    this.target = target;

    View view;
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.family_management_normal_arrow, "field 'ivArrow'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.family_management_normal_avatar_iv, "field 'ivAvatar'", ImageView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.family_management_normal_detail_tv, "field 'tvRemark'", TextView.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.family_management_normal_name_tv, "field 'tvRelation'", TextView.class);
    target.singleTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_name_single_tv, "field 'singleTV'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.family_management_normal_title_root, "field 'titleLayout'", ViewGroup.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.family_management_normal_title_tv, "field 'tvTitle'", TextView.class);
    // This field and topDivideView are looked up as plain Views, with no type check.
    target.bottomDivideView = Utils.findRequiredView(source, R.id.family_management_normal_bottom_white, "field 'bottomDivideView'");
    target.tvRightDesc = Utils.findRequiredViewAsType(source, R.id.tvRightDesc, "field 'tvRightDesc'", TextView.class);
    target.topDivideView = Utils.findRequiredView(source, R.id.topDivideView, "field 'topDivideView'");
    // The listener goes on the row's root view itself, so a tap anywhere in the row counts.
    view = source;
    viewSource = view;
    // Butterknife's debouncing listener ignores taps that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberListItemVH target = this.target;
    // The cleared target marks the binding as used up, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArrow = null;
    target.ivAvatar = null;
    target.tvRemark = null;
    target.tvRelation = null;
    target.singleTV = null;
    target.titleLayout = null;
    target.tvTitle = null;
    target.bottomDivideView = null;
    target.tvRightDesc = null;
    target.topDivideView = null;

    // Removing the listener stops the reused row view from calling into the unbound holder.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
