/*
 * Fills the picture row's fields with views found by id under the given source view. The lookups
 * are required ones, so they fail when an id is missing or a view has the wrong type. unbind nulls
 * the four fields and this binding's target, so a second unbind throws IllegalStateException.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * ButterKnife binding of the picture row; unbind clears the fields again.
 */
public class RichImageViewHolder_ViewBinding implements Unbinder {
  private RichImageViewHolder target;

  public RichImageViewHolder_ViewBinding(RichImageViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.rich_content_divider, "field 'divider'");
    target.ivFrame = Utils.findRequiredViewAsType(source, R.id.rich_image_ivFrame, "field 'ivFrame'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.rich_media_base_root, "field 'root'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RichImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the null check above catch any later unbind.
    this.target = null;

    target.imageView = null;
    target.divider = null;
    target.ivFrame = null;
    target.root = null;
  }
}
