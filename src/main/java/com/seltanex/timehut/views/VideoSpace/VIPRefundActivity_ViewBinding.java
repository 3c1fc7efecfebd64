/*
 * Finds the reason field and submit button in the given root view. It stores the field in the
 * activity and routes taps to the activity's onClick. unbind undoes both and may run only once; a
 * second call throws.
 */
package com.seltanex.timehut.views.VideoSpace;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the reason field and sends taps on submit to onClick.
 */
public class VIPRefundActivity_ViewBinding implements Unbinder {
  private VIPRefundActivity target;

  private View viewSubmit;

  public VIPRefundActivity_ViewBinding(VIPRefundActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public VIPRefundActivity_ViewBinding(final VIPRefundActivity target, View source) {
    this.target = target;

    View view;
    target.mReasonET = Utils.findRequiredViewAsType(source, R.id.vip_refund_reasonET, "field 'mReasonET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.vip_refund_submitBtn, "method 'onClick'");
    viewSubmit = view;
    // Taps that come right after an accepted tap are dropped until the main thread handles a
    // posted reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VIPRefundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReasonET = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
