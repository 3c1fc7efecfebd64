/*
 * Looks up the height list view in the source view and assigns it to the fragment's heightRV
 * field; unbind clears that field and the stored target.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance.height;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds HeightRecordFragment's list. unbind releases it.
 */
public class HeightRecordFragment_ViewBinding implements Unbinder {
  private HeightRecordFragment target;

  public HeightRecordFragment_ViewBinding(HeightRecordFragment target, View source) {
    this.target = target;

    target.heightRV = Utils.findRequiredViewAsType(source, R.id.height_rv, "field 'heightRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HeightRecordFragment target = this.target;
    // Because the target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heightRV = null;
  }
}
