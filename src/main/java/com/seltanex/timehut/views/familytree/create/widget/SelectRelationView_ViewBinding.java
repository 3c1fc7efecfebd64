/*
 * Connects SelectRelationView to its child views. It stores two relation icon/text pairs and the
 * add button in the view's fields. The add button and both relation layouts get debounced
 * listeners that call the view's single onClick. unbind runs once: it nulls the fields, then
 * removes the three listeners.
 */
package com.seltanex.timehut.views.familytree.create.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the views and click handlers of the view SelectRelationView. Every lookup is required, so
 * a layout without one of these ids fails at bind time.
 */
public class SelectRelationView_ViewBinding implements Unbinder {
  private SelectRelationView target;

  private View viewTvAdd;

  private View viewLayout1;

  private View viewLayout2;

  public SelectRelationView_ViewBinding(SelectRelationView target) {
    // The view is its own root, so its children must already exist when this runs, or the required
    // lookups throw.
    this(target, target);
  }

  public SelectRelationView_ViewBinding(final SelectRelationView target, View source) {
    this.target = target;

    View view;
    target.relation1IV = Utils.findRequiredViewAsType(source, R.id.iv_relationship_1, "field 'relation1IV'", ImageView.class);
    target.relation1TV = Utils.findRequiredViewAsType(source, R.id.tv_relationship_1, "field 'relation1TV'", TextView.class);
    target.relation2IV = Utils.findRequiredViewAsType(source, R.id.iv_relationship_2, "field 'relation2IV'", ImageView.class);
    target.relation2TV = Utils.findRequiredViewAsType(source, R.id.tv_relationship_2, "field 'relation2TV'", TextView.class);
    // addTv is both a field and a click target, so it is found first and then cast, which throws
    // if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'addTv' and method 'onClick'");
    target.addTv = Utils.castView(view, R.id.tv_add, "field 'addTv'", TextView.class);
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the click is bound for layout_1 and layout_2; the view keeps no field for them.
    view = Utils.findRequiredView(source, R.id.layout_1, "method 'onClick'");
    viewLayout1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_2, "method 'onClick'");
    viewLayout2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectRelationView target = this.target;
    // A second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relation1IV = null;
    target.relation1TV = null;
    target.relation2IV = null;
    target.relation2TV = null;
    target.addTv = null;

    // Removing the listeners releases the captured target from the three child views.
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewLayout1.setOnClickListener(null);
    viewLayout1 = null;
    viewLayout2.setOnClickListener(null);
    viewLayout2 = null;
  }
}
