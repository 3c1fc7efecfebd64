/*
 * Connects TagDetailAlbumVH's annotated fields and its click method to views found in the row
 * layout, and undoes this in unbind. Each lookup uses a required view. Each array is filled in the
 * order 1, 2, 3, so index i in every array refers to the same slot.
 */
package com.seltanex.timehut.views.milestone.adapter.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class TagDetailAlbumVH_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a second unbind checks it to detect that it already ran.
   */
  private TagDetailAlbumVH target;

  /**
   * The three image views are kept so that unbind can remove their click listeners.
   */
  private View viewImageView1;

  private View viewImageView2;

  private View viewImageView3;

  public TagDetailAlbumVH_ViewBinding(final TagDetailAlbumVH target, View source) {
    this.target = target;

    View view;
    target.divideLayout = Utils.findRequiredViewAsType(source, R.id.divide_layout, "field 'divideLayout'", ViewGroup.class);
    target.rightDivide = Utils.findRequiredView(source, R.id.right_divide, "field 'rightDivide'");
    view = Utils.findRequiredView(source, R.id.imageView1, "method 'onClick'");
    viewImageView1 = view;
    // All three image views forward clicks to the same onClick, which tells them apart by their
    // indicator tag. DebouncingOnClickListener drops a click that arrives while an earlier click
    // is still being debounced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView2, "method 'onClick'");
    viewImageView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView3, "method 'onClick'");
    viewImageView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Slot order here must match the index passed to init and stored as the indicator.
    target.imageViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageView3, "field 'imageViews'", ImageView.class));
    target.fakeImageViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.imageFakeView1, "field 'fakeImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageFakeView2, "field 'fakeImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageFakeView3, "field 'fakeImageViews'", ImageView.class));
    target.tvDurations = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tvDuration1, "field 'tvDurations'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvDuration2, "field 'tvDurations'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvDuration3, "field 'tvDurations'", TextView.class));
    target.layoutItems = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.layoutItem1, "field 'layoutItems'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.layoutItem2, "field 'layoutItems'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.layoutItem3, "field 'layoutItems'", ViewGroup.class));
    target.tagMarkIvs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.iv_tag_mark1, "field 'tagMarkIvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.iv_tag_mark2, "field 'tagMarkIvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.iv_tag_mark3, "field 'tagMarkIvs'", TextView.class));
  }

  @Override
  public void unbind() {
    TagDetailAlbumVH target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the holder drop its views; any later bindData call would hit null
    // fields.
    target.divideLayout = null;
    target.rightDivide = null;
    target.imageViews = null;
    target.fakeImageViews = null;
    target.tvDurations = null;
    target.layoutItems = null;
    target.tagMarkIvs = null;

    // Removing the listeners stops the views from holding on to the holder.
    viewImageView1.setOnClickListener(null);
    viewImageView1 = null;
    viewImageView2.setOnClickListener(null);
    viewImageView2 = null;
    viewImageView3.setOnClickListener(null);
    viewImageView3 = null;
  }
}
