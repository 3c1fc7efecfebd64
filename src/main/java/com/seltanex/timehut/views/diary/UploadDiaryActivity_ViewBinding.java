/*
 * Binds UploadDiaryActivity's annotated fields to views found in a root view, and routes clicks on
 * both buttons to onViewClick through debounced listeners. unbind reverses this by clearing every
 * bound field and the two click listeners, and it may run only once.
 */
package com.seltanex.timehut.views.diary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.timehut.widgets.THHorizontalProgressBar;

public class UploadDiaryActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private UploadDiaryActivity target;

  private View btn1View;
  private View doneBtnView;

  public UploadDiaryActivity_ViewBinding(UploadDiaryActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public UploadDiaryActivity_ViewBinding(final UploadDiaryActivity target, View source) {
    // The superclass binds its own fields before this class binds the activity's.
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field so a missing or wrongly typed view gives a readable
    // error.
    target.mStateIconIV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_icon, "field 'mStateIconIV'", ImageView.class);
    target.mStateIcon2IV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_icon2, "field 'mStateIcon2IV'", ImageView.class);
    target.mStateDoneIV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_done_icon, "field 'mStateDoneIV'", ImageView.class);
    target.mPV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_pb, "field 'mPV'", THHorizontalProgressBar.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_stateTitleTV, "field 'mTitleTV'", TextView.class);
    target.mTipsTV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_stateTipsTV, "field 'mTipsTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upload_diary_dialog_btn1, "field 'mBtn1' and method 'onViewClick'");
    target.mBtn1 = Utils.castView(view, R.id.upload_diary_dialog_btn1, "field 'mBtn1'", TextView.class);
    btn1View = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so one tap cannot trigger retry or
    // cancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_diary_dialog_doneBtn, "field 'mDoneBtn' and method 'onViewClick'");
    target.mDoneBtn = Utils.castView(view, R.id.upload_diary_dialog_doneBtn, "field 'mDoneBtn'", TextView.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.vLine1 = Utils.findRequiredView(source, R.id.v_line_1, "field 'vLine1'");
    target.vLine2 = Utils.findRequiredView(source, R.id.v_line_2, "field 'vLine2'");
    target.vLine3 = Utils.findRequiredView(source, R.id.v_line_3, "field 'vLine3'");
    target.vLine4 = Utils.findRequiredView(source, R.id.v_line_4, "field 'vLine4'");
  }

  @Override
  public void unbind() {
    UploadDiaryActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStateIconIV = null;
    target.mStateIcon2IV = null;
    target.mStateDoneIV = null;
    target.mPV = null;
    target.mTitleTV = null;
    target.mTipsTV = null;
    target.mBtn1 = null;
    target.mDoneBtn = null;
    target.vLine1 = null;
    target.vLine2 = null;
    target.vLine3 = null;
    target.vLine4 = null;

    // Clearing the listeners stops the views from holding a reference to the activity after
    // unbinding.
    btn1View.setOnClickListener(null);
    btn1View = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;

    super.unbind();
  }
}
