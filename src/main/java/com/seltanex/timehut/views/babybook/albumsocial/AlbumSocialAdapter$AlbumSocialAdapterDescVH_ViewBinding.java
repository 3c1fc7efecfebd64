/*
 * Connects a caption row holder to its layout. Three containers are plain field lookups, while the
 * caption text and the more button are both fields and click targets, wired to clickDesc and
 * clickBtn. unbind nulls the fields, detaches both listeners and throws if it runs a second time.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class AlbumSocialAdapter$AlbumSocialAdapterDescVH_ViewBinding implements Unbinder {
  private AlbumSocialAdapter.AlbumSocialAdapterDescVH target;

  /**
   * Holds the caption view, and the field below holds the more button, after binding so unbind can
   * remove their listeners.
   */
  private View view2131296496;

  private View view2131296499;

  public AlbumSocialAdapter$AlbumSocialAdapterDescVH_ViewBinding(
      final AlbumSocialAdapter.AlbumSocialAdapterDescVH target, View source) {
    this.target = target;

    View view;
    target.mRealRoot = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_desc_real_root, "field 'mRealRoot'", ViewGroup.class);
    target.mLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tag_flow_view_left_divider, "field 'mLeftDivider'", ViewGroup.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_desc_root, "field 'mRoot'", ViewGroup.class);
    // Each clickable view is looked up once, cast to TextView for its field and then given a
    // debouncing listener.
    view = Utils.findRequiredView(source, R.id.album_social_adapter_descTV, "field 'descTV' and method 'clickDesc'");
    target.descTV = Utils.castView(view, R.id.album_social_adapter_descTV, "field 'descTV'", TextView.class);
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clickDesc receives the tapped view because it needs that view's context to open the
        // caption editor; clickBtn takes no argument.
        target.clickDesc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_social_adapter_moreBtn, "field 'moreBtn' and method 'clickBtn'");
    target.moreBtn = Utils.castView(view, R.id.album_social_adapter_moreBtn, "field 'moreBtn'", TextView.class);
    view2131296499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumSocialAdapter.AlbumSocialAdapterDescVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRealRoot = null;
    target.mLeftDivider = null;
    target.mRoot = null;
    target.descTV = null;
    target.moreBtn = null;

    // Listeners are removed through the saved views, because the holder's fields were already set
    // to null above.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296499.setOnClickListener(null);
    view2131296499 = null;
  }
}
