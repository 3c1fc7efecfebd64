/*
 * Finds the tag list RecyclerView in the source view and stores it in the fragment's mRV field;
 * unbind sets mRV back to null.
 */
package com.seltanex.timehut.views.ImageTag.taglist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds Pig2019TagListFragment's list. unbind releases it.
 */
public class Pig2019TagListFragment_ViewBinding implements Unbinder {
  private Pig2019TagListFragment target;

  public Pig2019TagListFragment_ViewBinding(Pig2019TagListFragment target, View source) {
    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.tag_list_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Pig2019TagListFragment target = this.target;
    // Nulling target after this check makes any second unbind throw instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
  }
}
