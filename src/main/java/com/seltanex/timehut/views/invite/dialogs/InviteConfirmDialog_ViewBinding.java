/*
 * Binds the invitation confirm dialog's avatar, name and detail views to its fields and sends
 * clicks on its single button to onClick through a debouncing listener. The button is held in a
 * field only so unbind can remove that listener. Unbind clears the target before nulling the
 * dialog's fields and throws on any later call.
 */
package com.seltanex.timehut.views.invite.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class InviteConfirmDialog_ViewBinding implements Unbinder {
  private InviteConfirmDialog target;

  private View view7f09058e;

  public InviteConfirmDialog_ViewBinding(InviteConfirmDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: an absent id or a view of another type fails with a message naming
    // the field.
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.invite_confirm_dialog_avatarIV, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.invite_confirm_dialog_nameTV, "field 'mNameTV'", TextView.class);
    target.mDetailTV = Utils.findRequiredViewAsType(source, R.id.invite_confirm_dialog_detailTV, "field 'mDetailTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.invite_confirm_dialog_btn, "method 'onClick'");
    view7f09058e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteConfirmDialog target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mDetailTV = null;

    // The listener is removed before dropping the reference so the button no longer points back at
    // the dialog.
    view7f09058e.setOnClickListener(null);
    view7f09058e = null;
  }
}
