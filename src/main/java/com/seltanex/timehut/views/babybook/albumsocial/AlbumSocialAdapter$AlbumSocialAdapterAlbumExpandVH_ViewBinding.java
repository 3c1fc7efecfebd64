/*
 * Connects a three-photo row holder to its layout: the constructor finds the left divider and the
 * ThreePhotosView in the row view and stores them in the holder's fields, and unbind clears them
 * again. Both lookups are required, so a layout that lacks either id fails when the binding is
 * built.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.babybook.widget.ThreePhotosView;

public class AlbumSocialAdapter$AlbumSocialAdapterAlbumExpandVH_ViewBinding implements Unbinder {
  private AlbumSocialAdapter.AlbumSocialAdapterAlbumExpandVH target;

  public AlbumSocialAdapter$AlbumSocialAdapterAlbumExpandVH_ViewBinding(AlbumSocialAdapter.AlbumSocialAdapterAlbumExpandVH target,
      View source) {
    this.target = target;

    target.mLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tag_flow_view_left_divider, "field 'mLeftDivider'", ViewGroup.class);
    target.tpv = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_album_tpv, "field 'tpv'", ThreePhotosView.class);
  }

  @Override
  public void unbind() {
    AlbumSocialAdapter.AlbumSocialAdapterAlbumExpandVH target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftDivider = null;
    target.tpv = null;
  }
}
