/*
 * Binds the consignee edit screen's layout to the activity's fields and routes clicks on six views
 * to its onClick, after the superclass binding has handled its own views. The single-argument
 * constructor uses the window's decor view as the lookup root. Four views are both fields and
 * click targets, so each is found once, cast for the field and kept for its listener; the contact
 * and save buttons are bound only for clicks. Unbind nulls every field, removes each listener,
 * then lets the superclass release its part; a second call throws.
 */
package com.seltanex.timehut.views.letter.consignee;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class LetterConsigneeEditActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private LetterConsigneeEditActivity target;

  private View view7f090c27;

  private View view7f090cb1;

  private View view7f090c26;

  private View view7f090c93;

  private View view7f09021a;

  private View view7f090234;

  public LetterConsigneeEditActivity_ViewBinding(LetterConsigneeEditActivity target) {
    // Using the decor view as root lets lookups find views anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public LetterConsigneeEditActivity_ViewBinding(LetterConsigneeEditActivity target, View source) {
    // The superclass binds its views first, so this constructor only adds the screen's own.
    super(target, source);

    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // The description names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.togglePhone, "field 'togglePhone' and method 'onClick'");
    // The cast checks the type of the already found view; a mismatch fails with a message naming
    // the field.
    target.togglePhone = Utils.castView(view, R.id.togglePhone, "field 'togglePhone'", ImageView.class);
    view7f090c27 = view;
    // The debouncing listener filters out a rapid repeat click before the view reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutEditPhone = Utils.findRequiredView(source, R.id.layoutEditPhone, "field 'layoutEditPhone'");
    view = Utils.findRequiredView(source, R.id.tvPhone, "field 'tvPhone' and method 'onClick'");
    target.tvPhone = Utils.castView(view, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    view7f090cb1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPhoneCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'tvPhoneCode'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.dividerPhone = Utils.findRequiredView(source, R.id.dividerPhone, "field 'dividerPhone'");
    view = Utils.findRequiredView(source, R.id.toggleMail, "field 'toggleMail' and method 'onClick'");
    target.toggleMail = Utils.castView(view, R.id.toggleMail, "field 'toggleMail'", ImageView.class);
    view7f090c26 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etMail = Utils.findRequiredViewAsType(source, R.id.etMail, "field 'etMail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvMail, "field 'tvMail' and method 'onClick'");
    target.tvMail = Utils.castView(view, R.id.tvMail, "field 'tvMail'", TextView.class);
    view7f090c93 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dividerMail = Utils.findRequiredView(source, R.id.dividerMail, "field 'dividerMail'");
    // The contact and save buttons have no field in the activity; they are kept here only to
    // detach their listeners later.
    view = Utils.findRequiredView(source, R.id.btnContact, "method 'onClick'");
    view7f09021a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
    view7f090234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LetterConsigneeEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw instead of running again.
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.togglePhone = null;
    target.layoutEditPhone = null;
    target.tvPhone = null;
    target.tvPhoneCode = null;
    target.etPhone = null;
    target.dividerPhone = null;
    target.toggleMail = null;
    target.etMail = null;
    target.tvMail = null;
    target.dividerMail = null;

    // Removing each listener drops the anonymous classes that still point at the activity.
    view7f090c27.setOnClickListener(null);
    view7f090c27 = null;
    view7f090cb1.setOnClickListener(null);
    view7f090cb1 = null;
    view7f090c26.setOnClickListener(null);
    view7f090c26 = null;
    view7f090c93.setOnClickListener(null);
    view7f090c93 = null;
    view7f09021a.setOnClickListener(null);
    view7f09021a = null;
    view7f090234.setOnClickListener(null);
    view7f090234 = null;

    // The superclass is unbound last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
