/*
 * Connects SignUpWithEmailActivity to its layout. Each annotated field is filled from the view
 * with the matching id, and the sign-up button and eye icon both get click listeners that forward
 * to the activity's onClick. unbind reverses all of it once and fails if called again.
 */
package com.seltanex.timehut.views.auth.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class SignUpWithEmailActivity_ViewBinding implements Unbinder {
  private SignUpWithEmailActivity target;

  private View btnSignUpView;

  private View showPwdIvView;

  /**
   * With no explicit root, lookups run against the activity window's decor view, so the content
   * view must be set first.
   */
  public SignUpWithEmailActivity_ViewBinding(SignUpWithEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignUpWithEmailActivity_ViewBinding(final SignUpWithEmailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: the quoted description names the field in the error raised when the
    // id is missing or the view has another type.
    target.mTxtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmailRegister, "field 'mTxtEmail'", EditText.class);
    target.mDeleteEmail = Utils.findRequiredViewAsType(source, R.id.btnTxtEmailRegisterDelete, "field 'mDeleteEmail'", ImageButton.class);
    target.mTxtPassword = Utils.findRequiredViewAsType(source, R.id.txtPasswordRegister, "field 'mTxtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'mBtnSignUp' and method 'onClick'");
    target.mBtnSignUp = Utils.castView(view, R.id.btnSignUp, "field 'mBtnSignUp'", TextView.class);
    // The raw view is kept so unbind can detach its click listener after the activity's fields are
    // cleared.
    btnSignUpView = view;
    // The debouncing listener filters rapid repeat clicks before they reach onClick, so a double
    // tap does not start two registrations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.privacyTv = Utils.findRequiredViewAsType(source, R.id.privacy_tv, "field 'privacyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.showPwdIv, "field 'showPwdIv' and method 'onClick'");
    target.showPwdIv = Utils.castView(view, R.id.showPwdIv, "field 'showPwdIv'", ImageView.class);
    showPwdIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SignUpWithEmailActivity target = this.target;
    // The target is nulled on the first call, so a second unbind always hits this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtEmail = null;
    target.mDeleteEmail = null;
    target.mTxtPassword = null;
    target.mBtnSignUp = null;
    target.privacyTv = null;
    target.showPwdIv = null;

    // Removing the listeners stops the views from keeping references to the binding and, through
    // it, the activity.
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    showPwdIvView.setOnClickListener(null);
    showPwdIvView = null;
  }
}
