/*
 * Looks up the fragment's comment bar, its container, the list, the root and the feed divider in
 * an inflated view, and stores them in the fragment's fields. unbind clears those fields again and
 * may be called only once per binding.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;

public class AlbumSocialFragment_ViewBinding implements Unbinder {
  private AlbumSocialFragment target;

  public AlbumSocialFragment_ViewBinding(AlbumSocialFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from source or the
    // view has another type, so the layout must contain all five ids.
    target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.album_social_cmt_bar, "field 'mCmtBar'", BabyBookCmtBar.class);
    target.mCmtBarRoot = Utils.findRequiredViewAsType(source, R.id.album_social_cmt_root, "field 'mCmtBarRoot'", ViewGroup.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.album_social_rv, "field 'mRV'", RecyclerView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.album_social_root, "field 'mRoot'", ViewGroup.class);
    target.mFeedDivider = Utils.findRequiredView(source, R.id.social_fragment_fake_divider_4_feed, "field 'mFeedDivider'");
  }

  @Override
  public void unbind() {
    AlbumSocialFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCmtBar = null;
    target.mCmtBarRoot = null;
    target.mRV = null;
    target.mRoot = null;
    target.mFeedDivider = null;
  }
}
