/*
 * Looks up the upload screen's progress bar, hint and amount texts and three buttons in a root
 * view, stores them in the activity's fields, and sends taps on all three buttons to the
 * activity's one onClick, which has to tell them apart by view id. The superclass binds its own
 * views first. unbind may run only once: it clears the activity's fields and the button listeners,
 * and a second call throws.
 */
package com.seltanex.timehut.views.letter.upload;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.timehut.widgets.THHorizontalProgressBar;

/**
 * Binds the progress and result views and sends taps on invite, done and retry to onClick.
 */
public class LetterInsuranceUploadActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private LetterInsuranceUploadActivity target;

  private View viewInvite;

  private View viewDone;

  private View viewRetry;

  public LetterInsuranceUploadActivity_ViewBinding(LetterInsuranceUploadActivity target) {
    // With no root view given, the window's decor view is searched, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LetterInsuranceUploadActivity_ViewBinding(final LetterInsuranceUploadActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // quoted field name appears in the error.
    target.pgb = Utils.findRequiredViewAsType(source, R.id.pgbUpload, "field 'pgb'", THHorizontalProgressBar.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnInvite, "field 'btnInvite' and method 'onClick'");
    target.btnInvite = view;
    // The button is also kept here so unbind can still remove its listener after the activity's
    // fields have been nulled.
    viewInvite = view;
    // The debouncing listener drops a second tap that comes before the main thread has moved on,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClick'");
    target.btnDone = view;
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onClick'");
    target.btnRetry = view;
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LetterInsuranceUploadActivity target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pgb = null;
    target.tvHint = null;
    target.tvAmount = null;
    target.btnInvite = null;
    target.btnDone = null;
    target.btnRetry = null;

    viewInvite.setOnClickListener(null);
    viewInvite = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;

    // Superclass bindings are cleared last, after this class's own.
    super.unbind();
  }
}
