/*
 * Connects an AlbumSocialActivity's views to its fields with ButterKnife. The constructor finds
 * the shop-entry view, the root group and the pager in the source view, casts each one to its
 * field type, and attaches a debounced click handler that forwards to clickShopEnterBtn. unbind
 * then clears those fields and detaches the handler, and it can succeed only once for each
 * binding.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.DrawerLayout.ViewPagerScroll;
import com.seltanex.timehut.widgets.ShopEnterDragView;

public class AlbumSocialActivity_ViewBinding implements Unbinder {
  private AlbumSocialActivity target;

  private View view7f09010f;

  public AlbumSocialActivity_ViewBinding(AlbumSocialActivity target) {
    // Searches the activity's window decor view, so the activity's content must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AlbumSocialActivity_ViewBinding(AlbumSocialActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.album_social_shop_enter_iv, "field 'mShopEnterIV' and method 'clickShopEnterBtn'");
    target.mShopEnterIV = Utils.castView(view, R.id.album_social_shop_enter_iv, "field 'mShopEnterIV'", ShopEnterDragView.class);
    // Kept so that unbind can take the click listener off this same view.
    view7f09010f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShopEnterBtn(v);
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.simple_fragment_framework_root, "field 'mRoot'", ViewGroup.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.simple_fragment_framework_vp, "field 'mVP'", ViewPagerScroll.class);
  }

  @Override
  public void unbind() {
    AlbumSocialActivity target = this.target;
    // A second call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShopEnterIV = null;
    target.mRoot = null;
    target.mVP = null;

    view7f09010f.setOnClickListener(null);
    view7f09010f = null;
  }
}
