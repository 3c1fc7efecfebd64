/*
 * Connects the tag row holder to its layout. The constructor finds the left divider and the
 * TagFlowView in the row view, failing if either id is missing, and stores them in the holder;
 * unbind clears both.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.TagFlowView;

public class AlbumSocialAdapter$AlbumSocialAdapterTagVH_ViewBinding implements Unbinder {
  private AlbumSocialAdapter.AlbumSocialAdapterTagVH target;

  public AlbumSocialAdapter$AlbumSocialAdapterTagVH_ViewBinding(
      AlbumSocialAdapter.AlbumSocialAdapterTagVH target, View source) {
    this.target = target;

    target.mLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tag_flow_view_left_divider, "field 'mLeftDivider'", ViewGroup.class);
    target.tagFlowView = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tagFLowView, "field 'tagFlowView'", TagFlowView.class);
  }

  @Override
  public void unbind() {
    AlbumSocialAdapter.AlbumSocialAdapterTagVH target = this.target;
    // After the first unbind, target is null, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftDivider = null;
    target.tagFlowView = null;
  }
}
