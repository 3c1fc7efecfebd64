/*
 * Does for the holder of SimplePhotoLocalSingleSelectGridAdapter2 what the other single-select
 * binder does. It looks up the same item id, so both adapters' rows use one cell id. The cell view
 * goes into iv and leaves it again on unbind, and each binding may be unbound only once.
 */
package com.seltanex.timehut.views.upload.LocalGallery.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.upload.LocalGallery.widget.PhotoLocalGridImageView;

/**
 * Binds the cell view of a single-choice grid row.
 */
public class SimplePhotoLocalSingleSelectGridAdapter2$SimplePhotoLocalSingleSelectGridVH_ViewBinding implements Unbinder {
  private SimplePhotoLocalSingleSelectGridAdapter2.SimplePhotoLocalSingleSelectGridVH target;

  @UiThread
  public SimplePhotoLocalSingleSelectGridAdapter2$SimplePhotoLocalSingleSelectGridVH_ViewBinding(SimplePhotoLocalSingleSelectGridAdapter2.SimplePhotoLocalSingleSelectGridVH target, View source) {
    this.target = target;

    // Fails loudly when the id is absent or its view is not a PhotoLocalGridImageView, naming
    // field 'iv' in the message.
    target.iv = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_single_select_item, "field 'iv'", PhotoLocalGridImageView.class);
  }

  @Override
  public void unbind() {
    SimplePhotoLocalSingleSelectGridAdapter2.SimplePhotoLocalSingleSelectGridVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind hits the check above.
    this.target = null;

    target.iv = null;

  }
}
