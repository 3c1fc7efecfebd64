/*
 * Binds one grid cell of HeightAndWeightFamilyRecordAdapter's ViewHolder: it finds the cell's
 * root, plus marker, photo and delete views by id, and routes taps on the root to clickRoot and on
 * the delete icon to clickDeleteBtn. unbind clears those fields and detaches both listeners, and
 * may run only once per binding.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class HeightAndWeightFamilyRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HeightAndWeightFamilyRecordAdapter.ViewHolder target;

  private View viewRoot;

  private View viewDelete;

  public HeightAndWeightFamilyRecordAdapter$ViewHolder_ViewBinding(
      final HeightAndWeightFamilyRecordAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Root is fetched once as a View so the same instance serves the field, the click listener and
    // viewRoot for unbind.
    view = Utils.findRequiredView(source, R.id.height_weight_family_record_item_root, "field 'mRoot' and method 'clickRoot'");
    target.mRoot = Utils.castView(view, R.id.height_weight_family_record_item_root, "field 'mRoot'", ViewGroup.class);
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRoot(clicked);
      }
    });
    // plusView is a plain View field, so no cast is needed.
    target.plusView = Utils.findRequiredView(source, R.id.height_weight_family_record_item_plus, "field 'plusView'");
    target.photoIV = Utils.findRequiredViewAsType(source, R.id.height_weight_family_record_item_iv, "field 'photoIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.height_weight_family_record_item_delete, "field 'deleteIV' and method 'clickDeleteBtn'");
    target.deleteIV = Utils.castView(view, R.id.height_weight_family_record_item_delete, "field 'deleteIV'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickDeleteBtn(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HeightAndWeightFamilyRecordAdapter.ViewHolder target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.plusView = null;
    target.photoIV = null;
    target.deleteIV = null;

    // Detaching the listeners drops their hold on the ViewHolder.
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
