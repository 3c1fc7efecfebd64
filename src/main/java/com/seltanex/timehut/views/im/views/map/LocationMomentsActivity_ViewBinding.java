/*
 * Fills the activity's grid field from the RecyclerView with id location_moments_rv and sets it
 * back to null on unbind.
 */
package com.seltanex.timehut.views.im.views.map;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class LocationMomentsActivity_ViewBinding implements Unbinder {
  private LocationMomentsActivity target;

  @UiThread
  public LocationMomentsActivity_ViewBinding(LocationMomentsActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationMomentsActivity_ViewBinding(LocationMomentsActivity target, View source) {
    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.location_moments_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocationMomentsActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
  }
}
