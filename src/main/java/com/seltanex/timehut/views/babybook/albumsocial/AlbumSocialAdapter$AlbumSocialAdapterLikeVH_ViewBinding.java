/*
 * Connects the likes row holder to its layout. The constructor stores the left divider and the
 * BabyBookLikesView found in the row, failing if either is absent, and unbind sets both back to
 * null.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.babybook.widget.BabyBookLikesView;

public class AlbumSocialAdapter$AlbumSocialAdapterLikeVH_ViewBinding implements Unbinder {
  private AlbumSocialAdapter.AlbumSocialAdapterLikeVH target;

  public AlbumSocialAdapter$AlbumSocialAdapterLikeVH_ViewBinding(
      AlbumSocialAdapter.AlbumSocialAdapterLikeVH target, View source) {
    this.target = target;

    target.mLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tag_flow_view_left_divider, "field 'mLeftDivider'", ViewGroup.class);
    target.mLikesView = Utils.findRequiredViewAsType(source, R.id.babybook_social_likesView, "field 'mLikesView'", BabyBookLikesView.class);
  }

  @Override
  public void unbind() {
    AlbumSocialAdapter.AlbumSocialAdapterLikeVH target = this.target;
    // target is cleared before the fields, so a second unbind fails with IllegalStateException,
    // and the binding drops its reference to the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftDivider = null;
    target.mLikesView = null;
  }
}
