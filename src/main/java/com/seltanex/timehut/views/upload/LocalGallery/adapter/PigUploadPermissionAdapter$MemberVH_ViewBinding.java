/*
 * Binds the views of a MemberVH row (check icon, avatar, name and description) by id into the
 * holder, and routes clicks on the row root through a debouncing listener to clickItem. unbind
 * nulls those fields and removes the listener. Calling unbind a second time throws because target
 * is cleared on the first call, so each binding supports exactly one unbind.
 */
package com.seltanex.timehut.views.upload.LocalGallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class PigUploadPermissionAdapter$MemberVH_ViewBinding implements Unbinder {
  private PigUploadPermissionAdapter.MemberVH target;

  private View view7f0b0572;

  public PigUploadPermissionAdapter$MemberVH_ViewBinding(PigUploadPermissionAdapter.MemberVH target,
      View source) {
    this.target = target;

    View view;
    target.mCB = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_cb, "field 'mCB'", ImageView.class);
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_name_tv, "field 'mNameTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_desc_tv, "field 'mDescTV'", TextView.class);
    // The root view is not stored on the holder. It is only looked up here so that its click
    // handler can be attached.
    view = Utils.findRequiredView(source, R.id.mission_permission_member_root, "method 'clickItem'");
    // The field keeps the root reachable so that unbind can clear its listener later.
    view7f0b0572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItem(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PigUploadPermissionAdapter.MemberVH target = this.target;
    // A null target means this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCB = null;
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mDescTV = null;

    view7f0b0572.setOnClickListener(null);
    view7f0b0572 = null;
  }
}
