/*
 * Fills the member list view's RecyclerView field from the view with that id inside the list view
 * itself, and sets it back to null on unbind.
 */
package com.seltanex.timehut.views.im.map.widget;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class MapMemberListView_ViewBinding implements Unbinder {
  private MapMemberListView target;

  @UiThread
  public MapMemberListView_ViewBinding(MapMemberListView target) {
    this(target, target);
  }

  @UiThread
  public MapMemberListView_ViewBinding(MapMemberListView target, View source) {
    this.target = target;

    // A layout without a RecyclerView under this id fails here instead of leaving the field null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MapMemberListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
