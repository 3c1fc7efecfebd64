/*
 * Connects the social bar holder to its layout. Six views are stored in holder fields. The like
 * and comment buttons have no field of their own; they get debouncing listeners that call
 * clickLikeBtn and clickCmtBtn. unbind nulls the fields and removes both listeners, and a second
 * unbind throws.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class AlbumSocialAdapter$AlbumSocialAdapterSocialVH_ViewBinding implements Unbinder {
  private AlbumSocialAdapter.AlbumSocialAdapterSocialVH target;

  /**
   * The like and comment buttons are kept only here, in this field and the next, which is the sole
   * way unbind can reach them to clear their listeners.
   */
  private View view2131296670;

  private View view2131296666;

  public AlbumSocialAdapter$AlbumSocialAdapterSocialVH_ViewBinding(
      final AlbumSocialAdapter.AlbumSocialAdapterSocialVH target, View source) {
    this.target = target;

    View view;
    target.mSocialBar = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_social_bar, "field 'mSocialBar'", ViewGroup.class);
    target.mSocialBarLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_social_bar_left_divider, "field 'mSocialBarLeftDivider'", ViewGroup.class);
    target.mLikeIV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_iv, "field 'mLikeIV'", ImageView.class);
    target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_count_tv, "field 'mLikeTV'", TextView.class);
    target.mCmtTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmt_count_tv, "field 'mCmtTV'", TextView.class);
    target.layoutShareBtn = Utils.findRequiredViewAsType(source, R.id.babybook_social_shareBtn, "field 'layoutShareBtn'", ViewGroup.class);
    // The description names only the method, because this button is looked up just for its click
    // handler and is never cast or stored on the holder.
    view = Utils.findRequiredView(source, R.id.babybook_social_likeBtn, "method 'clickLikeBtn'");
    view2131296670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLikeBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.babybook_social_cmtBtn, "method 'clickCmtBtn'");
    view2131296666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCmtBtn();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumSocialAdapter.AlbumSocialAdapterSocialVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSocialBar = null;
    target.mSocialBarLeftDivider = null;
    target.mLikeIV = null;
    target.mLikeTV = null;
    target.mCmtTV = null;
    target.layoutShareBtn = null;

    // Listeners are removed after the fields are cleared, through the saved views, and each saved
    // view is then dropped.
    view2131296670.setOnClickListener(null);
    view2131296670 = null;
    view2131296666.setOnClickListener(null);
    view2131296666 = null;
  }
}
