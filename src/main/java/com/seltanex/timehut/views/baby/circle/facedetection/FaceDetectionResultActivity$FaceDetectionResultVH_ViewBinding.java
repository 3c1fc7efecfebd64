/*
 * Butter Knife binding for one cell of the result grid. The constructor finds the root layout, the
 * preview image and the check image in the item view, assigns them to the holder's fields, and
 * routes debounced taps on the root to the holder's click method. unbind reverses all of this and
 * may run only once.
 */
package com.seltanex.timehut.views.baby.circle.facedetection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class FaceDetectionResultActivity$FaceDetectionResultVH_ViewBinding implements Unbinder {
  private FaceDetectionResultActivity.FaceDetectionResultVH target;

  private View rootView;

  @UiThread
  public FaceDetectionResultActivity$FaceDetectionResultVH_ViewBinding(final FaceDetectionResultActivity.FaceDetectionResultVH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.face_detection_result_item_root, "field 'mRoot' and method 'click'");
    target.mRoot = Utils.castView(view, R.id.face_detection_result_item_root, "field 'mRoot'", RelativeLayout.class);
    // Kept only so unbind can detach the click listener from the same view.
    rootView = view;
    // The debouncing listener ignores a tap that arrives while an earlier one is still being
    // handled, so one quick double tap does not flip the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    target.mIV = Utils.findRequiredViewAsType(source, R.id.face_detection_result_item_IV, "field 'mIV'", ImageView.class);
    target.mCB = Utils.findRequiredViewAsType(source, R.id.face_detection_result_item_CB, "field 'mCB'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceDetectionResultActivity.FaceDetectionResultVH target = this.target;
    // A second unbind call fails here, after the first has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mIV = null;
    target.mCB = null;

    // Dropping the listener releases the anonymous class that holds the view holder.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
