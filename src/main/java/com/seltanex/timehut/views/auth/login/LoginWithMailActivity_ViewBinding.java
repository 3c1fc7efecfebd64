/*
 * Wires LoginWithMailActivity's fields and its single onClick handler to the layout. Five fields
 * are looked up, and four views get a click listener that routes to onClick. Each view with a
 * listener is also kept in a field here so unbind can remove that listener. Unlike the other
 * bindings, it has no base binding to call.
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

/**
 * Binds the views and click handlers of LoginWithMailActivity. unbind may run only once.
 */
public class LoginWithMailActivity_ViewBinding implements Unbinder {
  private LoginWithMailActivity target;

  private View btnEmailLoginView;

  private View showLoginPwdIvView;

  private View btnToEmailSignUpView;

  private View btnToPhoneLoginView;

  public LoginWithMailActivity_ViewBinding(LoginWithMailActivity target) {
    // The one-argument form binds against the window's decor view, so it finds the views only once
    // the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginWithMailActivity_ViewBinding(final LoginWithMailActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmailLogin, "field 'mTxtEmail'", EditText.class);
    target.mDeleteEmail = Utils.findRequiredViewAsType(source, R.id.btnTxtEmailLoginDelete, "field 'mDeleteEmail'", ImageButton.class);
    target.mTxtPassword = Utils.findRequiredViewAsType(source, R.id.txtPasswordLogin, "field 'mTxtPassword'", EditText.class);
    // findRequiredView throws, with the field and method named in the message, when the id is
    // missing; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.showLoginPwdIv, "field 'showPwdIv' and method 'onClick'");
    target.showPwdIv = Utils.castView(view, R.id.showLoginPwdIv, "field 'showPwdIv'", ImageView.class);
    showLoginPwdIvView = view;
    // DebouncingOnClickListener drops a click that comes too soon after the previous one, so a
    // quick double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEmailLogin, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btnEmailLogin, "field 'mBtnLogin'", TextView.class);
    btnEmailLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The sign-up link has no field in the activity; it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.btnToEmailSignUp, "method 'onClick'");
    btnToEmailSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnToPhoneLogin, "field 'mBtnPhoneLogin' and method 'onClick'");
    target.mBtnPhoneLogin = Utils.castView(view, R.id.btnToPhoneLogin, "field 'mBtnPhoneLogin'", TextView.class);
    btnToPhoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithMailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtEmail = null;
    target.mDeleteEmail = null;
    target.mTxtPassword = null;
    target.showPwdIv = null;
    target.mBtnLogin = null;
    target.mBtnPhoneLogin = null;

    // Listeners are removed because each one holds the activity.
    showLoginPwdIvView.setOnClickListener(null);
    showLoginPwdIvView = null;
    btnEmailLoginView.setOnClickListener(null);
    btnEmailLoginView = null;
    btnToEmailSignUpView.setOnClickListener(null);
    btnToEmailSignUpView = null;
    btnToPhoneLoginView.setOnClickListener(null);
    btnToPhoneLoginView = null;
  }
}
