/*
 * Binds the activity's views from a root view and routes clicks on tvSendTime, btnToggle and
 * btnNext to its onClick through debouncing listeners. The one-argument constructor uses the
 * window's decor view as that root. unbind undoes all of this and calls the parent's unbind last.
 */
package com.seltanex.timehut.views.letter.time;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class LetterTimeSettingActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  /**
   * Set to null by unbind, which makes any later unbind throw.
   */
  private LetterTimeSettingActivity target;

  /**
   * The clickable views are kept here as well as on the activity so unbind can still detach their
   * listeners after the activity's fields are nulled.
   */
  private View viewToggle;

  private View viewNext;

  private View viewSendTime;

  public LetterTimeSettingActivity_ViewBinding(LetterTimeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LetterTimeSettingActivity_ViewBinding(final LetterTimeSettingActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a missing view fails at bind time
    // rather than on first use.
    target.layoutSetDate = Utils.findRequiredView(source, R.id.layoutSetDate, "field 'layoutSetDate'");
    target.layoutNoDate = Utils.findRequiredView(source, R.id.layoutNoDate, "field 'layoutNoDate'");
    target.tvSendTitle = Utils.findRequiredViewAsType(source, R.id.tvSendTitle, "field 'tvSendTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSendTime, "field 'tvSendTime' and method 'onClick'");
    target.tvSendTime = Utils.castView(view, R.id.tvSendTime, "field 'tvSendTime'", TextView.class);
    viewSendTime = view;
    // The debouncing listener ignores rapid repeat taps, so one tap cannot open a picker or the
    // next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNoDateHint = Utils.findRequiredViewAsType(source, R.id.tvNoDateHint, "field 'tvNoDateHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnToggle, "field 'btnToggle' and method 'onClick'");
    target.btnToggle = Utils.castView(view, R.id.btnToggle, "field 'btnToggle'", TextView.class);
    viewToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LetterTimeSettingActivity target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSetDate = null;
    target.layoutNoDate = null;
    target.tvSendTitle = null;
    target.tvSendTime = null;
    target.tvNoDateHint = null;
    target.btnToggle = null;
    target.btnNext = null;

    viewSendTime.setOnClickListener(null);
    viewSendTime = null;
    viewToggle.setOnClickListener(null);
    viewToggle = null;
    viewNext.setOnClickListener(null);
    viewNext = null;

    // The parent is unbound after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
