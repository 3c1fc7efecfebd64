/*
 * Connects LockPositionActivity's view fields to views in its layout and routes confirm-button
 * clicks to onViewClick. unbind undoes this and then defers to the parent binding.
 */
package com.seltanex.timehut.views.im.views.map;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class LockPositionActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private LockPositionActivity target;

  private View btnConfirmView;

  @UiThread
  public LockPositionActivity_ViewBinding(LockPositionActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockPositionActivity_ViewBinding(final LockPositionActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing or the view is not a FrameLayout, with a message that names the
    // field.
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClick'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    // Held only so that unbind can detach the click listener.
    btnConfirmView = view;
    // The debouncing listener drops rapid repeat taps, so confirm is not handled twice for one
    // gesture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvLatLng = Utils.findRequiredViewAsType(source, R.id.tvLatLng, "field 'tvLatLng'", TextView.class);
  }

  @Override
  public void unbind() {
    LockPositionActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapContainer = null;
    target.ivLocation = null;
    target.btnConfirm = null;
    target.tvLatLng = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;

    // The parent's bindings are cleared after this class's own.
    super.unbind();
  }
}
