/*
 * Binds BigPhotoShowerFragment's root, photo view, progress bar and video container to views found
 * under source, after the base class has done its own binding. Each lookup fails with an error
 * naming the field if the view is missing or of another type. unbind clears the same four fields,
 * throws when called a second time, and then lets the base class clear its fields.
 */
package com.seltanex.timehut.views.common.BigPhoto.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.timehut.widgets.AppMainProgressBar;

public class BigPhotoShowerFragment_ViewBinding extends FragmentBase_ViewBinding {
  private BigPhotoShowerFragment target;

  public BigPhotoShowerFragment_ViewBinding(BigPhotoShowerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_root, "field 'mRoot'", ViewGroup.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_giv, "field 'mPhotoView'", PhotoView.class);
    target.mPB = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_PB, "field 'mPB'", AppMainProgressBar.class);
    target.mFlBigPhotoShowerVideo = Utils.findRequiredViewAsType(source, R.id.fl_big_photo_shower_video, "field 'mFlBigPhotoShowerVideo'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BigPhotoShowerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a second unbind fail the check above.
    this.target = null;

    target.mRoot = null;
    target.mPhotoView = null;
    target.mPB = null;
    target.mFlBigPhotoShowerVideo = null;

    super.unbind();
  }
}
