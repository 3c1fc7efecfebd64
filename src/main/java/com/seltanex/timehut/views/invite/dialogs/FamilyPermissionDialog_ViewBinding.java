/*
 * Connects the permission dialog's layout to its fields and click handler. The constructor looks
 * up the two check-mark images and stores them in the dialog, then sends clicks on the manager
 * row, the uploader row and the confirm button to the dialog's single onClick, which tells them
 * apart by view id. Each clickable view is kept in a field so unbind can detach its listener.
 * Unbind clears the target first, so a second call throws instead of running twice.
 */
package com.seltanex.timehut.views.invite.dialogs;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class FamilyPermissionDialog_ViewBinding implements Unbinder {
  private FamilyPermissionDialog target;

  private View view7f0906fd;

  private View view7f090715;

  private View view7f090d50;

  public FamilyPermissionDialog_ViewBinding(FamilyPermissionDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id or wrong view type fails here with a message naming the
    // field.
    target.chkManager = Utils.findRequiredViewAsType(source, R.id.chk_manager, "field 'chkManager'", ImageView.class);
    target.chkUploader = Utils.findRequiredViewAsType(source, R.id.chk_uploader, "field 'chkUploader'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_manager, "method 'onClick'");
    view7f0906fd = view;
    // The debouncing listener filters out a rapid repeat click before doClick forwards the view to
    // the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_uploader, "method 'onClick'");
    view7f090715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    view7f090d50 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FamilyPermissionDialog target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkManager = null;
    target.chkUploader = null;

    // Removing each listener stops the views from keeping the dialog reachable through the
    // anonymous listeners.
    view7f0906fd.setOnClickListener(null);
    view7f0906fd = null;
    view7f090715.setOnClickListener(null);
    view7f090715 = null;
    view7f090d50.setOnClickListener(null);
    view7f090d50 = null;
  }
}
