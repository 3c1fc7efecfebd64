/*
 * Wires THMapPopupView's layoutPanel view to its onClickPanel handler through a debounced click
 * listener, and unbind detaches that listener and releases the target.
 */
package com.seltanex.timehut.views.im.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class THMapPopupView_ViewBinding implements Unbinder {
  private THMapPopupView target;

  private View layoutPanelView;

  @UiThread
  public THMapPopupView_ViewBinding(THMapPopupView target) {
    this(target, target);
  }

  @UiThread
  public THMapPopupView_ViewBinding(final THMapPopupView target, View source) {
    this.target = target;

    View view;
    // Throws if the source has no layoutPanel view, so every subclass layout must contain one.
    view = Utils.findRequiredView(source, R.id.layoutPanel, "method 'onClickPanel'");
    layoutPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPanel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    THMapPopupView target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    layoutPanelView.setOnClickListener(null);
    layoutPanelView = null;
  }
}
