/*
 * Binds LoginActivity's view fields to views found by id under a root view, and routes clicks on
 * ten of them to the activity's onClick. Each lookup checks that the view exists and has the
 * field's type, and names the field in the error if not. The clickable views are also kept in
 * fields of this object so that unbind can detach their listeners. unbind may run only once: it
 * clears the target reference, nulls every bound field of the activity and removes the listeners.
 */
package com.seltanex.timehut.views.auth.login;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.auth.login.widget.VerificationCodeView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private LoginActivity target;

  /**
   * This field and the nine below each keep one view that was given a click listener, so unbind
   * can remove it without searching again.
   */
  private View view7f090759;

  private View view7f090d04;

  private View view7f09023d;

  private View view7f090ab8;

  private View view7f090b11;

  private View view7f090767;

  private View view7f090763;

  private View view7f090764;

  private View view7f090300;

  private View view7f090adc;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Reused as a temporary holder for each clickable view before it is cast and stored.
    View view;
    // Throws if no view has this id; the description string only serves to name the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.login_back_btn, "field 'mBackBtn' and method 'onClick'");
    // Fails with a message naming the field if the view is not an ImageView.
    target.mBackBtn = Utils.castView(view, R.id.login_back_btn, "field 'mBackBtn'", ImageView.class);
    view7f090759 = view;
    // The ButterKnife debouncing listener drops rapid repeat clicks and passes the rest to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same target.onClick, which has to tell them apart by the
        // view it receives.
        target.onClick(p0);
      }
    });
    // Views without listeners are found and cast in a single call and are not kept here, since
    // unbind has nothing to detach from them.
    target.startLayout = Utils.findRequiredViewAsType(source, R.id.start_layout, "field 'startLayout'", ViewGroup.class);
    target.startLoginTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tips_tv, "field 'startLoginTitleTv'", TextView.class);
    target.mLoginInputRoot = Utils.findRequiredViewAsType(source, R.id.login_vs_input_root, "field 'mLoginInputRoot'", ViewGroup.class);
    target.privacyTv = Utils.findRequiredViewAsType(source, R.id.privacy_tv, "field 'privacyTv'", TextView.class);
    // Same pattern as the back button: bound to the field, kept for unbind, and clicks forwarded
    // to onClick.
    view = Utils.findRequiredView(source, R.id.tv_area_code, "field 'areaCodeTv' and method 'onClick'");
    target.areaCodeTv = Utils.castView(view, R.id.tv_area_code, "field 'areaCodeTv'", TextView.class);
    view7f090d04 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'phoneET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnStartLogin, "field 'btnStartLogin' and method 'onClick'");
    target.btnStartLogin = Utils.castView(view, R.id.btnStartLogin, "field 'btnStartLogin'", TextView.class);
    view7f09023d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views of the verification-code step; only the send button among them gets a listener.
    target.verifyLayout = Utils.findRequiredViewAsType(source, R.id.verify_layout, "field 'verifyLayout'", LinearLayout.class);
    target.verificationCodeView = Utils.findRequiredViewAsType(source, R.id.verificationCodeInput, "field 'verificationCodeView'", VerificationCodeView.class);
    target.verifyTipsTv = Utils.findRequiredViewAsType(source, R.id.code_tips_tv, "field 'verifyTipsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_verification_code, "field 'btnGetVCode' and method 'onClick'");
    target.btnGetVCode = Utils.castView(view, R.id.send_verification_code, "field 'btnGetVCode'", TextView.class);
    view7f090ab8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four stubs are bound as ViewStub objects; views they inflate later are not looked up
    // here.
    target.smsLayoutVS = Utils.findRequiredViewAsType(source, R.id.sms_layout_vs, "field 'smsLayoutVS'", ViewStub.class);
    target.loginWithPwdLayoutVS = Utils.findRequiredViewAsType(source, R.id.login_pwd_layout_vs, "field 'loginWithPwdLayoutVS'", ViewStub.class);
    target.setPwdLayoutVS = Utils.findRequiredViewAsType(source, R.id.set_pwd_layout_vs, "field 'setPwdLayoutVS'", ViewStub.class);
    target.bindPhoneLayoutVS = Utils.findRequiredViewAsType(source, R.id.bind_phone_layout_vs, "field 'bindPhoneLayoutVS'", ViewStub.class);
    // The remaining five clickable views follow the same find, cast, keep and listen steps.
    view = Utils.findRequiredView(source, R.id.sms_proble, "field 'SMSProblemTV' and method 'onClick'");
    target.SMSProblemTV = Utils.castView(view, R.id.sms_proble, "field 'SMSProblemTV'", TextView.class);
    view7f090b11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_third, "field 'thirdLoginTV' and method 'onClick'");
    target.thirdLoginTV = Utils.castView(view, R.id.login_third, "field 'thirdLoginTV'", TextView.class);
    view7f090767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_problem, "field 'loginProblemTV' and method 'onClick'");
    target.loginProblemTV = Utils.castView(view, R.id.login_problem, "field 'loginProblemTV'", TextView.class);
    view7f090763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_pwd, "field 'loginPwdTV' and method 'onClick'");
    target.loginPwdTV = Utils.castView(view, R.id.login_pwd, "field 'loginPwdTV'", TextView.class);
    view7f090764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_input, "field 'clearInputTV' and method 'onClick'");
    target.clearInputTV = Utils.castView(view, R.id.clear_input, "field 'clearInputTV'", TextView.class);
    view7f090300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_pwd, "field 'showPwdTV' and method 'onClick'");
    target.showPwdTV = Utils.castView(view, R.id.show_pwd, "field 'showPwdTV'", TextView.class);
    view7f090adc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the state reads as unbound before the fields are nulled.
    this.target = null;

    // Nulling the fields stops the activity from holding on to views of the released layout.
    target.mBackBtn = null;
    target.startLayout = null;
    target.startLoginTitleTv = null;
    target.mLoginInputRoot = null;
    target.privacyTv = null;
    target.areaCodeTv = null;
    target.phoneET = null;
    target.btnStartLogin = null;
    target.verifyLayout = null;
    target.verificationCodeView = null;
    target.verifyTipsTv = null;
    target.btnGetVCode = null;
    target.smsLayoutVS = null;
    target.loginWithPwdLayoutVS = null;
    target.setPwdLayoutVS = null;
    target.bindPhoneLayoutVS = null;
    target.SMSProblemTV = null;
    target.thirdLoginTV = null;
    target.loginProblemTV = null;
    target.loginPwdTV = null;
    target.clearInputTV = null;
    target.showPwdTV = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    view7f090759.setOnClickListener(null);
    view7f090759 = null;
    view7f090d04.setOnClickListener(null);
    view7f090d04 = null;
    view7f09023d.setOnClickListener(null);
    view7f09023d = null;
    view7f090ab8.setOnClickListener(null);
    view7f090ab8 = null;
    view7f090b11.setOnClickListener(null);
    view7f090b11 = null;
    view7f090767.setOnClickListener(null);
    view7f090767 = null;
    view7f090763.setOnClickListener(null);
    view7f090763 = null;
    view7f090764.setOnClickListener(null);
    view7f090764 = null;
    view7f090300.setOnClickListener(null);
    view7f090300 = null;
    view7f090adc.setOnClickListener(null);
    view7f090adc = null;
  }
}
