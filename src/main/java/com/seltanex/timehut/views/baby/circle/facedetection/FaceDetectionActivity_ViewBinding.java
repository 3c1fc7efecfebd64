/*
 * Connects FaceDetectionActivity's view fields to views found by id in a given root, and routes
 * its three buttons to stopScanning, manuallyUpload and skip. Every lookup is required and checked
 * against the field's type. unbind clears the fields and the click listeners, and may be called
 * only once.
 */
package com.seltanex.timehut.views.baby.circle.facedetection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.PressTextView;

public class FaceDetectionActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a null target marks the bindings as already cleared.
   */
  private FaceDetectionActivity target;

  /**
   * The button views are kept separately so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View viewStopBtn;
  private View viewManuallyUploadBtn;
  private View viewSkipBtn;

  public FaceDetectionActivity_ViewBinding(FaceDetectionActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public FaceDetectionActivity_ViewBinding(final FaceDetectionActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing or the view has
    // the wrong type.
    target.mainTitle = Utils.findRequiredViewAsType(source, R.id.facedetection_main_title, "field 'mainTitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.facedetection_title, "field 'tvTitle'", TextView.class);
    target.layoutEmptyTip = Utils.findRequiredView(source, R.id.layoutEmptyTip, "field 'layoutEmptyTip'");
    target.layoutBottomTip = Utils.findRequiredView(source, R.id.layoutBottomTip, "field 'layoutBottomTip'");
    target.tvBottomTip = Utils.findRequiredView(source, R.id.tvBottomTip, "field 'tvBottomTip'");
    target.mRadarIv = Utils.findRequiredViewAsType(source, R.id.facedetection_radarIV, "field 'mRadarIv'", ImageView.class);
    target.mPg1 = Utils.findRequiredViewAsType(source, R.id.facedetection_scanning_progress1, "field 'mPg1'", TextView.class);
    target.mPg2 = Utils.findRequiredViewAsType(source, R.id.facedetection_scanning_progress2, "field 'mPg2'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, and castView checks that the view is
    // a PressTextView.
    target.mStopBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.facedetection_stopBtn, "field 'mStopBtn' and method 'stopScanning'"), R.id.facedetection_stopBtn, "field 'mStopBtn'", PressTextView.class);
    viewStopBtn = view;
    // The debouncing listener filters out taps that come in quick succession, so stopScanning is
    // not run twice for one rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stopScanning();
      }
    });
    target.mManuallyUploadBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.facedetection_manuallyUploadBtn, "field 'mManuallyUploadBtn' and method 'manuallyUpload'"), R.id.facedetection_manuallyUploadBtn, "field 'mManuallyUploadBtn'", PressTextView.class);
    viewManuallyUploadBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manuallyUpload();
      }
    });
    target.mSkipBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.facedetection_ignoreBtn, "field 'mSkipBtn' and method 'skip'"), R.id.facedetection_ignoreBtn, "field 'mSkipBtn'", PressTextView.class);
    viewSkipBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skip();
      }
    });
    target.desc_text = Utils.findRequiredViewAsType(source, R.id.face_detection_text, "field 'desc_text'", TextView.class);
    // The array keeps the order iv1 to iv4, which sets the order in which findAnim cycles through
    // the thumbnails.
    target.mIvs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.facedetection_iv1, "field 'mIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.facedetection_iv2, "field 'mIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.facedetection_iv3, "field 'mIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.facedetection_iv4, "field 'mIvs'", ImageView.class));
  }

  @Override
  public void unbind() {
    FaceDetectionActivity target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTitle = null;
    target.tvTitle = null;
    target.layoutEmptyTip = null;
    target.layoutBottomTip = null;
    target.tvBottomTip = null;
    target.mRadarIv = null;
    target.mPg1 = null;
    target.mPg2 = null;
    target.mStopBtn = null;
    target.mManuallyUploadBtn = null;
    target.mSkipBtn = null;
    target.desc_text = null;
    target.mIvs = null;

    // The listeners are removed so the buttons stop calling into the activity after unbinding.
    viewStopBtn.setOnClickListener(null);
    viewStopBtn = null;
    viewManuallyUploadBtn.setOnClickListener(null);
    viewManuallyUploadBtn = null;
    viewSkipBtn.setOnClickListener(null);
    viewSkipBtn = null;
  }
}
