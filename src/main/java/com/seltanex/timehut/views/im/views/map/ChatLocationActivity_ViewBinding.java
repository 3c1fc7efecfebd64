/*
 * Binds ChatLocationActivity's views and click handlers after the parent binding has bound its
 * own, and unbind reverses this before delegating to the parent. The back and chat buttons both
 * route to the activity's onClick through debounced listeners, which drop clicks arriving too soon
 * after a previous one.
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

public class ChatLocationActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private ChatLocationActivity target;

  private View btnBackView;
  private View btnChatView;

  @UiThread
  public ChatLocationActivity_ViewBinding(ChatLocationActivity target) {
    // The window's decor view is the root searched for every bound id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatLocationActivity_ViewBinding(final ChatLocationActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing from the layout, and typed lookups also
    // throw if the view is of another class.
    target.layoutNoPermissionBg = Utils.findRequiredViewAsType(source, R.id.layout_on_location_permission_bg, "field 'layoutNoPermissionBg'", ConstraintLayout.class);
    target.layoutNoPermissionGuide = Utils.findRequiredViewAsType(source, R.id.layout_on_location_permission_guide, "field 'layoutNoPermissionGuide'", ConstraintLayout.class);
    target.fakeNavBar = Utils.findRequiredView(source, R.id.fakeNavBar, "field 'fakeNavBar'");
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = view;
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnChat is kept only here for unbinding; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.btnChat, "method 'onClick'");
    btnChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatLocationActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutNoPermissionBg = null;
    target.layoutNoPermissionGuide = null;
    target.fakeNavBar = null;
    target.mapContainer = null;
    target.btnBack = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnChatView.setOnClickListener(null);
    btnChatView = null;

    // The parent bindings are released last, after this class has cleared its own.
    super.unbind();
  }
}
