/*
 * Butter Knife binding for the result activity: it finds the grid and the tips text in the view
 * tree, and sends debounced taps on the upload button to upload. unbind clears those fields and
 * the listener, and a second call throws.
 */
package com.seltanex.timehut.views.baby.circle.facedetection;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class FaceDetectionResultActivity_ViewBinding implements Unbinder {
  private FaceDetectionResultActivity target;

  private View resultBtnView;

  @UiThread
  public FaceDetectionResultActivity_ViewBinding(FaceDetectionResultActivity target) {
    // Uses the window's decor view as the root to search, so the content layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceDetectionResultActivity_ViewBinding(final FaceDetectionResultActivity target, View source) {
    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.face_detection_result_RV, "field 'mRV'", RecyclerView.class);
    target.mResultTipsTV = Utils.findRequiredViewAsType(source, R.id.face_detection_resultTipsTV, "field 'mResultTipsTV'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.face_detection_resultBtn, "method 'upload'");
    // Kept only so unbind can detach the listener from the button.
    resultBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Because of the debouncing, a rapid double tap reaches upload once, and upload's
        // isProcessing check covers any later taps.
        target.upload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceDetectionResultActivity target = this.target;
    // A second unbind call fails here, after the first has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.mResultTipsTV = null;

    resultBtnView.setOnClickListener(null);
    resultBtnView = null;
  }
}
