/*
 * Binds the invite screen's title view and routes clicks on its four buttons to the activity's
 * clickBtns method, on top of the base activity binding. The superclass constructor runs first and
 * binds the inherited views. unbind clears this class's field and listeners before delegating to
 * the superclass, and it throws if called a second time.
 */
package com.seltanex.timehut.views.familytree.invite;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class InviteAfterCreateBabyFromRegisterActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private InviteAfterCreateBabyFromRegisterActivity target;

  private View skipClickView;
  private View btnClickView;
  private View btn2ClickView;
  private View laterBtnClickView;

  public InviteAfterCreateBabyFromRegisterActivity_ViewBinding(InviteAfterCreateBabyFromRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for views; the one-argument constructor passes the window decor
   * view.
   */
  public InviteAfterCreateBabyFromRegisterActivity_ViewBinding(final InviteAfterCreateBabyFromRegisterActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.invite_after_create_baby_from_register_title, "field 'titleTV'", TextView.class);
    // These four views are bound only for clicks, with no activity field; each is kept so unbind
    // can detach its listener, and all forward the clicked view so clickBtns can switch on its id.
    view = Utils.findRequiredView(source, R.id.invite_after_create_baby_from_register_skip, "method 'clickBtns'");
    skipClickView = view;
    // The debouncing listener ignores further debounced clicks until the main thread runs the
    // re-enable task it posts, so a fast double tap does not start two invites.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickBtns(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_after_create_baby_from_register_btn, "method 'clickBtns'");
    btnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickBtns(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_after_create_baby_from_register_btn2, "method 'clickBtns'");
    btn2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickBtns(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_after_create_baby_from_register_later_btn, "method 'clickBtns'");
    laterBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickBtns(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    InviteAfterCreateBabyFromRegisterActivity target = this.target;
    // this.target is cleared before anything else, so a second call throws instead of
    // dereferencing click views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;

    skipClickView.setOnClickListener(null);
    skipClickView = null;
    btnClickView.setOnClickListener(null);
    btnClickView = null;
    btn2ClickView.setOnClickListener(null);
    btn2ClickView = null;
    laterBtnClickView.setOnClickListener(null);
    laterBtnClickView = null;

    // Called last, so the superclass clears the inherited bindings after this class has cleared
    // its own.
    super.unbind();
  }
}
