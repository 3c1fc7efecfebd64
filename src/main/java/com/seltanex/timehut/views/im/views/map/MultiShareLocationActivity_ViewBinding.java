/*
 * Connects MultiShareLocationActivity's view fields to views in its layout and sends both btnChat
 * and btnBack taps to its single onClick, which switches on the view id. unbind clears the fields
 * and listeners, then defers to the parent binding.
 */
package com.seltanex.timehut.views.im.views.map;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class MultiShareLocationActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private MultiShareLocationActivity target;

  private View btnChatView;
  private View btnBackView;

  @UiThread
  public MultiShareLocationActivity_ViewBinding(MultiShareLocationActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiShareLocationActivity_ViewBinding(final MultiShareLocationActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.layoutNoPermissionBg = Utils.findRequiredViewAsType(source, R.id.layout_on_location_permission_bg, "field 'layoutNoPermissionBg'", ConstraintLayout.class);
    target.layoutNoPermissionGuide = Utils.findRequiredViewAsType(source, R.id.layout_on_location_permission_guide, "field 'layoutNoPermissionGuide'", ConstraintLayout.class);
    // Bound as a plain View, so no cast is needed.
    target.fakeNavBar = Utils.findRequiredView(source, R.id.fakeNavBar, "field 'fakeNavBar'");
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnChat, "field 'btnChat' and method 'onClick'");
    target.btnChat = view;
    // Kept so that unbind can detach this listener.
    btnChatView = view;
    // The debouncing listener drops rapid repeat taps, so one gesture does not launch a chat
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = view;
    // Kept so that unbind can detach this listener.
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MultiShareLocationActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutNoPermissionBg = null;
    target.layoutNoPermissionGuide = null;
    target.fakeNavBar = null;
    target.mapContainer = null;
    target.btnChat = null;
    target.btnBack = null;

    // Both listeners are removed before the references are dropped, so the views no longer call
    // back into the activity.
    btnChatView.setOnClickListener(null);
    btnChatView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    // The parent's bindings are cleared after this class's own.
    super.unbind();
  }
}
