/*
 * Binds MapLoadingView's loading image and root group by id. When no separate source is given, the
 * view searches itself. unbind nulls both fields and throws if called twice.
 */
package com.seltanex.timehut.views.pig2019.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class MapLoadingView_ViewBinding implements Unbinder {
  private MapLoadingView target;

  public MapLoadingView_ViewBinding(MapLoadingView target) {
    // The view is its own source, so its children are searched for the ids.
    this(target, target);
  }

  public MapLoadingView_ViewBinding(MapLoadingView target, View source) {
    this.target = target;

    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_map_loading, "field 'ivLoading'", ImageView.class);
    target.vRoot = Utils.findRequiredViewAsType(source, R.id.map_loading_root, "field 'vRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MapLoadingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLoading = null;
    target.vRoot = null;
  }
}
