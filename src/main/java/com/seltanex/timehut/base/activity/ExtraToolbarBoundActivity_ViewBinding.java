/*
 * Extends the base binding: super binds the toolbar first, then this class binds the two required
 * views. unbind clears its own fields before the base's, and each level keeps its own target
 * reference.
 */
package com.seltanex.timehut.base.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the root and the content container of activity_with_extra_toolbar_layout; the toolbar is
 * bound by the base binding.
 */
public class ExtraToolbarBoundActivity_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  private ExtraToolbarBoundActivity target;

  public ExtraToolbarBoundActivity_ViewBinding(ExtraToolbarBoundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExtraToolbarBoundActivity_ViewBinding(ExtraToolbarBoundActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required bindings throw if the layout lacks either id, unlike the optional toolbar.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mRoot'", ViewGroup.class);
    target.activityContentLayoutContainer = Utils.findRequiredViewAsType(source, R.id.activityContentLayoutContainer, "field 'activityContentLayoutContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ExtraToolbarBoundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.activityContentLayoutContainer = null;

    // Called last, so the base's target and toolbar are cleared as well.
    super.unbind();
  }
}
