/*
 * Binds the views of a GroupVH row from its item layout into the holder's fields and sends clicks
 * on the row root, through a debouncing listener, to the holder's clickGroupRoot. unbind undoes
 * this by nulling the bound fields and removing the click listener. It may run only once per
 * binding: a second call throws because the target has already been cleared.
 */
package com.seltanex.timehut.views.upload.LocalGallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class PigUploadPermissionAdapter$GroupVH_ViewBinding implements Unbinder {
  private PigUploadPermissionAdapter.GroupVH target;

  private View view7f0b0570;

  public PigUploadPermissionAdapter$GroupVH_ViewBinding(PigUploadPermissionAdapter.GroupVH target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the source view, and the quoted text
    // names the field in that error.
    target.mCB = Utils.findRequiredViewAsType(source, R.id.mission_permission_group_cb, "field 'mCB'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_group_name_tv, "field 'mNameTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_group_desc_tv, "field 'mDescTV'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.mission_permission_group_divider, "field 'mDivider'");
    view = Utils.findRequiredView(source, R.id.mission_permission_group_root, "method 'clickGroupRoot'");
    // The root is kept so that unbind can detach the click listener it gets next.
    view7f0b0570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupRoot(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PigUploadPermissionAdapter.GroupVH target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCB = null;
    target.mNameTV = null;
    target.mDescTV = null;
    target.mDivider = null;

    // Removing the listener drops the anonymous class that holds the holder captured in the
    // constructor.
    view7f0b0570.setOnClickListener(null);
    view7f0b0570 = null;
  }
}
