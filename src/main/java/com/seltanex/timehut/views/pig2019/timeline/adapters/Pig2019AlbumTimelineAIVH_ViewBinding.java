/*
 * Connects a Pig2019AlbumTimelineAIVH to its layout. The constructor finds the two text views, the
 * root group and the four image views by id and assigns them to the holder. It also installs click
 * listeners on the root and the close view that forward to clickAIRoot and clickAIClose. unbind
 * clears those fields and listeners and can run only once, throwing if target is already null.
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

public class Pig2019AlbumTimelineAIVH_ViewBinding implements Unbinder {
  private Pig2019AlbumTimelineAIVH target;

  private View aiRootView;

  private View aiCloseView;

  public Pig2019AlbumTimelineAIVH_ViewBinding(final Pig2019AlbumTimelineAIVH target, View source) {
    this.target = target;

    target.mAIText = Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_tv1, "field 'mAIText'", TextView.class);
    target.mAIMoreText = Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_more_tv, "field 'mAIMoreText'", TextView.class);
    View view;
    // The root view serves both as the mAIRoot field and as the clickAIRoot target, so it is
    // looked up once and then cast to ViewGroup.
    view = Utils.findRequiredView(source, R.id.pig_2019_tab1_ai_root, "field 'mAIRoot' and method 'clickAIRoot'");
    target.mAIRoot = Utils.castView(view, R.id.pig_2019_tab1_ai_root, "field 'mAIRoot'", ViewGroup.class);
    aiRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAIRoot(p0);
      }
    });
    // The close view has no field in the holder; it is kept here only so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.pig_2019_tab1_ai_close, "method 'clickAIClose'");
    aiCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAIClose(p0);
      }
    });
    // The four image views go into ivs in layout order, iv1 to iv4, which is the order bindData
    // pairs with the first four paths.
    target.ivs = Utils.arrayFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_iv1, "field 'ivs'", ImageView.class), 
      Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_iv2, "field 'ivs'", ImageView.class), 
      Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_iv3, "field 'ivs'", ImageView.class), 
      Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_iv4, "field 'ivs'", ImageView.class));
  }

  @Override
  public void unbind() {
    Pig2019AlbumTimelineAIVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAIText = null;
    target.mAIMoreText = null;
    target.mAIRoot = null;
    target.ivs = null;

    aiRootView.setOnClickListener(null);
    aiRootView = null;
    aiCloseView.setOnClickListener(null);
    aiCloseView = null;
  }
}
