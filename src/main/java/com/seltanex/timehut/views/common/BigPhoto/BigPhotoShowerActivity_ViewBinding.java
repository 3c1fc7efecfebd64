/*
 * Binds the big-photo activity's views into its fields and routes four clickable views to the
 * activity's clickBtns method. The constructor looks each id up under a source view, stores the
 * result on the target, and keeps the clickable views in its own fields. unbind reverses every
 * step: it clears the target's fields, detaches the click listeners, then lets the superclass
 * clear its own bindings. unbind may run only once per binding, and only after construction.
 */
package com.seltanex.timehut.views.common.BigPhoto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

import velvenor.freedom.indicator.CirclePageIndicator;

public class BigPhotoShowerActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  /**
   * Stays non-null from construction until unbind; a null value means the bindings were already
   * cleared, and a second unbind then throws.
   */
  private BigPhotoShowerActivity target;

  /**
   * Each of these four fields keeps one clicked view so that unbind can remove its listener.
   */
  private View view7f0901ce;

  private View view7f0901ca;

  private View view7f0901cf;

  private View view7f0901cd;

  public BigPhotoShowerActivity_ViewBinding(BigPhotoShowerActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BigPhotoShowerActivity_ViewBinding(final BigPhotoShowerActivity target, View source) {
    // The superclass binds its own toolbar views first, from the same source view.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error message.
    target.flRootView = Utils.findRequiredViewAsType(source, R.id.fl_root_view, "field 'flRootView'", FrameLayout.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_VP, "field 'mVP'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_CPI, "field 'mPageIndicator'", CirclePageIndicator.class);
    target.mIndexTv = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'mIndexTv'", TextView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_top_bar, "field 'mTopBar'", ViewGroup.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_title_tv, "field 'mTitleTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_desc_tv, "field 'mDescTV'", TextView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_bottom_bar, "field 'mBottomBar'", ViewGroup.class);
    // The download icon is the only clickable view that also gets a field on the target, so it is
    // kept both there and in this binding.
    view = Utils.findRequiredView(source, R.id.big_photos_shower_download_iv_btn, "field 'mDownloadIVBtn' and method 'clickBtns'");
    target.mDownloadIVBtn = view;
    view7f0901ce = view;
    // A DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not run clickBtns twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    target.mVideoPlayControlBar = Utils.findRequiredViewAsType(source, R.id.fl_video_play_controller, "field 'mVideoPlayControlBar'", FrameLayout.class);
    // Back, share and download buttons are bound for their click only; all four clicks reach the
    // same clickBtns, which must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.big_photos_shower_back_btn, "method 'clickBtns'");
    view7f0901ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_photos_shower_share_btn, "method 'clickBtns'");
    view7f0901cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_photos_shower_download_btn, "method 'clickBtns'");
    view7f0901cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BigPhotoShowerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flRootView = null;
    target.mVP = null;
    target.mPageIndicator = null;
    target.mIndexTv = null;
    target.mTopBar = null;
    target.mTitleTV = null;
    target.mDescTV = null;
    target.mBottomBar = null;
    target.mDownloadIVBtn = null;
    target.mVideoPlayControlBar = null;

    // Clearing each listener removes the anonymous class's reference to the activity.
    view7f0901ce.setOnClickListener(null);
    view7f0901ce = null;
    view7f0901ca.setOnClickListener(null);
    view7f0901ca = null;
    view7f0901cf.setOnClickListener(null);
    view7f0901cf = null;
    view7f0901cd.setOnClickListener(null);
    view7f0901cd = null;

    // The superclass clears its bindings last, after this class's own fields.
    super.unbind();
  }
}
