/*
 * Looks up the three guide views in the fragment's root view and stores them in the fragment's
 * fields, then clears them on unbind.
 */
package com.seltanex.timehut.views.auth.loading.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase_ViewBinding;

/**
 * Binds the title, content and picture views of a LoginGuideTextFragment page.
 */
public class LoginGuideTextFragment_ViewBinding extends FragmentBase_ViewBinding {
  private LoginGuideTextFragment target;

  @UiThread
  public LoginGuideTextFragment_ViewBinding(LoginGuideTextFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws when the layout lacks the id or the view has another type, so a layout
    // change fails here rather than later.
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.login_guide_title, "field 'mTitleTV'", TextView.class);
    target.mContentTV = Utils.findRequiredViewAsType(source, R.id.login_guide_content, "field 'mContentTV'", TextView.class);
    target.mIV = Utils.findRequiredViewAsType(source, R.id.login_guide_title_iv, "field 'mIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginGuideTextFragment target = this.target;
    // A second unbind is an error; target is cleared first, then the fields, and the base binding
    // runs last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTV = null;
    target.mContentTV = null;
    target.mIV = null;

    super.unbind();
  }
}
