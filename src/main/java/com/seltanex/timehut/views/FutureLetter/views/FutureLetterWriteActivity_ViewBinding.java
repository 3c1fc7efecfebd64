/*
 * Runs after the base binding, which fills the shared editor fields, then adds the fields and
 * click handlers of the write screen; unbind undoes them in reverse order, with the base last.
 */
package com.seltanex.timehut.views.FutureLetter.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the privacy spinner and the root, and sends taps on the photo, audio and video buttons to
 * onViewClick.
 */
public class FutureLetterWriteActivity_ViewBinding extends FutureLetterBaseActivity_ViewBinding {
  private FutureLetterWriteActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View viewPhoto;

  private View viewAudio;

  private View viewVideo;

  public FutureLetterWriteActivity_ViewBinding(FutureLetterWriteActivity target) {
    // Uses the window's decor view as the source, so ids are looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public FutureLetterWriteActivity_ViewBinding(final FutureLetterWriteActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing view, or one of the wrong type, throws at once; the quoted text names the field in
    // that error.
    target.mPrivacyBtn = Utils.findRequiredViewAsType(source, R.id.future_letter_privacyBtn, "field 'mPrivacyBtn'", Spinner.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.futuer_letter_write_root, "field 'mRootView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.future_letter_photoBtn, "method 'onViewClick'");
    viewPhoto = view;
    // The debouncing listener drops a tap that follows another too quickly, so one press gives a
    // single onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.future_letter_audioBtn, "method 'onViewClick'");
    viewAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.future_letter_videoBtn, "method 'onViewClick'");
    viewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FutureLetterWriteActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivacyBtn = null;
    target.mRootView = null;

    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
    viewAudio.setOnClickListener(null);
    viewAudio = null;
    viewVideo.setOnClickListener(null);
    viewVideo = null;

    super.unbind();
  }
}
