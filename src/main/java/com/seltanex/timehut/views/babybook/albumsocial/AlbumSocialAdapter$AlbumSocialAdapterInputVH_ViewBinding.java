/*
 * Connects the input row holder to its layout by finding the BabyBookCmtBar in the row view and
 * storing it in mCmtBar; unbind clears that field.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;

public class AlbumSocialAdapter$AlbumSocialAdapterInputVH_ViewBinding implements Unbinder {
  private AlbumSocialAdapter.AlbumSocialAdapterInputVH target;

  public AlbumSocialAdapter$AlbumSocialAdapterInputVH_ViewBinding(
      AlbumSocialAdapter.AlbumSocialAdapterInputVH target, View source) {
    this.target = target;

    target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_cmt_bar, "field 'mCmtBar'", BabyBookCmtBar.class);
  }

  @Override
  public void unbind() {
    AlbumSocialAdapter.AlbumSocialAdapterInputVH target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of quietly
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCmtBar = null;
  }
}
