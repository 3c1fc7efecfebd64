/*
 * Connects a comment row holder to its layout. The constructor looks up nine views in the row and
 * assigns them to the holder's fields, and it makes the row root clickable so that a tap calls
 * clickCmt. unbind reverses this by nulling each field and removing the listener, and calling it
 * twice throws.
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

public class AlbumSocialAdapter$AlbumSocialAdapterCmtVH_ViewBinding implements Unbinder {
  private AlbumSocialAdapter.AlbumSocialAdapterCmtVH target;

  /**
   * Keeps the clickable root after binding so unbind can still detach its listener once the
   * holder's own field has been nulled.
   */
  private View view2131296613;

  public AlbumSocialAdapter$AlbumSocialAdapterCmtVH_ViewBinding(
      final AlbumSocialAdapter.AlbumSocialAdapterCmtVH target, View source) {
    this.target = target;

    View view;
    target.mTopRoot = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_cmt_main, "field 'mTopRoot'", ViewGroup.class);
    target.mCmtRoot = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_bg_root, "field 'mCmtRoot'", ViewGroup.class);
    target.mLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tag_flow_view_left_divider, "field 'mLeftDivider'", ViewGroup.class);
    // The root is fetched once and then serves two roles: it becomes the mRoot field after
    // castView checks its type, and it is the click target. The description string names both
    // uses, for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.babybook_cmts_item_root, "field 'mRoot' and method 'clickCmt'");
    target.mRoot = Utils.castView(view, R.id.babybook_cmts_item_root, "field 'mRoot'", ViewGroup.class);
    view2131296613 = view;
    // DebouncingOnClickListener drops taps that come too soon after the previous one, then
    // forwards to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCmt();
      }
    });
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_name_tv, "field 'mNameTV'", TextView.class);
    target.mContentTV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_cmt_tv, "field 'mContentTV'", TextView.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_time_tv, "field 'mTimeTV'", TextView.class);
    target.mLiteTV = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_cmt_tv, "field 'mLiteTV'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumSocialAdapter.AlbumSocialAdapterCmtVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopRoot = null;
    target.mCmtRoot = null;
    target.mLeftDivider = null;
    target.mRoot = null;
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mContentTV = null;
    target.mTimeTV = null;
    target.mLiteTV = null;

    view2131296613.setOnClickListener(null);
    view2131296613 = null;
  }
}
