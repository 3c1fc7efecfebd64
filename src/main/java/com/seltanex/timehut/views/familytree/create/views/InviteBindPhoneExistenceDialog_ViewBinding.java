/*
 * Connects InviteBindPhoneExistenceDialog's annotated fields to views in the dialog layout and
 * sends taps on its two buttons to the dialog's onClick. The constructor looks up each required
 * view and installs debouncing listeners on the buttons. unbind nulls the fields, detaches the
 * listeners and may run only once.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class InviteBindPhoneExistenceDialog_ViewBinding implements Unbinder {
  private InviteBindPhoneExistenceDialog target;

  /**
   * Button views kept only so unbind can detach their listeners; the field names are used as they
   * stand.
   */
  private View view2131296943;

  private View view2131298138;

  public InviteBindPhoneExistenceDialog_ViewBinding(final InviteBindPhoneExistenceDialog target,
      View source) {
    this.target = target;

    // A required view that is missing or of the wrong type stops binding with an exception naming
    // the quoted field.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTV'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.contentTV = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'contentTV'", TextView.class);
    View view;
    // change_btn is both the cancelBtn field and a click target, so it is looked up once and cast
    // separately.
    view = Utils.findRequiredView(source, R.id.change_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.change_btn, "field 'cancelBtn'", TextView.class);
    view2131296943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // login_btn has no field; it is looked up only to attach the click route to onClick.
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'onClick'");
    view2131298138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteBindPhoneExistenceDialog target = this.target;
    // Calling unbind twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIv = null;
    target.nameTV = null;
    target.phoneTv = null;
    target.contentTV = null;
    target.cancelBtn = null;

    // Clearing the listeners drops the buttons' references to the dialog.
    view2131296943.setOnClickListener(null);
    view2131296943 = null;
    view2131298138.setOnClickListener(null);
    view2131298138 = null;
  }
}
