/*
 * Fills the member map view's container and no-cluster tip fields from views found by id, and sets
 * both fields back to null on unbind.
 */
package com.seltanex.timehut.views.im.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class THMemberMapView_ViewBinding implements Unbinder {
  private THMemberMapView target;

  @UiThread
  public THMemberMapView_ViewBinding(THMemberMapView target) {
    this(target, target);
  }

  @UiThread
  public THMemberMapView_ViewBinding(THMemberMapView target, View source) {
    this.target = target;

    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", ViewGroup.class);
    target.tvNoClusterTip = Utils.findRequiredViewAsType(source, R.id.tvNoClusterTip, "field 'tvNoClusterTip'", TextView.class);
  }

  @Override
  public void unbind() {
    THMemberMapView target = this.target;
    // Unbind works only once: the first call clears target, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapContainer = null;
    target.tvNoClusterTip = null;
  }
}
