/*
 * Binds the moment-position screen's views. The toolbar base binds first. Then the map container,
 * the location pin, the confirm button and the coordinate text are looked up in the given root and
 * written into the activity's fields, and confirm taps are routed to onViewClick. unbind undoes
 * this once: it clears the fields and the button's listener, then unbinds the base, and a second
 * call throws.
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

public class UpdateMomentPositionActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private UpdateMomentPositionActivity target;

  private View btnConfirmView;

  @UiThread
  public UpdateMomentPositionActivity_ViewBinding(UpdateMomentPositionActivity target) {
    // This form searches the window's decor view, so the activity's content must already be set
    // when it is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateMomentPositionActivity_ViewBinding(final UpdateMomentPositionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
    View view;
    // The raw view is also kept in btnConfirmView so that unbind can still detach its listener
    // after the field is nulled.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClick'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too closely, so
    // a fast double tap reaches onViewClick once.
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
    UpdateMomentPositionActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind fail here rather than touch the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapContainer = null;
    target.ivLocation = null;
    target.btnConfirm = null;
    target.tvLatLng = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;

    super.unbind();
  }
}
