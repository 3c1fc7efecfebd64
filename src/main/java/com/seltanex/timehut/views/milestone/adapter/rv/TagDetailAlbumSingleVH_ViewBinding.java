/*
 * Finds the single moment row's container, image and play button in the row view and stores them
 * on TagDetailAlbumSingleVH; each lookup throws if its id is missing or the view has the wrong
 * type. unbind clears those fields and may run only once, because the cleared target makes a
 * second call throw.
 */
package com.seltanex.timehut.views.milestone.adapter.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds TagDetailAlbumSingleVH's views. unbind releases them.
 */
public class TagDetailAlbumSingleVH_ViewBinding implements Unbinder {
  private TagDetailAlbumSingleVH target;

  public TagDetailAlbumSingleVH_ViewBinding(TagDetailAlbumSingleVH target, View source) {
    this.target = target;

    // The container is typed only as ViewGroup, so any layout class passes the lookup.
    target.singleLayout = Utils.findRequiredViewAsType(source, R.id.single_layout, "field 'singleLayout'", ViewGroup.class);
    target.singleIv = Utils.findRequiredViewAsType(source, R.id.tag_detail_single_iv, "field 'singleIv'", ImageView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'playBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    TagDetailAlbumSingleVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singleLayout = null;
    target.singleIv = null;
    target.playBtn = null;
  }
}
