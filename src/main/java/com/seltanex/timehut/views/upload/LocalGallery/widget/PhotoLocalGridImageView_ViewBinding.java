/*
 * Wires the views of a gallery cell into a PhotoLocalGridImageView. It routes taps on the check
 * box and on the cell root to the widget's onViewClick, and long presses on the root to
 * onViewLongClick. The constructor fills twelve view fields and attaches three listeners. unbind
 * nulls the fields and detaches those listeners, through two views the binding keeps itself. The
 * constructor must run before unbind, and unbind may run only once.
 */
package com.seltanex.timehut.views.upload.LocalGallery.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the parts of a gallery cell; the check box and the cell go to onViewClick, a long press on
 * the cell to onViewLongClick.
 */
public class PhotoLocalGridImageView_ViewBinding implements Unbinder {
  private PhotoLocalGridImageView target;

  /**
   * The check box view is held here so unbind can detach its listener after the widget's fields
   * are nulled.
   */
  private View photoLocalGridIvCbView;

  /**
   * The root is kept for the same reason; it carries both a click and a long-click listener.
   */
  private View photoLocalGridIvRootView;

  @UiThread
  public PhotoLocalGridImageView_ViewBinding(PhotoLocalGridImageView target) {
    // The widget is its own root, so its own children are searched.
    this(target, target);
  }

  @UiThread
  public PhotoLocalGridImageView_ViewBinding(final PhotoLocalGridImageView target, View source) {
    this.target = target;

    View view;
    target.mIV = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_iv, "field 'mIV'", ImageView.class);
    target.mFakeIV = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_fake_iv, "field 'mFakeIV'", ImageView.class);
    target.mMark = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_iv_mark, "field 'mMark'", ImageView.class);
    target.mMask = Utils.findRequiredView(source, R.id.photo_local_grid_iv_mask, "field 'mMask'");
    // The check box is found once, then cast for the field and reused for the listener, so both
    // refer to the same view.
    view = Utils.findRequiredView(source, R.id.photo_local_grid_iv_cb, "field 'mCB' and method 'onViewClick'");
    target.mCB = Utils.castView(view, R.id.photo_local_grid_iv_cb, "field 'mCB'", ImageView.class);
    photoLocalGridIvCbView = view;
    // The debouncing listener ignores clicks that follow too quickly on the one being handled, so
    // a double tap reaches onViewClick once. onViewClick receives the tapped view, so it can tell
    // the check box from the root.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mDurationTV = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_tv_duration, "field 'mDurationTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.photo_local_grid_iv_root, "field 'mRoot' and method 'onViewClick' and method 'onViewLongClick'");
    target.mRoot = Utils.castView(view, R.id.photo_local_grid_iv_root, "field 'mRoot'", ConstraintLayout.class);
    photoLocalGridIvRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The widget's return value decides whether the long press is consumed. When it returns true,
    // no click follows on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    target.viewWhiteSpace = Utils.findRequiredView(source, R.id.view_white_space, "field 'viewWhiteSpace'");
    target.mBottomBG = Utils.findRequiredView(source, R.id.photo_local_grid_bottom_bg, "field 'mBottomBG'");
    target.layoutHasLocation = Utils.findRequiredView(source, R.id.layoutHasLocation, "field 'layoutHasLocation'");
    target.leftLine = Utils.findRequiredView(source, R.id.left_line, "field 'leftLine'");
    target.rightLine = Utils.findRequiredView(source, R.id.right_line, "field 'rightLine'");
  }

  @Override
  public void unbind() {
    PhotoLocalGridImageView target = this.target;
    // unbind can run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIV = null;
    target.mFakeIV = null;
    target.mMark = null;
    target.mMask = null;
    target.mCB = null;
    target.mDurationTV = null;
    target.mRoot = null;
    target.viewWhiteSpace = null;
    target.mBottomBG = null;
    target.layoutHasLocation = null;
    target.leftLine = null;
    target.rightLine = null;

    // Listeners are removed through the kept views because the widget's own fields were already
    // nulled above.
    photoLocalGridIvCbView.setOnClickListener(null);
    photoLocalGridIvCbView = null;
    photoLocalGridIvRootView.setOnClickListener(null);
    photoLocalGridIvRootView.setOnLongClickListener(null);
    photoLocalGridIvRootView = null;
  }
}
