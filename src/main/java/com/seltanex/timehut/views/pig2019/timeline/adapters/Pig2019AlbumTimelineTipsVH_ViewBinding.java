/*
 * Binds the tip row's root, birthday views and on-this-day views to Pig2019AlbumTimelineTipsVH. A
 * tap on the root goes to clickRoot, and a tap on the cancel view goes to clickClose. unbind nulls
 * the seven fields, then removes both listeners; calling it twice throws.
 */
package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class Pig2019AlbumTimelineTipsVH_ViewBinding implements Unbinder {
  private Pig2019AlbumTimelineTipsVH target;

  private View view_root;
  private View view_cancel;

  public Pig2019AlbumTimelineTipsVH_ViewBinding(final Pig2019AlbumTimelineTipsVH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.babybook_home_item_tips_root, "field 'mRoot' and method 'clickRoot'");
    // The root is both a field and a click target, so it is found untyped first and then cast.
    // castView throws, naming the field, if the root is not a ViewGroup.
    target.mRoot = Utils.castView(view, R.id.babybook_home_item_tips_root, "field 'mRoot'", ViewGroup.class);
    view_root = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
    target.mBirthdayRoot = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_birthday_root, "field 'mBirthdayRoot'", ViewGroup.class);
    target.mBirthdayTv = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_birthday_tv, "field 'mBirthdayTv'", TextView.class);
    target.mOnThisDayRoot = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_on_this_day_root, "field 'mOnThisDayRoot'", ViewGroup.class);
    target.mOnThisDayIV = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_on_this_day_iv, "field 'mOnThisDayIV'", ImageView.class);
    target.mOnThisDayTv1 = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_on_this_day_tv1, "field 'mOnThisDayTv1'", TextView.class);
    target.mOnThisDayTv2 = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_on_this_day_tv2, "field 'mOnThisDayTv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.babybook_home_item_tips_cancel, "method 'clickClose'");
    // No field holds the cancel view; this is the only reference to it, and unbind uses it.
    view_cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019AlbumTimelineTipsVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mBirthdayRoot = null;
    target.mBirthdayTv = null;
    target.mOnThisDayRoot = null;
    target.mOnThisDayIV = null;
    target.mOnThisDayTv1 = null;
    target.mOnThisDayTv2 = null;

    // Both listeners captured the constructor's target, so removing them is what cuts the views
    // off from the holder after unbind.
    view_root.setOnClickListener(null);
    view_root = null;
    view_cancel.setOnClickListener(null);
    view_cancel = null;
  }
}
