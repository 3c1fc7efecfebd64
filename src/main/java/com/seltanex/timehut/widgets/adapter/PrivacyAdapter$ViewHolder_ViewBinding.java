/*
 * Binds views for PrivacyAdapter.ViewHolder in the Butter Knife style. The constructor looks up
 * five views of the row by id and writes them into the holder's fields. target both points at the
 * holder and marks whether the binding is still live.
 */
package com.seltanex.timehut.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the privacy row's views to its holder. unbind clears them and may run only once.
 */
public class PrivacyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrivacyAdapter.ViewHolder target;

  public PrivacyAdapter$ViewHolder_ViewBinding(PrivacyAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequired calls throw when the id is missing from the row, so a layout without one of
    // these views fails at bind time.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
    // The holder's dropdownTitle is the view with id title.
    target.dropdownTitle = Utils.findRequiredView(source, R.id.title, "field 'dropdownTitle'");
    target.splitLine = Utils.findRequiredView(source, R.id.split_line, "field 'splitLine'");
  }

  @Override
  public void unbind() {
    PrivacyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above.
    this.target = null;

    target.icon = null;
    target.text = null;
    target.arrow = null;
    target.dropdownTitle = null;
    target.splitLine = null;
  }
}
