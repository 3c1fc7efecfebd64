/*
 * Fills the footer layout's content container and text view fields with views found by id. The
 * lookups are required ones, so they fail when an id is missing or a view has the wrong type. The
 * one-argument constructor searches the footer layout's own children. unbind nulls both fields and
 * the target, so calling it twice throws IllegalStateException.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.widgets;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * ButterKnife binding of the footer's own views, looked up in the layout it inflated into itself.
 */
public class RichFooterFillLayout_ViewBinding implements Unbinder {
  private RichFooterFillLayout target;

  public RichFooterFillLayout_ViewBinding(RichFooterFillLayout target) {
    this(target, target);
  }

  public RichFooterFillLayout_ViewBinding(RichFooterFillLayout target, View source) {
    this.target = target;

    target.layoutFooterContent = Utils.findRequiredViewAsType(source, R.id.layoutFooterContent, "field 'layoutFooterContent'", ConstraintLayout.class);
    target.tvFooterContent = Utils.findRequiredViewAsType(source, R.id.tvFooterContent, "field 'tvFooterContent'", RichTextView.class);
  }

  @Override
  public void unbind() {
    RichFooterFillLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutFooterContent = null;
    target.tvFooterContent = null;
  }
}
