/*
 * Connects MemberPhoneAddDialog's annotated fields and click methods to the views in its layout.
 * The constructor looks up each view by id, assigns it to the target field and wraps its click in
 * a DebouncingOnClickListener, which drops rapid repeated taps. unbind reverses this by clearing
 * the fields and listeners so the views no longer reference the activity. The three clickable
 * views are kept in fields for that step.
 */
package com.seltanex.timehut.views.familytree.views.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity_ViewBinding;

public class MemberPhoneAddDialog_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  private MemberPhoneAddDialog target;

  private View view2131298220;

  private View view2131298219;

  private View view2131298285;

  public MemberPhoneAddDialog_ViewBinding(MemberPhoneAddDialog target) {
    // The single-argument form binds against the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MemberPhoneAddDialog_ViewBinding(final MemberPhoneAddDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The findRequiredView variants throw if the id is missing from the layout, and the quoted
    // text names the affected field or method in the message.
    target.inputDialog = Utils.findRequiredViewAsType(source, R.id.memeber_phone_input_dialog, "field 'inputDialog'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.member_phone_add_dialog_phone_code, "field 'phoneCodeTV' and method 'clickPhoneCode'");
    target.phoneCodeTV = Utils.castView(view, R.id.member_phone_add_dialog_phone_code, "field 'phoneCodeTV'", TextView.class);
    // Kept so unbind can detach this view's listener.
    view2131298220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoneCode(p0);
      }
    });
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.member_phone_add_dialog_phone, "field 'phoneET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.member_phone_add_dialog_phone_btn, "field 'phoneBtn' and method 'saveAndCall'");
    target.phoneBtn = Utils.castView(view, R.id.member_phone_add_dialog_phone_btn, "field 'phoneBtn'", TextView.class);
    view2131298219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAndCall(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.memeber_phone_dialog_root, "method 'close'");
    view2131298285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    MemberPhoneAddDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputDialog = null;
    target.phoneCodeTV = null;
    target.phoneET = null;
    target.phoneBtn = null;

    // Detaching the listeners releases the anonymous classes that hold target.
    view2131298220.setOnClickListener(null);
    view2131298220 = null;
    view2131298219.setOnClickListener(null);
    view2131298219 = null;
    view2131298285.setOnClickListener(null);
    view2131298285 = null;

    // The superclass clears its own bindings last.
    super.unbind();
  }
}
